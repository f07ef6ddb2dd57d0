package cn.zenrevik.base.bean.online;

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
    private int type;
    private long updateTime;

    /**
     * Copies the section's display fields once. Later changes to the section are not seen here.
     * Items, count, id and searchSet are not copied, and a null section throws.
     */
    public OnlineSectionItem(BaseOnlineSection section) {
        this.type = section.getType();
        this.style = section.getStyle();
        this.position = section.getPosition();
        this.timestamp = section.getTimestamp();
        this.name = section.getName();
        // getDesc turns a null desc into "" and writes it back into the section, so desc here is
        // never null.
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
