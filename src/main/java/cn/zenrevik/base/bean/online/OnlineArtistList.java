/*
 * Section class that reports OnlineSectionType.ARTIST_LIST and adds nothing to the base section.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

public class OnlineArtistList extends BaseOnlineSection {
    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.ARTIST_LIST;
    }
}
