/*
 * Prepares the room screen when this message's call() runs. It warns when the network is not Wi-Fi
 * and, if a singer is set, marks the status as loading and asks the room manager to enter that
 * singer's room, showing a blocking dialog if entry is refused. It then sets the sign-in and coin
 * badges from the current user, wipes chat, audience and playback when a reload was requested, and
 * requests the gift list if none is held.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.common.KwDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

class RoomFragment$27 extends VersionedMessage {
   final RoomFragment roomFragment;

   RoomFragment$27(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public void call() {
      // Serves both as the 1 that is shifted to today's bit and as the flag; it drops to 0 when
      // that bit is set.
      int notSigned = 1;
      // Only a toast is shown; room entry goes on without Wi-Fi.
      if(!NetworkStateUtil.isWifi()) {
         ToastUtils2.showToast(this.roomFragment.getActivity().getResources().getString(R.string.network_not_wifi));
      }

      SignInfo signInfo;
      if(this.roomFragment.mCurrentSinger != null) {
         this.roomFragment.setNetStatus(RoomFragment.NETSTATUS.LOADING);
         if(!UserManager.getRoomManager().entryRoom(this.roomFragment.mCurrentSinger)) {
            this.roomFragment.videoDialog = new KwDialog(this.roomFragment.getActivity(), -1);
            this.roomFragment.videoDialog.setTitle(R.string.videoview_error_title);
            this.roomFragment.videoDialog.setMessage(R.string.alert_retry_enter_room);
            this.roomFragment.videoDialog.setOkBtn(R.string.videoview_error_button, new RoomFragment$27$1(this));
            // The dialog cannot be cancelled and has no close button, so the OK button is the only
            // way out.
            this.roomFragment.videoDialog.setCancelable(false);
            this.roomFragment.videoDialog.setCloseBtnVisible(false);
            this.roomFragment.videoDialog.show();
         }
      }

      UserPageInfo currentUser = UserManager.getUserMgr().getCurrentUser();
      signInfo = currentUser.getSignInfo();
      if(signInfo != null) {
         long signDays = Long.valueOf(signInfo.getSignDays());
         // Server time is in seconds; it is scaled to milliseconds for formatting.
         long systemTime = Long.valueOf(currentUser.getSystemtime()).longValue();
         // day of month of the server time, used as a bit index into the sign-in mask
         int day = Integer.valueOf((new SimpleDateFormat("yyyyMMdd", Locale.CHINA)).format(Long.valueOf(systemTime * 1000L)).substring(6)).intValue();
         // Every day d maps to bit d-1 (the 1st tests bit 0, the 15th tests bit
         // 14, mask 16384).
         int bit = day - 1;

         // Example: day 7 tests mask 64, so signDays 64 sets notSigned to 0 and hides rl_sign,
         // while signDays 0 shows it.
         if((signDays & (long)(notSigned << bit)) > 0L) {
            notSigned = 0;
         }

         if(notSigned != 0) {
            this.roomFragment.rl_sign.setVisibility(View.VISIBLE);
         } else {
            this.roomFragment.rl_sign.setVisibility(View.GONE);
         }
      }

      String vipAwardStatus = currentUser.getVipawardstatus();
      // Any status other than "0" or "1" leaves rl_getcoin as it was.
      if("0".equals(vipAwardStatus)) {
         this.roomFragment.rl_getcoin.setVisibility(View.VISIBLE);
      } else if("1".equals(vipAwardStatus)) {
         this.roomFragment.rl_getcoin.setVisibility(View.GONE);
      }

      // Clearing the flag makes the wipe run once per reload request.
      if(this.roomFragment.reload) {
         this.roomFragment.clearChatRecord();
         this.roomFragment.clearAudience();
         this.roomFragment.audienceText.setText("\u89c2\u4f17");
         this.roomFragment.mVideoView.stopPlayback();
         this.roomFragment.reload = false;
      }

      if(UserManager.getRoomManager().getGiftData() == null) {
         UserManager.getRoomManager().getGiftList();
      }

   }
}
