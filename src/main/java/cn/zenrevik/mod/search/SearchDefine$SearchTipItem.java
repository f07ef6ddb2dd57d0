package cn.zenrevik.mod.search;

public class SearchDefine$SearchTipItem {
    public String relWord;
    public int rNum;
    public int sNum;

    public SearchDefine$SearchTipItem(String relWord, int sNum, int rNum) {
        this.relWord = relWord;
        this.sNum = sNum;
        this.rNum = rNum;
    }
}
