package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.TimingObserver;

class FlowerCountListener implements TimingObserver {
    final KSingMainFragment mainFragment;

    FlowerCountListener(KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onTick(final int newFlowerCnt, final long uid, long arg2, long arg3) {
        // Ticks are ignored when logged out, when there is no user info, or when the uid belongs
        // to someone else.
        if (UserManager.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
            return;
        }
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null)
            return;
        if (userInfo.getUserId() == uid && mainFragment.userInfoSection != null) {
            int curFlowerCnt = mainFragment.userInfoSection.getFlowerCnt();
            // New flowers are subtracted from the shown count, clamped at 0. For example, 5 shown
            // and 8 new gives -3, which becomes 0. Values below 1 leave the count unchanged.
            if (newFlowerCnt >= 1) {
                curFlowerCnt -= newFlowerCnt;
            }

            if (curFlowerCnt < 0) {
                curFlowerCnt = 0;
            }

            mainFragment.userInfoSection.setFlowerCnt(curFlowerCnt);
            mainFragment.saveFlowerCount(curFlowerCnt);
            if (mainFragment.adapter != null)
                mainFragment.adapter.notifyDataSetChanged();
        }
    }
}
