/*
 * Holds what the detail page opens with: the game id, and an H5 flag with its page address.
 */
package cn.zenrevik.mod.gamehall.bean;

import java.io.Serializable;

/**
 * What the detail page is opened with.
 */
public class GameFragmentInit implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Kept separately from mH5Url; nothing here checks that an address is set when the flag is
     * true.
     */
    private boolean h5;
    private String mH5Url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    public String getmH5Url() {
        return mH5Url;
    }

    public void setmH5Url(String mH5Url) {
        this.mH5Url = mH5Url;
    }

}
