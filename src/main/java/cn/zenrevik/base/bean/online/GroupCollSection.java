/*
 * Section class that reports OnlineSectionType.SEARCH_GROUP and adds nothing to the base section.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

public class GroupCollSection extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.SEARCH_GROUP;
    }
}
