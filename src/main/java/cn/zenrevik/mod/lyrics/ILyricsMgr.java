package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.Music;

/**
 * Lyrics (and the pictures shown with them) of the playing song. Results are announced to the
 * LyricObserver observers.
 */
public interface ILyricsMgr extends Lifecycle {
	ILyrics getLyrics();

	/** The word-timed lyrics when there are some, else the plain ones. */
	ILyrics getExtLyrics();

	LyricsDefine.LyricsSearchStatus getLyricsSearchStatus();

	/** Fetches the lyrics of a song being downloaded, so they are there when it plays. */
	void downloadLyrics(Music music);

	void searchLyricsList(String songName, String artist);

	void resetLyrics(LyricsDefine.LyricsListItem item);

	long getOffset();

	void setOffset(long offset);

	void saveLyricOffset(Music music, long offset);

	void setTextSize(int size);

	Bitmap getHeadPic();

	Bitmap getBackgroundPic();

	void searchBackgroudPic(String artist);

	void resetSearchBackPicCount();

	void showBackgroundPic();

	void closeBackgroundPic();
}
