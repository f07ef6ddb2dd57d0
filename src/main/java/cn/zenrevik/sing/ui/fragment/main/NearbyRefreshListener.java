/*
 * Pull-to-refresh listener for the nearby list that reloads the fragment when the reported state
 * is 1 and ignores every other state.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.uilib.pulltorefresh.PullRefreshListener;

class NearbyRefreshListener implements PullRefreshListener {
    final KSingNearbyFragment fragment;

    NearbyRefreshListener(KSingNearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            this.fragment.reload();
        }
    }
}
