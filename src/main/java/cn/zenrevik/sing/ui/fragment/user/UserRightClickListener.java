/*
 * When the user page title bar's right button is tapped, opens the personal data page through the
 * navigator.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.common.KwTitleBar;

/**
 * 编辑个人信息
 */
class UserRightClickListener implements KwTitleBar.OnRightClickListener {

    final KSingUserFragment fragment;

    UserRightClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        KSingNavigator.showPersonalData();
    }
}
