/*
 * A versioned message that dismisses the popup window captured at construction when it is run. A
 * null window is ignored.
 */
package cn.zenrevik.ui.fragment;

import android.widget.PopupWindow;

import cn.zenrevik.observer.VersionedMessage;

class MenuController$3 extends VersionedMessage {
    final PopupWindow popWindow;
    final MenuController controller;

    MenuController$3(MenuController controller, PopupWindow popWindow) {
        this.controller = controller;
        this.popWindow = popWindow;
    }

    public void call() {
        if (this.popWindow != null) {
            this.popWindow.dismiss();
        }
    }
}
