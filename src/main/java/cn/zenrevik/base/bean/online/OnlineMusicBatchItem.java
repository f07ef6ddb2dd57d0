/*
 * Section reporting OnlineSectionType.MUSICBATCH that wraps an OnlineMusic section, given at
 * construction and returned by getSection. Its own base fields and items stay empty.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

public class OnlineMusicBatchItem extends BaseOnlineSection {
    private OnlineMusic mMusic;

    public OnlineMusicBatchItem(OnlineMusic mMusic) {
        this.mMusic = mMusic;
    }

    public OnlineMusic getSection() {
        return this.mMusic;
    }

    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.MUSICBATCH;
    }
}
