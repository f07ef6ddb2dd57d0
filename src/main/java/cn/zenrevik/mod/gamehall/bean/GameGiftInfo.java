/*
 * Holds one gift package of a game. The values are plain fields with getters and setters, and
 * nothing here derives or checks them.
 */
package cn.zenrevik.mod.gamehall.bean;

import java.io.Serializable;

/**
 * One gift package of a game: its code once claimed, the counts left and its valid period.
 */
public class GameGiftInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A string, unlike the int ids of games.
     */
    private String id;
    private String name;
    private String desc;
    /**
     * Filled once the gift has been claimed; hadGet marks that case.
     */
    private String code;
    private String startTime;
    private String endTime;
    /**
     * Stored as given; nothing checks that leftNum stays between 0 and totalNum.
     */
    private int leftNum;
    private int totalNum;
    private boolean hadGet;
    /**
     * The game the gift belongs to, for showing and linking from the gift.
     */
    private GameInfo gameInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isHadGet() {
        return hadGet;
    }

    public void setHadGet(boolean hadGet) {
        this.hadGet = hadGet;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

}
