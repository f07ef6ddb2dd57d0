/*
 * Root of a quku page: its children are the sections, read back through getSections,
 * getSectionList, getSectionCount and getLastSection, while a menu title, description, extras
 * holder and update time ride alongside. The section accessors cast each child to SectionInfo, so
 * a child of any other type makes them throw ClassCastException.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RootInfo extends BaseQukuItemList {
    public static String TYPE_BILLBOARD = "billbord";
    public static String TYPE_GRID_MENU = "grid_menu";
    private ValueHolder extras;
    private String menuDescription;
    private String menuTitle;
    private long updateTime;

    public RootInfo() {
        super("root");
    }

    public String getMenuTitle() {
        return this.menuTitle;
    }

    public void setUpdateTime2(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setExtras(ValueHolder extras) {
        this.extras = extras;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getMenuDescription() {
        return this.menuDescription;
    }

    public void setMenuDescription(String menuDescription) {
        this.menuDescription = menuDescription;
    }

    /**
     * Copies the children into a fresh list; when there are none it returns the shared immutable
     * Collections.EMPTY_LIST, so callers must not add to the result.
     */
    public List getSections() {
        List baseQukuItems = getChildList();
        if (baseQukuItems == null || baseQukuItems.size() == 0) {
            return Collections.EMPTY_LIST;
        }
        List result = new ArrayList();
        for (int i = 0; i < baseQukuItems.size(); i++) {
            result.add((SectionInfo) baseQukuItems.get(i));
        }
        return result;
    }

    /**
     * Null or non-numeric text such as "soon" stores 0; "1700" stores 1700.
     */
    public void setUpdateTimeText(String textUpdateTime) {
        long updateTime = 0;
        try {
            updateTime = Long.parseLong(textUpdateTime);
        } catch (NumberFormatException e) {
        }
        this.updateTime = updateTime;
    }

    /**
     * Returns null, not an exception, when there are no children.
     */
    public SectionInfo getLastSection() {
        List baseQukuItems = getChildList();
        if (baseQukuItems == null || baseQukuItems.size() == 0) {
            return null;
        }
        return (SectionInfo) baseQukuItems.get(baseQukuItems.size() - 1);
    }

    public ValueHolder getExtras() {
        return this.extras;
    }

    public long getUpdateTime2() {
        return this.updateTime;
    }

    /** The number of sections (the children). */
    public int getSectionCount() {
        return getChildCount();
    }

    /** The sections, as getSections. */
    public List getSectionList() {
        return getSections();
    }
}
