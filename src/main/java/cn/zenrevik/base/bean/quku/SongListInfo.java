/*
 * Song-list entry in a quku list, built with "Songlist" for the base constructor; it holds display
 * text (title, description, artist, creator, tag, info, display name), a cover address, a song
 * count, a selection flag and an attached ad section. Every field is a plain stored value; nothing
 * is derived from the child items.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.online.OnlineRecadSection;

public class SongListInfo extends BaseQukuItemList {
    private String artist;
    private String coverUrl;
    private String creator;
    private String info;
    private String listDescription;
    private String disName;
    private String listTitle;
    private OnlineRecadSection recadSection;
    private boolean selected;
    /**
     * Set by the caller, not counted from the children, so it can differ from the number of items
     * actually held.
     */
    private int songCount;
    private String tag;

    public SongListInfo() {
        super("Songlist");
    }

    public void setSongCount(int value) {
        this.songCount = value;
    }

    public void setRecadSection(OnlineRecadSection recadSection) {
        this.recadSection = recadSection;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Starts false and only changes through this setter.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Overrides the base getInfo so it returns this list's own info text, which is null until
     * setInfo runs.
     */
    @Override
    public String getInfo() {
        return this.info;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public void setListDescription(String listDescription) {
        this.listDescription = listDescription;
    }

    public String getListTitle() {
        return this.listTitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getListDescription() {
        return this.listDescription;
    }

    public OnlineRecadSection getRecadSection() {
        return this.recadSection;
    }

    public String getTag() {
        return this.tag;
    }

    public int getSongCount() {
        return this.songCount;
    }

    /** The name the list is shown by. */
    public void setDisName(String disName) {
        this.disName = disName;
    }
}
