/*
 * Mutable parameter object describing which online content to fetch and show. id, digest and type
 * are fixed at creation through createOnlineExtra, since the constructor is private and these
 * three fields have no setters. Every other field starts as null or 0 and is filled by setters
 * afterwards. OnlineListView reads the type to choose a parser and the from value to decide on a
 * bottom section.
 */
package cn.zenrevik.ui.online.extra;

import android.text.TextUtils;

public class OnlineExtra {

    private long id;
    private String digest;
    private OnlineType onlineType;
    private String title;
    private String psrc;
    private String key;
    /**
     * Defaults to 0; OnlineListView treats only 124 and 125 specially.
     */
    private int from;
    private String desc;
    private String imageUrl;
    /**
     * Accessed through getClassify/setClassify, and autoTagData through getData/setAutoTagData, so
     * accessor names differ from field names.
     */
    private String hasClassify;
    private String autoTagData;

    private String mDHJName;
    private String mDHJType;

    private String searchKey;

    private OnlineExtra(long id, String digest, OnlineType type) {
        this.id = id;
        this.digest = digest;
        this.onlineType = type;
    }

    public static OnlineExtra createOnlineExtra(long id, String digest, OnlineType onlineType) {
        return new OnlineExtra(id, digest, onlineType);
    }

    public String getClassify() {
        return hasClassify;
    }

    public String getData() {
        return autoTagData;
    }

    public String getDesc() {
        return desc;
    }

    public String getDigest() {
        return digest;
    }

    public int getFrom() {
        return from;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKey() {
        return key;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    /**
     * A null or empty psrc comes back as "", so callers never get null here.
     */
    public String getPsrc() {
        return TextUtils.isEmpty(psrc) ? "" : psrc;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getTitle() {
        return title;
    }

    public String getmDHJName() {
        return mDHJName;
    }

    public String getmDHJType() {
        return mDHJType;
    }

    public void setAutoTagData(String data) {
        this.autoTagData = data;
    }

    public void setClassify(String classify) {
        this.hasClassify = classify;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmDHJName(String mDHJName) {
        this.mDHJName = mDHJName;
    }

    public void setmDHJType(String mDHJType) {
        this.mDHJType = mDHJType;
    }

    @Override
    public String toString() {
        // searchKey, mDHJName and mDHJType are left out. psrc is printed raw, so an unset value
        // shows as "null" rather than the "" that getPsrc returns.
        return "OnlineExtra{" +
                "id=" + id +
                ", digest='" + digest + '\'' +
                ", onlineType=" + onlineType +
                ", title='" + title + '\'' +
                ", psrc='" + psrc + '\'' +
                ", key='" + key + '\'' +
                ", from=" + from +
                ", desc='" + desc + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", hasClassify='" + hasClassify + '\'' +
                ", autoTagData='" + autoTagData + '\'' +
                '}';
    }

}
