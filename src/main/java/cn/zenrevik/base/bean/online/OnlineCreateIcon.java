package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;
import cn.zenrevik.ui.online.extra.OnlineType;

public class OnlineCreateIcon extends BaseOnlineSection {
    /**
     * A separate field from the base type. getType still returns the base value.
     */
    private OnlineType type;
    private long time;
    private long areaId;
    private String title;

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.CREATE_ICON;
    }

    /**
     * Sets only this OnlineType field, not the base section type.
     */
    public void setOnlineType(OnlineType type) {
        this.type = type;
    }

    public long getAreaId() {
        return this.areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    /** The area's name is the title the shortcut is created under. */
    public String getAreaName() {
        return this.title;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
