/*
 * OK-button handler of the gender confirmation dialog. It closes the dialog, shows the spinner and
 * sends the gender update for the signed-in user, and GenderSaveCallback handles the reply.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.ui.common.KwDialog;

class GenderConfirmClickListener implements View.OnClickListener {
    final KSingPersonalDataFragment fragment;
    final KwDialog dialog;
    /**
     * Display label of the chosen gender, such as the boy or girl string; the request itself uses
     * the fragment's numeric code.
     */
    final String gender;

    GenderConfirmClickListener(KSingPersonalDataFragment fragment, KwDialog dialog, String gender) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.gender = gender;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        fragment.showProgress();
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        String userId = "" + userInfo.getUid();
        String token = userInfo.getSessionId();
        // The numeric code goes into the query, so picking male sends gender=1.
        String url = KSingUrls.buildUpdateUserUrl(userId, token, "gender=" + fragment.gender);
        FetchCallback genderSaveCallback = new GenderSaveCallback(this, userInfo);
        KSingDialogHelper.fetchDelayed(url, genderSaveCallback);
    }
}
