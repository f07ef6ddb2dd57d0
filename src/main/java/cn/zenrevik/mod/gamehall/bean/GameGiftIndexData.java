/*
 * Holds one page of the gift list with its paging numbers and the number of games that have gifts.
 */
package cn.zenrevik.mod.gamehall.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the gift list.
 */
public class GameGiftIndexData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int curPage;
    private int totalPage;
    private int totalGameNum;
    /**
     * Filled with GameGiftInfo entries; starts empty so getGifts returns a list until setGifts is
     * given null.
     */
    private List gifts = new ArrayList();

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalGameNum() {
        return totalGameNum;
    }

    public void setTotalGameNum(int totalGameNum) {
        this.totalGameNum = totalGameNum;
    }

    public List getGifts() {
        return gifts;
    }

    public void setGifts(List gifts) {
        this.gifts = gifts;
    }

}
