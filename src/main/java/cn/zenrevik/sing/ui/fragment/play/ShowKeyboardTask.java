/*
 * Message that, when called, opens the keyboard of the fill reason dialog, and does nothing if the
 * dialog is absent.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.observer.VersionedMessage;

class ShowKeyboardTask extends VersionedMessage {
   final KSingNowPlayFragment fragment;

    ShowKeyboardTask(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   public void call() {
      if(this.fragment.fillReasonDialog != null) {
          this.fragment.fillReasonDialog.showKeyBoard();
      }

   }
}
