package cn.zenrevik.ui.fragment;

import android.widget.PopupWindow;

import cn.zenrevik.observer.VersionedMessage;

class MenuController$3 extends VersionedMessage {
    final PopupWindow val$popWindow;
    final MenuController this$0;

    MenuController$3(MenuController this$0, PopupWindow popupWindow) {
        this.this$0 = this$0;
        this.val$popWindow = popupWindow;
    }

    /**
     * Dismisses the captured popup when this queued message runs. A null window is skipped.
     */
    public void call() {
        if (this.val$popWindow != null) {
            this.val$popWindow.dismiss();
        }
    }
}
