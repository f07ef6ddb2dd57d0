/*
 * Holds one photo's id and large-image url, and derives a small-image url by inserting an extra
 * ".s" segment before the file extension of that url.
 */
package cn.zenrevik.sing.bean;

import android.text.TextUtils;

import cn.zenrevik.sing.bean.base.KSingInfo;

public class KSingPhoto extends KSingInfo {
    /**
     * 图片ID
     */
    private long id;
    /**
     * 大图url
     */
    private String url;

    public KSingPhoto(long id, String url) {
        this.id = id;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    /**
     * 获取小图url
     */
    public String getSmallUrl() {
        // Null or empty urls come back unchanged.
        if(TextUtils.isEmpty(url)) {
            return url;
        }

        int index = url.lastIndexOf("/");
        if(index == -1) {
            return url;
        }

        // Only the part after the last slash is checked, so a dot in a directory such as "a.b/c"
        // is not taken as an extension and the url is returned as is.
        String imgName = url.substring(index, url.length());
        if(!imgName.contains(".")) {
            return url;
        }

        // The last dot now lies in the file name, and the suffix from it holds only that one dot,
        // so "p/x.jpg" becomes "p/x.s.jpg".
        index = url.lastIndexOf(".");
        return url.substring(0, index) +
                url.substring(index, url.length()).replace(".", ".s.");
    }

    public String getUrl() {
        return url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
