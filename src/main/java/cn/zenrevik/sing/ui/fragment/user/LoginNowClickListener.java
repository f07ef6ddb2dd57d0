/*
 * Login button of the prompt FollowConfirmClickListener shows to anonymous users before reporting;
 * it opens the login flow with LOGIN_KSING.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class LoginNowClickListener implements View.OnClickListener {
    final FollowConfirmClickListener owner;

    LoginNowClickListener(FollowConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        JumperUtils.JumpToLogin(UserInfo.LOGIN_KSING);
    }
}
