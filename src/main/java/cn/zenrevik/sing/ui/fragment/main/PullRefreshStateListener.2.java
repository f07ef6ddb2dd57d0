package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.uilib.pulltorefresh.PullRefreshListener;

class PullRefreshStateListener implements PullRefreshListener {
    final KSingMainFragment mainFragment;

    PullRefreshStateListener(KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onStateChanged(int action) {
        // 1: pulled down to refresh
        if (action == 1) {
            // Nearby works are requested first. refresh uses the current shouldRefresh, which is
            // then set back to true, so a false value affects only one pull.
            mainFragment.requestNearbyWorks();
            mainFragment.refresh(mainFragment.shouldRefresh);
            mainFragment.shouldRefresh = true;
            if (!mainFragment.isFetchingUserInfo)
                mainFragment.requestUserInfo();
        }
    }
}
