package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section subclass that reports OnlineSectionType.LIBRARY_MAIN. It adds the header icon of the
 * "recently listened" section.
 */
public class OnlineLibraryMain extends BaseOnlineSection {
    private int imageRes;

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /** The library class a section shows is the section's own id ("88077", "13", ...). */
    public String getClassId() {
        return getSectionId();
    }

    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.LIBRARY_MAIN;
    }
}
