/*
 * Section class that reports OnlineSectionType.MV and adds nothing to the base section.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

public class OnlineMv extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.MV;
    }
}
