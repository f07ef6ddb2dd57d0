/*
 * Handles a click on a history rank row: after a network check on the main activity,
 * HistoryItemConnectListener shows the clicked production.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final KSingHistoryHotFragment fragment;

    HistoryItemClickListener(KSingHistoryHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows that report an id of -1 are ignored and start no network check.
        if (id != -1) {
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new HistoryItemConnectListener(
                    this, parent, position));
        }
    }
}
