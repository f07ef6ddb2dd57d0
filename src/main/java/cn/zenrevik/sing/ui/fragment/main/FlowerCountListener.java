package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IGiveFlowerObserver;

/**
 * When the current user gives flowers, takes them off the displayed total, clamps it at 0 and
 * persists it.
 */
class FlowerCountListener implements IGiveFlowerObserver {
    final KSingMainFragment mainFragment;

    FlowerCountListener(KSingMainFragment fragment) {
        mainFragment = fragment;
    }
    @Override
    public void IGiveFlowerSuccess(int count, long fromId, long fromType, long toId) {
        int cnt = count;
        long uid = fromId;
        UserInfo userInfo;
        // Acts only when logged in and the giver id equals the current uid. Gifts from others are
        // ignored.
        if(ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN && (userInfo = ModMgr.getUserInfoMgr()
                .getUserInfo()) != null && userInfo.getUid() == uid && this.mainFragment.userInfoSection != null) {
            int flowerCnt = this.mainFragment.userInfoSection.getFlowerCnt();
            // A count below 1 subtracts nothing. E.g. 3 given from a total of 2 gives 0.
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
