package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.emoji.OnSendClickListener;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.utils.JumperUtils;

class MessageDetailSendListener implements OnSendClickListener {
    final MessageDetailListFragment fragment;
    MessageDetailSendListener(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSendClick(View btn) {
        UserInfo user = null;
        // User info is fetched only when logged in. Sending also needs a uid above zero.
        final int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        if (loginStatus != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            user = UserManager.getUserInfoMgr().getUserInfo();
        }

        if (user != null && user.getUid() > 0) {
            fragment.sendMsg();
        } else {
            // Not logged in: opens login, hides and resets the input, then shows the login hint in
            // a toast.
            JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_COMMENT);
            fragment.inputController.hideInput();
            fragment.inputController.resetInput();
            ToastUtils2.showToast("请登陆后评论");
        }
    }
}
