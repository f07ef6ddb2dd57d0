/*
 * Handles player errors. It records end times, logs the error codes at level 900 and sends the
 * log. Then, while the fragment has an activity, it either restarts loading once or shows an error
 * dialog.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.player.IMediaPlayer;
import cn.zenrevik.ui.common.KwDialog;

class RoomFragment$7 implements IMediaPlayer.OnErrorListener {
   final RoomFragment roomFragment;

   RoomFragment$7(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public boolean onError(IMediaPlayer player, int what, int extra) {
      this.roomFragment.endLoadStream = System.currentTimeMillis();
      this.roomFragment.endPlay = System.currentTimeMillis();
      StatLogger.logEventWithLevel(LogEvent.PLAY_XC_ERR.name(), "ERR_WHAT:" + what + "|ERR_EXTRA:" + extra, 900);
      this.roomFragment.sendLog();
      if(this.roomFragment.getActivity() != null) {
         int messageId;
         // Code 200 picks its own message; any other code uses the unknown-error text.
         if(what == 200) {
            messageId = R.string.videoview_error_text_invalid_progressive_playback;
         } else {
            messageId = R.string.videoview_error_text_unknown;
         }

         // Example: a first non-200 error with retryTime 0 stops the stream, reloads data and sets
         // retryTime to 1. Another error before a successful prepare, or any error with code 200,
         // shows the dialog.
         if(what != 200 && this.roomFragment.retryTime < 1) {
            this.roomFragment.isInitData = false;
            this.roomFragment.rtmpStop();
            this.roomFragment.initData();
            RoomFragment fragment = this.roomFragment;
            ++fragment.retryTime;
         } else {
            this.roomFragment.videoDialog = new KwDialog(this.roomFragment.getActivity(), -1);
            this.roomFragment.videoDialog.setTitle(R.string.videoview_error_title);
            this.roomFragment.videoDialog.setMessage(messageId);
            this.roomFragment.videoDialog.setOkBtn(R.string.videoview_error_button, new RoomFragment$7$1(this));
            this.roomFragment.videoDialog.setCancelable(true);
            this.roomFragment.videoDialog.setCloseBtnVisible(false);
            this.roomFragment.videoDialog.show();
         }
      }

      // Returns true on every path, including when the fragment has no activity.
      return true;
   }
}
