/*
 * Pairs two items, a left one and a right one, into one row, with a selection flag that can be set
 * but not read back here. The constructor stores both items as given, null included.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

public class OnlineMvSquareItem {
    private BaseQukuItem left;
    private BaseQukuItem right;
    private boolean selected;

    public OnlineMvSquareItem(BaseQukuItem left, BaseQukuItem right) {
        this.left = left;
        this.right = right;
    }

    public BaseQukuItem getLeftItem() {
        return this.left;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public BaseQukuItem getRightItem() {
        return this.right;
    }
}
