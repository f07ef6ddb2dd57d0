/*
 * Sets the fragment's extra nearby-works URL from the saved location, or starts locating when no
 * usable location is saved. The URL also carries the gender and a user or channel id.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.LocationInfo;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.sing.ui.sort.KSingUrls;

class LocationRefreshTask extends VersionedMessage {
    final KSingMainFragment mainFragment;

    LocationRefreshTask(KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void call() {
        final LocationInfo locInfo = LocationUtils.getSavedLocation(mainFragment.getActivity());

        // A latitude or longitude of exactly 0 is treated as no location. In that case no extra
        // URL is set on this call.
        if ((locInfo == null) || (locInfo.latitude == 0) || (locInfo.longitude == 0))
            LocationUtils.startLocating();
        else {
            // The channel id is the fallback. It is replaced by the user id only when the login
            // status is not LOGIN_STATUS_NONE and user info is present.
            String uid = ScreenUtils.channelId;
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NONE) {
                final UserInfo ui = UserManager.getUserInfoMgr().getUserInfo();
                if (ui != null)
                    uid = String.valueOf(ui.getUserId());
            }

            final String extraUrl = KSingUrls.buildLbsWorkUrl(locInfo.latitude, locInfo.longitude, mainFragment.getGender(), uid);
            mainFragment.setExtraUrl(extraUrl);
        }
    }
}
