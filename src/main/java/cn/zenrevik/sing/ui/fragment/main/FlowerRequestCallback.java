/*
 * Handles the reply to the user-info request. A failure retries the request, up to three extra
 * times counted by pendingCount. A success decrypts and parses the section, merges it into the
 * fragment and plays any new-flower animation.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.SingUtils;

class FlowerRequestCallback implements FetchCallback {
    final KSingMainFragment mainFragment;

    FlowerRequestCallback(KSingMainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onFail(HttpResponse2 result) {
        // pendingCount is reset to 0 in onCreate and on login. Starting from 0, it allows retries
        // at 0, 1 and 2; at 3 the fetch flag is cleared and no further request is made.
        if(mainFragment.pendingCount < 3) {
            mainFragment.pendingCount++;
            mainFragment.requestUserInfo();
        } else {
            mainFragment.isFetchingUserInfo = false;
        }
    }
    @Override
    public void onSuccess(String data) {

        KSingUserInfoSection section = null;
        try {
            data = SingUtils.decryptWithDefaultKey(data);
            section = SingJsonParser.parseUserInfoSection(data);
        } catch (Exception ignored) {}
        if (section != null && section.getNewFlowerCnt() > 0)
        {
            // New flowers are taken out of the total so the animation can add them back. A total
            // of 10 with 3 new stores 7, and addFlowers(3) later brings it back to 10.
            int org = section.getFlowerCnt()- section.getNewFlowerCnt();
            section.setFlowerCnt(org);
        }

        mainFragment.updateUserInfo(section);
        if (section != null && mainFragment.mAdapter != null) {
            mainFragment.mAdapter.notifyDataSetChanged();
        }

        mainFragment.refreshNewFlowers();
        // Cleared on success so the next pull, login or Wi-Fi confirmation can fetch again.
        mainFragment.isFetchingUserInfo = false;
    }
}
