/*
 * Turns a pull gesture into a page reload plus a user-info request.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;

class PullRefreshStateListener implements PullToRefreshBase.OnRefreshListener {
    final KSingMainFragment mainFragment;

    PullRefreshStateListener(KSingMainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onRefresh(int state) {
        // Only state 1 starts a load; every other state is ignored.
        if (state == 1) {
            mainFragment.onRefreshStart();
            mainFragment.refresh(mainFragment.shouldRefresh);
            // shouldRefresh is restored after one use, so the false set by onVisibleInViewPager
            // applies only to that one pull.
            mainFragment.shouldRefresh = true;
            if (!mainFragment.isFetchingUserInfo)
            {
                mainFragment.requestUserInfo();
            }
        }
    }
}
