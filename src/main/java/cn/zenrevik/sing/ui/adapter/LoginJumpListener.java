/*
 * Runs after the network check for a logged-out tap on the user info row, and opens the login
 * screen with an empty argument.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.utils.JumperUtils;

class LoginJumpListener implements BaseQukuFragment.OnClickConnectListener{

    final UserInfoClickListener listener;

    LoginJumpListener(UserInfoClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClickConnect() {
        JumperUtils.JumpToLogin("");
    }
}
