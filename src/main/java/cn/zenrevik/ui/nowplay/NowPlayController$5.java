package cn.zenrevik.ui.nowplay;

import android.content.DialogInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Button handler for a dialog: whichever button is tapped, it opens the login page with the login
 * source taken from UserInfo.
 */
class NowPlayController$5 implements DialogInterface.OnClickListener {
    final NowPlayController controller;

    NowPlayController$5(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE);
    }
}
