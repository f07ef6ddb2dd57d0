/*
 * Handles a tap on an option of the user page's more dialog, which is dismissed first in every
 * case. A user who is not logged in gets a dialog with no title bar saying that login is needed,
 * with a login button and a cancel button. A logged-in user instead goes through a network check
 * that continues with a ConnectListener.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;

/**
 * 更多对话框选项点击，未登录时提示登录
 */
class UserMoreClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    UserMoreClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.moreDialog.dismiss();
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            KwDialog dialog = new KwDialog(fragment.getActivity(), 0);
            dialog.setNoTitleBar();
            dialog.setMessage(fragment.getString(R.string.need_login_tips));
            View.OnClickListener okListener = new UserLoginNowClickListener(this);
            dialog.setOkBtn(fragment.getString(R.string.login_now), okListener);
            View.OnClickListener cancelListener = new DismissDialogListener(this, dialog);
            dialog.setCancelBtn(fragment.getString(R.string.cancel), cancelListener);
            // Touching outside does not close the prompt, so only its two buttons can end it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new ConnectListener(this));
        }
    }
}
