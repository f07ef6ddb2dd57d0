/*
 * Holds one pushed game with its own picture and text, plus the network type the push names, all
 * kept as given.
 */
package cn.zenrevik.mod.gamehall.bean;

import java.io.Serializable;

/**
 * A game the recommend page pushes, with its own picture and text.
 */
public class GameRecommendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String recImg;
    private String recDesc;
    /**
     * Kept as received text; nothing here interprets it.
     */
    private String netType;
    private GameInfo gameInfo;

    public String getRecImg() {
        return recImg;
    }

    public void setRecImg(String recImg) {
        this.recImg = recImg;
    }

    public String getRecDesc() {
        return recDesc;
    }

    public void setRecDesc(String recDesc) {
        this.recDesc = recDesc;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

}
