package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.ui.utils.JumperUtils;

class MenuController$1 implements View.OnClickListener {
    final MenuController this$0;

    MenuController$1(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Opens the message center tagged as a sidebar source, then resets the return status and
     * closes the menu.
     */
    public void onClick(View v) {
        JumperUtils.jumpToMessageCenter("侧边栏");
        FragmentControl.getInstance().setReturnStormStatus(0);
        FragmentControl.getInstance().toggleMenu();
    }
}
