/*
 * Long-press handler for the gallery grid. Positions other than 0 are passed to the grid's
 * handleLongClick, and then the adapter is told to redraw.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final KSingGalleryFragment fragment;

    GalleryItemLongClickListener(KSingGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view,
                                   int position, long id) {
        // Returning false leaves the press unconsumed, so a normal click can still follow on that
        // item.
        if (position == 0) {
            // 第一项不响应长按
            return false;
        }
        fragment.gridView.handleLongClick(position);
        // The grid updates its state first, so the redraw shows the result.
        fragment.adapter.notifyDataSetChanged();
        return true;
    }
}
