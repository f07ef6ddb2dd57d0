/*
 * Ring entry in a quku list, built with "ring" for the base constructor; it holds title, artist,
 * album, image address and a numeric ring id parsed from text.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class RingInfo extends BaseQukuItem {
    public String album;
    public String artist;
    public String imageUrl;
    public int ringId;
    public String title;

    public RingInfo() {
        super("ring");
    }

    public int getRingId() {
        return this.ringId;
    }

    /**
     * The id starts at -1, so null, empty or unparsable text like "r7" leaves -1 while "37" gives
     * 37; unlike RadioInfo, the fallback here is -1 rather than 0.
     */
    public void setRingId(String ringId) {
        this.ringId = -1;
        if (!TextUtils.isEmpty(ringId)) {
            try {
                this.ringId = Integer.parseInt(ringId);
            } catch (Exception e) {
            }
        }
    }

    public String getImageUrl2() {
        return this.imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setImageUrl2(String url) {
        this.imageUrl = url;
    }

    public String getAlbum() {
        return this.album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
