package cn.zenrevik.mod.lyrics;

import java.util.List;

/**
 * Lyrics of one song: its lines with their start times, and where a play position falls in them.
 */
public interface ILyrics {
	LyricsDefine.LyricsType getType();

	List<String> getAllSentences();

	/** Start time (ms) of each line, before the offset is applied. */
	List<Integer> getSenStartTime();

	/** Shift (ms) added to the line times; a positive offset shows lines later. */
	long getOffset();

	void setOffset(long offset);

	/**
	 * Fills info with the line playing at position (ms) and how much of it is sung; false if
	 * position lies before the first line or there are no lines.
	 */
	boolean getNowPlaying(long position, LyricsDefine.LyricsPlayInfo info);
}
