/*
 * Handles the Report button of the more dialog: it closes moreDialog first, then either asks an
 * anonymous user to log in or, for a logged-in user, runs the network check whose callback opens
 * the report-reason list.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;

class FollowConfirmClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    FollowConfirmClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // moreDialog is dereferenced without a null check, so showMoreDialog must have created it
        // before this listener can fire.
        fragment.moreDialog.dismiss();
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            KwDialog dialog = new KwDialog(fragment.getActivity(), 0);
            dialog.setNoTitleBar();
            dialog.setMessage(fragment.getString(R.string.need_login_tips));
            dialog.setOkBtn(fragment.getString(R.string.login_now), new LoginNowClickListener(this));
            dialog.setCancelBtn(fragment.getString(R.string.cancel), new LoginPromptDismissListener(this, dialog));
            // Touches outside the prompt do not close it, so the user has to choose between
            // logging in and cancelling.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new FollowConfirmConnectListener(this));
        }
    }
}
