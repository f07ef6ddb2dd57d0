package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section subclass that reports OnlineSectionType.LIBRARY_MAIN and adds no fields.
 */
public class OnlineLibraryMain extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.LIBRARY_MAIN;
    }
}
