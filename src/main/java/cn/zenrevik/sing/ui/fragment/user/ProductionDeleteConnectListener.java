/*
 * Runs after the network check for a long-pressed production has passed. Only when the shown
 * profile belongs to the current user does it read the row position tagged on the view and open
 * the delete dialog for it.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class ProductionDeleteConnectListener implements BaseQukuFragment.OnClickConnectListener {

    final UserProductionItemLongClickListener listener;

    final View view;

    ProductionDeleteConnectListener(UserProductionItemLongClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onClickConnect() {
        if (listener.fragment.isCurrentUser(listener.fragment.itemId)) {
            // The tag must hold an Integer position. A view without it gives null here, and
            // intValue then throws.
            Integer position = (Integer) view.getTag(R.id.tag_list_item_position);
            listener.fragment.showDeleteDialog(position.intValue());
        }
    }

}
