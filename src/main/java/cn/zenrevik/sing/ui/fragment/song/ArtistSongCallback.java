/*
 * Message sent through ObserverManager to OBSERVER_KSING_UPDATE_UI observers. call() logs a line
 * and passes the stored string to KSING_UI_UPDATE_NOTIFY. registerUiUpdate fills songName with the
 * singer count parsed from the hot-works response.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.core.observers.ext.KsingUiUpdateObeserver;
import cn.zenrevik.observer.Message2;

class ArtistSongCallback extends Message2 {
	final KSingSongerListMusicFragment fragment;
	final String songName;

	ArtistSongCallback(KSingSongerListMusicFragment fragment, String songName) {
		this.fragment = fragment;
		this.songName = songName;
	}

	@Override
	public void call() {
		// Sends songName with KSingArtistFragment.TAG as its flag. ob must be a
		// KsingUiUpdateObeserver.
		AppLogger.logFatal("本地录音暂停通知", "");
		((KsingUiUpdateObeserver) this.ob).KSING_UI_UPDATE_NOTIFY(songName,
				KSingArtistFragment.TAG);
	}

}
