/*
 * On playback completion, restarts the show once via showStarted; retryTime then blocks further
 * restarts until onPrepared resets it to 0.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.show.player.IMediaPlayer;

class RoomFragment$6 implements IMediaPlayer.OnCompletionListener {
   final RoomFragment roomFragment;

   RoomFragment$6(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public void onCompletion(IMediaPlayer player) {
      if(this.roomFragment.retryTime < 1) {
         this.roomFragment.showStarted();
         RoomFragment fragment = this.roomFragment;
         ++fragment.retryTime;
      }

   }
}
