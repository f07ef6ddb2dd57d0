/*
 * Holds one search or content set as parsed from a server reply: the keyword and group id it
 * belongs to, status and total counts, descriptive strings, and two lists. The items and children
 * lists are created empty with each instance and handed out directly by their getters, so callers
 * fill them by adding to the returned list, since there is no setter for either. The sort and mode
 * values start at 0 when nothing sets them.
 */
package cn.zenrevik.base.bean.online;

import java.util.ArrayList;
import java.util.List;

public class SearchSetBase {
    private String keyword;
    private long groupId;
    private int status;
    private long total;
    private String tag;

    private String title;
    private String artist;
    private String album;
    private String genre;
    private String cover;
    private String coverUrl;
    private String source;
    private String type;
    private String author;
    private String remark;
    private String label;
    private String hint;
    /**
     * Raw list with no element type; getItems returns this same instance, so additions made
     * through it change the set itself.
     */
    List items = new ArrayList();


    /**
     * The default of 0 stands until setSort is called, and getSort then returns whatever was
     * stored.
     */
    private int sort = 0;
    private int mode = 0;

    private String id;
    private String name;
    private String desc;
    /** Id of the child shown first (0: the first child). */
    private long focusIndex;
    /** The set's children: contents of a group set, items of a content set's tabs. */
    List children = new ArrayList();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public long getFocusIndex() {
        return focusIndex;
    }

    /**
     * Returns the live children list, not a copy, so callers share it and may modify it.
     */
    public List getChildren() {
        return children;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * The argument, named title, becomes the keyword that getKeyword returns.
     */
    public void setKeyword(String title) {
        this.keyword = title;
    }

    public String getHint() {
        return hint;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public List getItems() {
        return items;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getStatus() {
        return status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTotal() {
        return total;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSort() {
        return sort;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getArtist() {
        return artist;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlbum() {
        return album;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
