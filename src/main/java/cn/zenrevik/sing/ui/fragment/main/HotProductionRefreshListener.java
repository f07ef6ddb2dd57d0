/*
 * Pull-to-refresh listener for the hot-production list that reloads the fragment when the reported
 * state is 1.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.text.format.DateUtils;

import cn.zenrevik.base.uilib.pulltorefresh.PullRefreshListener;
import cn.zenrevik.player.App;

class HotProductionRefreshListener implements PullRefreshListener {
    final KSingHotProductionFragment fragment;

    HotProductionRefreshListener(KSingHotProductionFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onStateChanged(int state) {
        // Any other state value, e.g. 0, passes through with no action.
        if(state == 1) {
            // the formatted time is not used
            DateUtils.formatDateTime(App.getInstance().getApplicationContext(), System.currentTimeMillis(), 524305);
            this.fragment.reload();
        }
    }
}
