package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;

class MainStatusObserver extends KSingRelationshipObserverAdapter {
    final KSingMainFragment mainFragment;

    MainStatusObserver(KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onKSingUserInfoChanged(String method) {
        // Nothing is refreshed until the adapter exists.
        if (mainFragment.adapter != null) {
            if (mainFragment.userInfoSection != null) {
                mainFragment.initUserInfo();
            }
            mainFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProductCountChanged(int newCnt) {
        if (mainFragment.userInfoSection != null) {
            // newCnt is a delta and may be negative. The result is clamped at 0, so 2 + (-3)
            // becomes 0.
            int count = mainFragment.userInfoSection.getProductCnt() + newCnt;
            if (count < 0)
                count = 0;
            mainFragment.userInfoSection.setProductCnt(count);
        }
        if (mainFragment.adapter != null)
            mainFragment.adapter.notifyDataSetChanged();
    }
}
