/*
 * Click handler bound to one feedback item and its type. Tapping it forwards that pair to the
 * controller's onOkbtnClick.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.ui.contentfeedback.ContentFeedbackItem;

class MenuController$12 implements View.OnClickListener {
    /**
     * Captured when the listener is built, so each button reports its own item and type rather
     * than whatever was current at click time.
     */
    final ContentFeedbackItem item;
    final int type;
    final MenuController controller;

    MenuController$12(MenuController controller, ContentFeedbackItem item, int type) {
        this.controller = controller;
        this.item = item;
        this.type = type;
    }

    public void onClick(View v) {
        this.controller.onOkbtnClick(this.item, this.type);
    }
}
