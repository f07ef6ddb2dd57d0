/*
 * Retry action for the main fragment: it restarts the pull-refresh, resets deferCount, reloads,
 * and asks for user info.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class RetryRefreshListener implements BaseQukuFragment.OnClickConnectListener {
    final MainFragmentStateListener owner;

    RetryRefreshListener(final MainFragmentStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickConnect() {
        owner.mainFragment.pullRefreshList.setRefreshing();
        owner.mainFragment.deferCount = 0;
        owner.mainFragment.reload();
        // User info is requested only when no fetch is already in progress.
        if (!owner.mainFragment.isFetchingUserInfo)
            owner.mainFragment.requestUserInfo();
    }
}
