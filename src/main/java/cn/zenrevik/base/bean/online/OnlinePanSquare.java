/*
 * Section class that reports OnlineSectionType.PAN_SQUARE and adds nothing to the base section.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

public class OnlinePanSquare extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.PAN_SQUARE;
    }
}
