package cn.zenrevik.base.bean.online;

import java.util.List;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section subclass that reports OnlineSectionType.PAN_TAG_SQUARE; its items are its tags.
 */
public class OnlinePanTagSquare extends BaseOnlineSection {

    public List getTagList() {
        return getItems();
    }
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.PAN_TAG_SQUARE;
    }
}
