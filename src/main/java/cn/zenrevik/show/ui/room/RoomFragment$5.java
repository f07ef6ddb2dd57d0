/*
 * Handles the player becoming ready. It stamps the load and play times, marks the network status
 * successful, hides the loading overlay, shows or hides the audio-mode panel by currentMode, and
 * then logs the room entry.
 */
package cn.zenrevik.show.ui.room;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.player.IMediaPlayer;

class RoomFragment$5 implements IMediaPlayer.OnPreparedListener {
   final RoomFragment roomFragment;

   RoomFragment$5(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public void onPrepared(IMediaPlayer player) {
      this.roomFragment.endLoadStream = System.currentTimeMillis();
      this.roomFragment.startPlay = System.currentTimeMillis();
      this.roomFragment.setNetStatus(RoomFragment.NETSTATUS.SUCCESS);
      ViewGroup.LayoutParams videoParams = this.roomFragment.mVideoView.getLayoutParams();
      ViewGroup.LayoutParams loadingParams = this.roomFragment.video_loading.getLayoutParams();
      // The overlay is given the video view's size before it is hidden.
      loadingParams.width = videoParams.width;
      loadingParams.height = videoParams.height;
      AppLogger.logDebugToFile("show", "vd gone");
      this.roomFragment.video_loading.setVisibility(View.GONE);
      this.roomFragment.mVideoView.setStreamStop(false);
      // Resetting retryTime restores the single retry that the completion and error listeners
      // allow while it is below 1.
      this.roomFragment.retryTime = 0;
      // Mode 1 hides the audio panel and stops its animation, mode 2 shows it with a looping
      // animation, and any other mode changes nothing.
      if(this.roomFragment.currentMode == 1) {
         if(this.roomFragment.audioAnim != null) {
            this.roomFragment.audioAnim.stop();
         }

         this.roomFragment.contentView.findViewById(R.id.rl_audio_mode).setVisibility(View.GONE);
      } else if(this.roomFragment.currentMode == 2) {
         this.roomFragment.contentView.findViewById(R.id.rl_audio_mode).setVisibility(View.VISIBLE);
         this.roomFragment.ivAudioMode = (ImageView)this.roomFragment.contentView.findViewById(R.id.iv_audio_mode);
         this.roomFragment.ivAudioMode.setImageResource(R.drawable.show_audio_mode);
         this.roomFragment.audioAnim = (AnimationDrawable)this.roomFragment.ivAudioMode.getDrawable();
         this.roomFragment.audioAnim.setOneShot(false);
         this.roomFragment.audioAnim.start();
      }

      // Logged at level 0 with the current singer's id, so mCurrentSinger must be set when
      // playback is prepared.
      StatLogger.logEventWithLevel(LogEvent.ENTER_ROOM.name(), "ROOMID:" + this.roomFragment.mCurrentSinger.getId(), 0);
   }
}
