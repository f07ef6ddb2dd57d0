package cn.zenrevik.base.bean.online;

import java.util.List;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * One content of a search set; its items are the set's items.
 */
public class ContentCollInfo extends SearchSetBase {
    /** The id a tab focuses this content by. */
    private long index;

    public long getIndex() {
        return index;
    }

    public List<BaseQukuItem> getItemList() {
        return getItems();
    }
}
