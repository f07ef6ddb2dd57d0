package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.KwLocationUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.sing.ui.urlmanager.KSingUrlManagerUtils;

class LocationRefreshTask extends MessageManager.Runner {
    final KSingMainFragment mainFragment;

    LocationRefreshTask(KSingMainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void call() {
        KwLocationUtils.Loc location = KwLocationUtils.getCurrentLocation(this.mainFragment.getActivity());
        // A latitude or longitude of exactly 0 counts as no fix. A location update is requested
        // and the nearby list is skipped for this refresh.
        if(location == null || location.latitude == 0.0D || location.longtitude == 0.0D) {
            KwLocationUtils.refreshLocation();
        }else {
            // The device id identifies the request unless a user is logged in with a UserInfo, in
            // which case the uid is sent.
            String did = DeviceInfo.DEVICE_ID;
            boolean bNotLogin = ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN;
            if(!bNotLogin) {
                UserInfo userInfo;
                if((userInfo = ModMgr.getUserInfoMgr().getUserInfo()) != null) {
                    did = String.valueOf(userInfo.getUid());
                }
            }

            String url = KSingUrlManagerUtils.getNearbyWorkList(location.latitude, location.longtitude,
                    this.mainFragment.getGender(), did);
            this.mainFragment.loadNearbyWorks(url);
        }
    }
}
