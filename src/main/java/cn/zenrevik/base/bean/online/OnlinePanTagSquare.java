package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section subclass that reports OnlineSectionType.PAN_TAG_SQUARE and adds no fields.
 */
public class OnlinePanTagSquare extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.PAN_TAG_SQUARE;
    }
}
