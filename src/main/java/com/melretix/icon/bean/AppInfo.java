package com.melretix.icon.bean;

/**
 * A game the box recommends: its id, name, package, icon address, apk address, size and text.
 */
public class AppInfo {
    public int mAppId;
    public String mName;
    public String mPack;
    public String mIcon;
    public String mUrl;
    public long mSize;
    public String mDesc;
}
