/*
 * When the "login now" button is tapped, sends the user to the login screen and tags the jump with
 * UserInfo's login jump source.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class UserLoginNowClickListener implements View.OnClickListener {
    final UserMoreClickListener outer;

    UserLoginNowClickListener(UserMoreClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        JumperUtils.JumpToLogin(UserInfo.LOGIN_JUMP_SOURCE);
    }
}
