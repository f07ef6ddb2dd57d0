package cn.zenrevik.show.ui.room;

import android.telephony.PhoneStateListener;

class RoomFragment$KwShowPhoneStateListener extends PhoneStateListener {
   final RoomFragment roomFragment;

   RoomFragment$KwShowPhoneStateListener(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   /**
    * Stops the stream while a call rings or is active, and resumes it in the current mode once the
    * phone is idle.
    */
   public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      switch(state) {
      // Idle: replays video in mode 1 or audio in mode 2; other modes resume nothing.
      case 0:
         if(this.roomFragment.currentMode == 1) {
            this.roomFragment.playVideo();
         } else if(this.roomFragment.currentMode == 2) {
            this.roomFragment.playAudio();
            return;
         }
         break;
      case 1:
      case 2:
         this.roomFragment.rtmpStop();
         return;
      default:
         return;
      }

   }
}
