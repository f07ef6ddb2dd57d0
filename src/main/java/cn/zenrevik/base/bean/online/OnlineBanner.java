/*
 * Section class that reports OnlineSectionType.BANNER and adds nothing to the base section.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

public class OnlineBanner extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.BANNER;
    }
}
