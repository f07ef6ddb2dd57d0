/*
 * Keeps the shown flower total in step when flowers are given away. On each give-flowers tick for
 * the logged-in user, the given count is subtracted from the header section's total, written onto
 * the user info, and the list is redrawn.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.TimingObserver;

class FlowerCountListener implements TimingObserver {
    final KSingMainFragment mainFragment;

    FlowerCountListener(KSingMainFragment fragment) {
        mainFragment = fragment;
    }
    @Override
    public void onTick(int count, long fromId, long fromType, long toId) {
        int cnt = count;
        long uid = fromId;
        UserInfo userInfo;
        // Only ticks whose sender id matches the logged-in user's id count. Ticks for other
        // senders leave the total alone.
        if(UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN && (userInfo = UserManager.getUserInfoMgr()
                .getUserInfo()) != null && userInfo.getUid() == uid && this.mainFragment.userInfoSection != null) {
            int flowerCnt = this.mainFragment.userInfoSection.getFlowerCnt();
            // Counts below 1 change nothing. The floor at 0 means a total of 2 minus a gift of 5
            // shows 0 rather than -3.
            if(cnt >= 1) {
                flowerCnt -= cnt;
            }

            if(flowerCnt < 0) {
                flowerCnt = 0;
            }

            this.mainFragment.userInfoSection.setFlowerCnt(flowerCnt);
            this.mainFragment.saveFlowerCount(flowerCnt);
            if(this.mainFragment.mAdapter != null) {
                this.mainFragment.mAdapter.notifyDataSetChanged();
            }
        }
    }
}
