/*
 * Maps phone call states onto the player's focus handling: a ringing or off-hook call is treated
 * like a permanent focus loss that stores no volume, and a return to idle is treated as a focus
 * gain.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class KwPhoneStateListener extends PhoneStateListener {
	final PlayManager playManager;

	KwPhoneStateListener(PlayManager playManager) {

		this.playManager = playManager;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state){
		case TelephonyManager.CALL_STATE_RINGING:
		case TelephonyManager.CALL_STATE_OFFHOOK:{
			playManager.onLostAudioFocus(false);
			break;
		}
		case TelephonyManager.CALL_STATE_IDLE:{
			playManager.onGainAudioFocus();
			break;
		}
		
		}
	}

}
