/*
 * Sends the user to the login screen, tagged with the KSing login source, whenever the attached
 * view is clicked.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class LoginClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    LoginClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_KSING);
    }
}
