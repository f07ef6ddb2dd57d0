/*
 * Handles action tab clicks. It closes any open action dialog, sends signed-out users to login,
 * and otherwise acts on the Integer tag of the clicked view.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.utils.JumperUtils;

class TabClickListener implements View.OnClickListener {
   final KSingNowPlayFragment fragment;

    TabClickListener(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View v) {
      if(this.fragment.actionDialog != null) {
          this.fragment.actionDialog.cancel();
          this.fragment.actionDialog = null;
      }

      if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
         JumperUtils.JumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT);
      } else {
         // The tag must be an Integer. 0 opens the reason dialog, 1 to 3 send a comment with an
         // empty message, 10001 opens the multi action dialog, and other values do nothing.
         int position = ((Integer)v.getTag()).intValue();
         switch(position) {
         case 0:
             this.fragment.showFillReasonDialog(position);
            return;
         case 1:
         case 2:
         case 3:
             this.fragment.sendComment(position, "");
            return;
         case 10001:
             this.fragment.showMultiActionDialog();
            return;
         default:
            return;
         }
      }
   }
}
