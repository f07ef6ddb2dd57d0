/*
 * Retry action for the wifi-only dialog shown by NearbyStateListener: it shows the refresh
 * indicator on the nearby list, then reloads the fragment.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class NearbyRetryListener implements BaseQukuFragment.OnClickConnectListener {
    final NearbyStateListener owner;

    NearbyRetryListener(final NearbyStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickConnect() {
        owner.nearbyFragment.listView.setRefreshing();
        owner.nearbyFragment.reload();
    }
}
