/*
 * Holds a game's detail page. The game's own fields live in an embedded GameInfo created with the
 * object: the id, name, rank and download setters write straight into it, and getGameInfo hands
 * out that same instance. A download started from the detail page therefore carries every value
 * the setters stored. Page-only data such as pictures, introduction and gift stay in this class's
 * own fields, and the recommended games collect in a list that only grows.
 */
package cn.zenrevik.mod.gamehall.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail page of one game: the game itself (kept as a GameInfo, which the download manager
 * works on), its pictures, introduction, gift and the games recommended under it.
 */
public class GameDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Final, so every setter and every caller of getGameInfo share one GameInfo for this detail's
     * whole life.
     */
    private final GameInfo gameInfo = new GameInfo();
    private String img;
    /**
     * Set from the reply but not read back through any method here.
     */
    private String update;
    private String intro;
    private String icon;
    private String bkgImg;
    private GameGiftInfo gift;
    /**
     * Final and never replaced; addFooterGameInfo only appends, and getFooterGameInfoList returns
     * the live list.
     */
    private final List footerGameInfoList = new ArrayList();

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public int getId() {
        return gameInfo.mId;
    }

    public void setId(int id) {
        gameInfo.mId = id;
    }

    public String getName() {
        return gameInfo.mName;
    }

    public void setName(String name) {
        gameInfo.mName = name;
    }

    public int getRank() {
        return gameInfo.mRank;
    }

    public void setRank(int rank) {
        gameInfo.mRank = rank;
    }

    public void setPackage(String packageName) {
        gameInfo.mPackageName = packageName;
    }

    public void setGameType(String gameType) {
        gameInfo.mGameType = gameType;
    }

    public void setVersion(String version) {
        gameInfo.mVersion = version;
    }

    public void setSize(String size) {
        gameInfo.mSize = size;
    }

    public void setUrl(String url) {
        gameInfo.mUrl = url;
    }

    /**
     * GameInfo.isH5 compares this value with "H5".
     */
    public void setGameClientType(String gameClientType) {
        gameInfo.mGameClientType = gameClientType;
    }

    public void setH5Url(String h5Url) {
        gameInfo.mH5Url = h5Url;
    }

    public void setNumber(int number) {
        gameInfo.mNumber = number;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIcon() {
        return icon;
    }

    /** The icon is also the game's list image. */
    public void setIcon(String icon) {
        this.icon = icon;
        gameInfo.mImageUrl = icon;
    }

    public String getBkgImg() {
        return bkgImg;
    }

    public void setBkgImg(String bkgImg) {
        this.bkgImg = bkgImg;
    }

    public GameGiftInfo getGift() {
        return gift;
    }

    public void setGift(GameGiftInfo gift) {
        this.gift = gift;
    }

    public List getFooterGameInfoList() {
        return footerGameInfoList;
    }

    /**
     * Null entries are not filtered out.
     */
    public void addFooterGameInfo(GameInfo info) {
        footerGameInfoList.add(info);
    }
}
