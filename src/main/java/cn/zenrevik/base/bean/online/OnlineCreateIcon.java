package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;
import cn.zenrevik.ui.online.extra.OnlineType;

public class OnlineCreateIcon extends BaseOnlineSection {
    /**
     * A separate field from the base int type. getType still returns the base value.
     */
    private OnlineType type;
    private long time;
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
     * Overloads the base setType(int). It sets only this OnlineType field.
     */
    public void setType(OnlineType type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
