package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.sing.ui.urlmanager.KSingUrlManagerUtils;
import cn.zenrevik.sing.utils.KSingSimpleNetworkUtils;
import cn.zenrevik.ui.common.KwDialog;

/**
 * Sends fragment.gender to the server after the user confirms, with a spinner shown until the
 * reply.
 */
class GenderConfirmClickListener implements View.OnClickListener {

    final KSingPersonalDataFragment fragment;
    final KwDialog dialog;
    final String userGender;

    GenderConfirmClickListener(KSingPersonalDataFragment fragment, KwDialog dialog,
            String userGender) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.userGender = userGender;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.showProgress();
        final UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        StringBuilder sb = new StringBuilder();
        // For example, a picked gender of 2 sends "gender=2".
        sb.append("gender=" + fragment.gender);
        String url = KSingUrlManagerUtils.getUpdateUserUrl("" + userInfo.getUid(), userInfo
                .getSessionId(), sb.toString());
        KSingSimpleNetworkUtils.encryptionRequest(url, new GenderUpdateListener(this, userInfo));
    }
}
