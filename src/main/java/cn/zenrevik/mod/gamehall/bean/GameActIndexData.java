/*
 * Holds one page of the activity list with its paging numbers. acts starts as an empty list, so
 * getActs returns a list until setActs is given null.
 */
package cn.zenrevik.mod.gamehall.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the activity list.
 */
public class GameActIndexData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int curPage;
    private int totalPage;
    private int countPerPage;
    /**
     * Filled with GameActInfo entries.
     */
    private List acts = new ArrayList();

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

    public int getCountPerPage() {
        return countPerPage;
    }

    public void setCountPerPage(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    public List getActs() {
        return acts;
    }

    public void setActs(List acts) {
        this.acts = acts;
    }

}
