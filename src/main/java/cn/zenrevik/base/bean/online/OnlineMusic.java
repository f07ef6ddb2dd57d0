package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.online.adapter.OnlineSectionType;

import java.util.List;

/**
 * Section subclass that reports OnlineSectionType.MUSIC and adds no fields.
 */
public class OnlineMusic extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.MUSIC;
    }

    /** The number of songs in the whole list (the section's total), loaded or not. */
    public int getTotalCount() {
        return getTotal();
    }

    /** The songs of the section: its items. */
    public List<BaseQukuItem> getMusicItems() {
        return getItems();
    }
}
