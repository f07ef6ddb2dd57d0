/*
 * Handles a tap on the sidebar message entry. It opens the message center with the sidebar source
 * label, resets the return status to 0 and toggles the menu closed.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.ui.utils.JumperUtils;

class MenuController$1 implements View.OnClickListener {
    final MenuController controller;

    MenuController$1(MenuController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        JumperUtils.jumpToMessageCenter("侧边栏");
        FragmentControl.getInstance().setReturnStormStatus(0);
        FragmentControl.getInstance().toggleMenu();
    }
}
