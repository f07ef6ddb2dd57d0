/*
 * Confirm handler of the fill reason dialog. It sends the typed message as a comment for the
 * stored index, then hides the dialog's keyboard if the dialog still exists.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.sing.ui.widget.FillReasonDialog;

class ReasonOkListener implements FillReasonDialog.OnOkClickListener {
   final KSingNowPlayFragment fragment;
    final int index;

    ReasonOkListener(KSingNowPlayFragment fragment, int index) {
      this.fragment = fragment;
      this.index = index;
   }

   public void onOkClick(String msg) {
       this.fragment.sendComment(this.index, msg);
      if(this.fragment.fillReasonDialog != null) {
          this.fragment.fillReasonDialog.hideKeyBoard();
      }

   }
}
