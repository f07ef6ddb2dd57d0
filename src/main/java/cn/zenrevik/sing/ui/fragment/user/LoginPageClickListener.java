/*
 * Login button of the prompt toggleFollow shows to anonymous users before following; it opens the
 * login flow with LOGIN_KSING as its mode.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class LoginPageClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    LoginPageClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JumperUtils.JumpToLogin(UserInfo.LOGIN_KSING);
    }
}
