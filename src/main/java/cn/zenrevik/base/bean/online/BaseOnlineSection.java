/*
 * Base of every section on an online page: a list of items plus its display text, links, paging
 * and "more" link data. Each subclass implements getSectionType to report which kind of section it
 * is. Items start in an empty list; addItem, add and addItems append to it, and setItems replaces
 * it outright. Many getters are aliases, such as title, section title and psrc all reading name.
 * count is stored on its own and is not kept in step with the items.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.online.adapter.OnlineSectionType;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOnlineSection {
    /**
     * Set only by setCount or setPaging and never by adding items. getItemCount gives the real
     * list size.
     */
    private int count;
    private String desc;
    /**
     * Starts as an empty ArrayList, so addItem and getItemCount work before any setItems call. The
     * list is raw, so any object can be stored, though the typed getters hand elements out as
     * BaseQukuItem.
     */
    private List items = new ArrayList();
    private String more;
    private String target;
    private String link;
    private String name;
    private int position;
    private SearchSetBase searchSet;
    private long timestamp;
    private String type;
    private String icon;
    private String subtitle;
    private String id;
    private String extraInfo;
    private int style;
    private String label;
    private String subLabel;
    private String cornerMark;
    private String pic;
    private String badge;
    private String bottomText;
    private boolean hasMore;
    private long updateTime;
    private String jumpId;
    private int start;
    private int total;
    private long mid;
    private String mdigest;
    private String mdata;
    private String appDesc;
    private String appUrl;
    private String adText;
    private String androidUrl;
    private String action;
    private String img;
    private String arUrl;
    private String adType;
    private String hasClassify;
    private String mtype;
    private String artist;
    private String creator;
    private String listTitle;
    private String listDescription;

    public abstract OnlineSectionType getSectionType();

    public BaseOnlineSection() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void addItem(BaseQukuItem o) {
        // Appends at the end in call order and keeps duplicates.
        this.items.add(o);
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void addItems(List items) {
        // Appends every element in list order. With the initial ArrayList, a null argument throws
        // NullPointerException.
        this.items.addAll(items);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public SearchSetBase getSearchSet() {
        return this.searchSet;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setUpdateTime(long lUpdateTime) {
        this.updateTime = lUpdateTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItems(List items) {
        // Stores the given list itself, so later changes through either reference are shared. A
        // null list makes getItemCount, addItem and addItems throw NullPointerException.
        this.items = items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTarget() {
        return this.target;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        String str;
        // A null desc is replaced by "" and written back to the field, so this getter never
        // returns null and desc stays "" until setDesc is called.
        if (this.desc == null) {
            str = "";
        } else {
            str = this.desc;
        }
        this.desc = str;
        return this.desc;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMore() {
        return this.more;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List getItems() {
        return this.items;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getType() {
        return this.type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStyle() {
        return this.style;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }

    public int getPosition() {
        return this.position;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getName() {
        return this.name;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getLink() {
        return this.link;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return this.label;
    }

    public String getSubLabel() {
        return this.subLabel;
    }

    public String getCornerMark() {
        return this.cornerMark;
    }

    public String getBadge() {
        return this.badge;
    }

    public String getPic() {
        return this.pic;
    }

    public String getBottomText() {
        return this.bottomText;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getJumpId() {
        return this.jumpId;
    }

    public String getId() {
        return this.id;
    }

    public void add(BaseQukuItem item) {
        addItem(item);
    }

    public List<BaseQukuItem> getItemList() {
        // getItemList and getList return the live list, not a copy. The raw list is converted
        // without a check, so an element that isn't a BaseQukuItem fails with ClassCastException
        // only when it is read as one.
        return getItems();
    }

    public List<BaseQukuItem> getList() {
        return getItems();
    }

    /** The section's id, passed on as the psrc of its items. */
    public String getSectionId() {
        return getId();
    }

    public void setSectionId(String sectionId) {
        setId(sectionId);
    }

    /** The psrc text of the section: its name. */
    public String getPsrc() {
        return getName();
    }

    public String getTitle() {
        // getTitle, getPsrc and getSectionTitle all read name. setTitle and setSectionTitle write
        // name, just as setName does.
        return getName();
    }

    public void setTitle(String title) {
        setName(title);
    }

    public void setSectionTitle(String title) {
        setName(title);
    }

    /** The index letter of an artist section: its label ("@" for the hot artists). */
    public String getIndexLetter() {
        return getLabel();
    }

    public SearchSetBase getSetInfo() {
        return getSearchSet();
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** Start, count and total of the loaded page, as {start, count, total}. */
    public int[] getPaging() {
        // Uses the stored count, not the items' size: with start 20, count 10 and total 95 it
        // returns {20, 10, 95}.
        return new int[] {start, getCount(), total};
    }

    public void setPaging(int[] paging) {
        // Reads indexes 0 to 2, so an array with fewer than three elements throws
        // ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
        start = paging[0];
        setCount(paging[1]);
        total = paging[2];
    }

    public String getImageUrl() {
        return img;
    }

    public void setImg(String img) {
        // setImg and setImageUrl write the same img field, which getImageUrl returns.
        this.img = img;
    }

    public void setImageUrl(String imageUrl) {
        this.img = imageUrl;
    }

    /** Id of the list the section's "more" link opens (0: none). */
    public long getMid() {
        return mid;
    }

    public String getMdigest() {
        return mdigest;
    }

    public String getMdata() {
        return mdata;
    }

    public String getHasClassify() {
        return hasClassify;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setMdigest(String mdigest) {
        this.mdigest = mdigest;
    }

    public void setMdata(String mdata) {
        this.mdata = mdata;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setArUrl(String arUrl) {
        this.arUrl = arUrl;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setHasClassify(String hasClassify) {
        this.hasClassify = hasClassify;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    // The header of a song list page.
    public void setArtist(String artist) {
        this.artist = artist;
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

    public String getSectionTitle() {
        return getName();
    }
}
