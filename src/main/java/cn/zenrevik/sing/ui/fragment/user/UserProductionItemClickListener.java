/*
 * Tap handler for the production list. A row with a real id starts a network check, and
 * ProductionConnectListener handles the tapped production once the check passes.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class UserProductionItemClickListener implements AdapterView.OnItemClickListener {

    final KSingUserProductionFragment fragment;

    UserProductionItemClickListener(KSingUserProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView adapterView, View view, final int index,
                            long id) {
        // Header and footer views report an id of -1.
        if (id == -1L) {
            return;
        }
        // The adapter view and index are captured now and read back when the check's callback
        // runs.
        SingUtils.checkNetworkThen(MainActivity.getInstance(), new ProductionConnectListener(this, adapterView, index));
    }
}
