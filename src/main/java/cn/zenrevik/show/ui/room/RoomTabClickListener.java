/*
 * Selects the clicked tab and shows its page. The view's tag must be an Integer index. Each
 * tab-bar child is selected only if its index equals the tag; for example, tag 2 selects child 2
 * and deselects the others. The pager then jumps to that page without smooth scrolling.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

class RoomTabClickListener implements View.OnClickListener {
    final RoomFragment roomFragment;

    RoomTabClickListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int step = 1;
        Integer tag = (Integer) v.getTag();
        int count = this.roomFragment.tabs.getChildCount();
        int index = 0;
        while (index < count) {
            boolean selected;
            if (index == tag.intValue()) {
                selected = true;
            } else {
                selected = false;
            }
            this.roomFragment.tabs.getChildAt(index).setSelected(selected);
            index += step;
        }
        this.roomFragment.pagerView.setCurrentItem(tag.intValue(), false);
    }
}
