package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.SingUtils;

class FlowerRequestCallback implements FetchCallback {
    final KSingMainFragment mainFragment;

    FlowerRequestCallback(final KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onError(HttpResponse2 responseControl) {
        // Retries while pendingCount is below 3, so there are at most three retries after the
        // first failure. isFetchingUserInfo stays true until the last one fails.
        if (mainFragment.pendingCount < 3) {
            ++mainFragment.pendingCount;
            mainFragment.requestUserInfo();
        } else {
            mainFragment.isFetchingUserInfo = false;
        }
    }

    @Override
    public void onSuccess(final String jsonString) {
        KSingUserInfoSection userInfo = null;
        // Decrypt or parse failures leave userInfo null, and null is still passed to
        // updateUserInfo.
        try {
            userInfo = SingJsonParser.parseUserInfoSection(SingUtils.decryptWithDefaultKey(jsonString));
        } catch (Exception ignored) {
        }
        if (userInfo != null && userInfo.getNewFlowerCnt() > 0) {
            int curFlowerCnt = userInfo.getFlowerCnt();
            // The shown total excludes new flowers: 10 total with 4 new gives 6. There is no clamp
            // here.
            userInfo.setFlowerCnt(curFlowerCnt - userInfo.getNewFlowerCnt());
        }
        mainFragment.updateUserInfo(userInfo);
        if (userInfo != null && mainFragment.adapter != null)
            mainFragment.adapter.notifyDataSetChanged();
        mainFragment.refreshNewFlowers();
        // Cleared last, so no new fetch starts while this response is still being applied.
        mainFragment.isFetchingUserInfo = false;
    }
}
