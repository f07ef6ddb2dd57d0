package cn.zenrevik.show.mod.song;

import cn.zenrevik.app.core.Lifecycle;

import java.util.ArrayList;

/**
 * Song requests in a live room: the singer's requestable songs, the songs already requested, and
 * paying for a request. Results arrive through SelectSongObserver (OBSERVER_SELECT_SONG).
 */
public interface ISongMgr extends Lifecycle {
	/** Loads one page of the current singer's requestable songs. */
	void loadRequestSong(int pageNo, int pageSize);

	/** Loads the songs already requested in the current room. */
	void loadSelectedSong();

	/** The loaded requestable songs from start, at most count of them; null before any load. */
	ArrayList getRequestSong(int start, int count);

	/** The loaded requested songs; null before any load. */
	ArrayList getSelectedSong();

	/** Requests (and pays for) a song from the current room's singer. */
	void paySong(String songName, String singerName, String message);
}
