package cn.zenrevik.sing.ui.fragment.sing;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallStateListener extends PhoneStateListener {
	final KSingProcessedFragment fragment;
	PhoneCallStateListener(KSingProcessedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Ringing or an active call pauses playback and records that. On idle, only call-paused
		// playback resumes, and the record is cleared.
		switch (state) {
		// 通话状态
		case TelephonyManager.CALL_STATE_OFFHOOK:
		// 响铃状态
		case TelephonyManager.CALL_STATE_RINGING:
			if (fragment.player != null && fragment.player.isPlaying()) {
				fragment.player.pause();
				fragment.pausedByCall = true;
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (fragment.player != null && !fragment.player.isPlaying() && fragment.pausedByCall) {
				fragment.player.start();
			}
			fragment.pausedByCall = false;
			break;
		default:
			break;
		}
	}
}
