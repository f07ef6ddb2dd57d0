/*
 * Holds one activity: its list picture, time span as strings, an optional linked game and the
 * sections that make its detail page. No field is derived or checked here; the values are kept as
 * set.
 */
package cn.zenrevik.mod.gamehall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One activity of the game hall; its detail page is made of sections.
 */
public class GameActInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String indexImg;
    /**
     * Start and end times are kept as received text; nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    /**
     * Tells whether the linked gameInfo is to be shown with the activity.
     */
    private boolean showGame;
    private GameInfo gameInfo;
    /**
     * Unlike the list pages, this starts as null until setSections is called; it holds Section
     * items.
     */
    private List sections;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndexImg() {
        return indexImg;
    }

    public void setIndexImg(String indexImg) {
        this.indexImg = indexImg;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isShowGame() {
        return showGame;
    }

    public void setShowGame(boolean showGame) {
        this.showGame = showGame;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public List getSections() {
        return sections;
    }

    public void setSections(List sections) {
        this.sections = sections;
    }

    /** One part of an activity page: its type and its source (text, picture address). */
    public static class Section implements Serializable {
        private static final long serialVersionUID = 1L;
        public String type;
        public String src;
    }

}
