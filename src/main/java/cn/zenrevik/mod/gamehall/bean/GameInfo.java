/*
 * Holds one game as both the list replies and local download code see it. Its fields are public
 * and written directly by DownloadDBMgr, GameDetail and changeQukuGame, while the getters and
 * setters read and write the same fields. Several fields, such as mPath, mIconFilePath and most of
 * the state flags, have no accessor and are reached only directly. Only mIsCompleted and
 * mIsInstall are saved by the download table; the other flags live in memory only. changeQukuGame
 * builds an instance from a library app entry and leaves every field it does not copy at its
 * default.
 */
package cn.zenrevik.mod.gamehall.bean;

import cn.zenrevik.base.bean.quku.AppInfo;

import java.io.Serializable;

/**
 * One game of the game hall: what the list replies describe, plus the local download and install
 * state the download manager keeps on it.
 */
public class GameInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Key of the game's row in the download table (g_sid).
     */
    public int mId;
    public String mName;
    public String mImageUrl;
    public String mDesc;
    /**
     * Size as display text; DownloadDBMgr keeps the byte count on the task instead.
     */
    public String mSize;
    public String mGameType;
    public int mNumber;
    public int mRank;
    /**
     * Read back from g_url, which holds task.url at the time the task was added.
     */
    public String mUrl;
    public String mVersion;
    public String mPackageName;
    /**
     * isH5 compares this with "H5".
     */
    public String mGameClientType;
    public String mH5Url;
    public String mTag;
    public String mPhrase;
    public String mSdkType;
    public String mIds;
    public String mInApp;
    public String mProvider;
    public String mBannerBigIconUrl;
    public String mIconFilePath;
    /**
     * Local file path, filled from g_path when a saved task is read back.
     */
    public String mPath;

    /**
     * Only mIsCompleted and mIsInstall are stored by DownloadDBMgr; mIsDownloading, mIsInstalling
     * and mIsHasOldVersion start false after reading.
     */
    public boolean mIsDownloading;
    public boolean mIsCompleted;
    public boolean mIsInstall;
    public boolean mIsInstalling;
    public boolean mIsHasOldVersion;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    public String getGameType() {
        return mGameType;
    }

    public void setGameType(String gameType) {
        this.mGameType = gameType;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getGameClientType() {
        return mGameClientType;
    }

    public void setGameClientType(String gameClientType) {
        this.mGameClientType = gameClientType;
    }

    public String getH5Url() {
        return mH5Url;
    }

    public void setH5Url(String h5Url) {
        this.mH5Url = h5Url;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public String getPhrase() {
        return mPhrase;
    }

    public void setPhrase(String phrase) {
        this.mPhrase = phrase;
    }

    public String getSdkType() {
        return mSdkType;
    }

    public void setSdkType(String sdkType) {
        this.mSdkType = sdkType;
    }

    public String getIds() {
        return mIds;
    }

    public void setIds(String ids) {
        this.mIds = ids;
    }

    public String getInApp() {
        return mInApp;
    }

    public void setInApp(String inApp) {
        this.mInApp = inApp;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        this.mProvider = provider;
    }

    /**
     * The comparison is exact and case-sensitive: "h5" or null gives false.
     */
    public boolean isH5() {
        return "H5".equals(mGameClientType);
    }

    public boolean isInstall() {
        return mIsInstall;
    }

    public boolean isCompleted() {
        return mIsCompleted;
    }

    /**
     * Turns a library app entry that stands for a game into a GameInfo; null when it has no id.
     */
    public static GameInfo changeQukuGame(AppInfo appInfo) {
        // An id of zero or less counts as missing.
        if (appInfo == null || appInfo.getId() <= 0) {
            return null;
        }
        GameInfo game = new GameInfo();
        // The id is narrowed to int to match mId.
        game.mId = (int) appInfo.getId();
        game.mName = appInfo.getName();
        game.mImageUrl = appInfo.getImageUrl();
        game.mDesc = appInfo.getDescription();
        game.mUrl = appInfo.getDownloadUrl();
        game.mPackageName = appInfo.getAppPackage();
        // Only id, name, image, description, download address and package are copied; for example
        // mVersion and mGameClientType stay null, so isH5 is false.
        return game;
    }
}
