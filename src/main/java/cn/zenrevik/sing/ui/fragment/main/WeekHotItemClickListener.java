/*
 * Handles a click on a weekly rank row: after a network check on the main activity,
 * WeekHotItemConnectListener shows the clicked production.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class WeekHotItemClickListener implements AdapterView.OnItemClickListener {
    final KSingWeekHotFragment fragment;

    WeekHotItemClickListener(KSingWeekHotFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A row reporting an id of -1 is skipped and starts no network check.
        if(id != -1) {
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new WeekHotItemConnectListener(this, parent, position));
        }
    }
}
