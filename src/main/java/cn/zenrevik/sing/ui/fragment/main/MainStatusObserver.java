/*
 * Keeps the header section in step with user-info and work-count changes and redraws the list
 * after each change.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;

class MainStatusObserver extends KSingRelationshipObserverAdapter {
    final KSingMainFragment mainFragment;

    MainStatusObserver(KSingMainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onKSingUserInfoChanged(String operator) {
        // Nothing is rebuilt before the adapter exists. createView calls initUserInfo itself when
        // it builds the adapter.
        if (mainFragment.mAdapter != null)
        {
            if (mainFragment.userInfoSection != null) {
                mainFragment.initUserInfo();
            }
            mainFragment.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProductCountChanged(int productCount) {
        if (mainFragment.userInfoSection != null) {
            // productCount is a change, not a total: 5 works plus -1 gives 4, and a result below 0
            // is held at 0.
            int cnt = mainFragment.userInfoSection.getProductCnt() + productCount;
            if (cnt < 0)
                cnt = 0;
            mainFragment.userInfoSection.setProductCnt(cnt);
        }
        if (mainFragment.mAdapter != null) {
            mainFragment.mAdapter.notifyDataSetChanged();
        }
    }
}
