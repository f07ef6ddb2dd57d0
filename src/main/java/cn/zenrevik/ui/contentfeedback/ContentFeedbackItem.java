package cn.zenrevik.ui.contentfeedback;

import cn.zenrevik.base.bean.Music;

/**
 * One answered "can't find it" report: the kind asked for (2 song, 3 MV, 4 album, 5 other), the
 * editor's reply, and the song found, if any.
 */
public class ContentFeedbackItem {

    private long id;
    private int type;
    private String rContent;
    private Music music;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The reply text. */
    public String getrContent() {
        return rContent;
    }

    public void setrContent(String rContent) {
        this.rContent = rContent;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }
}
