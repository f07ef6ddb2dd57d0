package com.melretix.icon.bean;

import android.graphics.drawable.Drawable;

/**
 * A game installed on the phone that the box can start: its name, package and icon (a drawable
 * from the system or a picture address).
 */
public class LocalAppInfo {
    private String name;
    private String packName;
    private Drawable icon;
    private String iconPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
