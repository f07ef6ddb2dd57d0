package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.Music;

/**
 * Fixes this item's type tag to "mv" through the MusicInfo constructor.
 */
public class MvInfo extends MusicInfo {
    private String uploadTime;
    public MvInfo() {
        super("mv");
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /** The text shown under the MV in a list: its description. */
    public String getMvDesc() {
        return getDescription();
    }

    /** The id of the MV: its song rid. */
    public long getMvId() {
        return getMusic().rid;
    }

    /** The address of the MV, which the list parsers read as res; empty when the server gave none. */
    public String getMvUrl() {
        return getRes();
    }

    /** The MV as a song to play. */
    public Music toMusic() {
        Music m = getMusic();
        m.hasMv = true;
        m.uploadTime = uploadTime;
        return m;
    }
}
