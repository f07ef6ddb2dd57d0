/*
 * Area section reporting OnlineSectionType.SEARCH_AREA, with an area code and an area name of its
 * own. The area id is not a separate field: it is stored as the section id.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

public class OnlineAreaInfo extends BaseOnlineSection {
    /**
     * These fields have package access, so classes in this package can read them without the
     * getters.
     */
    String areaCode;
    String areaName;

    public String getAreaName() {
        return this.areaName;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.SEARCH_AREA;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /** The area's id is the section id, which AreaAdapter opens the area by. */
    public void setAreaId(String areaId) {
        setId(areaId);
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
