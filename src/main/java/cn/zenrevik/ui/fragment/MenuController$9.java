/*
 * Queued message that dismisses a MenuController's popup window when run; a null popup makes the
 * call do nothing.
 */
package cn.zenrevik.ui.fragment;

import android.widget.PopupWindow;

import cn.zenrevik.observer.VersionedMessage;

class MenuController$9 extends VersionedMessage {
  MenuController$9(MenuController controller, PopupWindow popWindow) {
    this.controller = controller;
    this.popWindow = popWindow;
  }
  
  final MenuController controller;
  
  final PopupWindow popWindow;
  
  public void call() {
    if (popWindow != null)
      popWindow.dismiss(); 
  }
}
