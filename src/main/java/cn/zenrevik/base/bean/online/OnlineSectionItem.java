/*
 * Takes a one-time copy of a section's display fields and of the list its "more" link opens, and
 * also marks whether the section lists games. Only the getters here read the copy, so it stays
 * unchanged when the section itself changes later.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.GameInfo;

public class OnlineSectionItem {
    private String badge;
    private String bottomText;
    private String cornerMark;
    private String desc;
    private String extraInfo;
    private boolean hasMore;
    private String icon;
    private String jumpId;
    private String label;
    private String link;
    private String more;
    private String name;
    private int position;
    private String pic;
    private long timestamp;
    private String subLabel;
    private int style;
    private String subtitle;
    private String target;
    private String type;
    private long updateTime;
    /**
     * Holds the section's mid (the "more" list id), not its section id.
     */
    private long id;
    private String digest;
    private String tag;
    private String classifyTag;
    private String hasClassify;
    private boolean gameSection;
    private long gameId;

    /**
     * Copies the section's display fields once. Later changes to the section are not seen here.
     * Items, count, the section id and searchSet are not copied, and a null section throws.
     */
    public OnlineSectionItem(BaseOnlineSection section) {
        this.type = section.getType();
        this.style = section.getStyle();
        this.position = section.getPosition();
        this.timestamp = section.getTimestamp();
        this.name = section.getName();
        // getDesc returns "" for a null desc, so this copy is never null. That call also writes
        // the "" back into the section.
        this.desc = section.getDesc();
        this.more = section.getMore();
        this.target = section.getTarget();
        this.link = section.getLink();
        this.subtitle = section.getSubtitle();
        this.icon = section.getIcon();
        this.extraInfo = section.getExtraInfo();
        this.label = section.getLabel();
        this.subLabel = section.getSubLabel();
        this.cornerMark = section.getCornerMark();
        this.pic = section.getPic();
        this.badge = section.getBadge();
        this.bottomText = section.getBottomText();
        this.hasMore = section.isHasMore();
        this.updateTime = section.getUpdateTime();
        this.jumpId = section.getJumpId();
        // The "more" link: the list it opens (mid, mdigest, mdata as its tag, mtype as its
        // classify tag, issub).
        this.id = section.getMid();
        this.digest = section.getMdigest();
        this.tag = section.getMdata();
        this.classifyTag = section.getMtype();
        this.hasClassify = section.getHasClassify();
        // Only the first item is checked, and the count test keeps get(0) from running on an empty
        // list. If the first item is a GameInfo, gameSection becomes true and gameId is taken from
        // it. Otherwise gameSection stays false and gameId stays 0.
        if (section.getItemCount() > 0 && section.getItems().get(0) instanceof GameInfo) {
            this.gameSection = true;
            this.gameId = ((GameInfo) section.getItems().get(0)).getGameId();
        }
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public String getDigest() {
        return this.digest;
    }

    public String getClassifyTag() {
        return this.classifyTag;
    }

    public String getHasClassify() {
        return this.hasClassify;
    }

    /** True when the section lists games (its first item is a game). */
    public boolean isGameSection() {
        return this.gameSection;
    }

    public long getGameId() {
        return this.gameId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getMore() {
        return this.more;
    }

    public String getPic() {
        return this.pic;
    }

    public String getBottomText() {
        return this.bottomText;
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
}
