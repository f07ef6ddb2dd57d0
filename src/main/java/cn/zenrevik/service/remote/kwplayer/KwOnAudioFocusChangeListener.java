package cn.zenrevik.service.remote.kwplayer;

import android.annotation.SuppressLint;
import android.media.AudioManager;

@SuppressLint("NewApi")
class KwOnAudioFocusChangeListener implements
		AudioManager.OnAudioFocusChangeListener {

	final PlayManager playManager;

	KwOnAudioFocusChangeListener(PlayManager playManager) {
		this.playManager = playManager;

	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		// Permanent loss, transient loss and gain are handled. Other focus changes are ignored, and transient
		// loss records the volume to fade back to.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
			playManager.onLostAudioFocus(true);
			break;
		}
		case AudioManager.AUDIOFOCUS_LOSS: {
			playManager.onLostAudioFocus(false);
			break;
		}
		case AudioManager.AUDIOFOCUS_GAIN: {
			playManager.onGainAudioFocus();
			break;
		}

		}

	}

}
