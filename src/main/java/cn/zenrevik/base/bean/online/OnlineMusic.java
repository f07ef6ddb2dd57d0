package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section subclass that reports OnlineSectionType.MUSIC and adds no fields.
 */
public class OnlineMusic extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.MUSIC;
    }
}
