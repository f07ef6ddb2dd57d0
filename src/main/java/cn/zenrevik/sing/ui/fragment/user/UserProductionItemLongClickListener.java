/*
 * Long-press handler for the production list. A real row starts a network check that leads,
 * through ProductionDeleteConnectListener, to the delete dialog for the current user's own
 * productions.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class UserProductionItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final KSingUserProductionFragment fragment;

    UserProductionItemLongClickListener(KSingUserProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(final AdapterView adapterView, final View view,
                                   int position, long id) {
        if (id == -1L) {
            // Header and footer views report an id of -1.
            return false;
        }
        // The position is not passed here. ProductionDeleteConnectListener reads it from the row
        // view's tag.
        SingUtils.checkNetworkThen(MainActivity.getInstance(), new ProductionDeleteConnectListener(this, view));
        // True is returned before the check's outcome is known, so the press counts as handled and
        // no click follows.
        return true;
    }
}
