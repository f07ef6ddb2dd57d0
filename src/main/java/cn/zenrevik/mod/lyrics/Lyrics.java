/*
 * Parses LRC text into two parallel lists, start times and texts, sorted by time. parse reads the
 * run of time tags at the start of each line, makes one entry per tag that points at the shared
 * text, then sorts the entries. getNowPlaying subtracts the offset from the position and finds the
 * last line already started.
 */
package cn.zenrevik.mod.lyrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyrics parsed from LRC text: lines "[mm:ss.xx]text" (several time tags may share one text;
 * "[offset:n]" shifts all lines by n ms). Lines are kept in time order.
 */
class Lyrics implements ILyrics {
	/**
	 * Minutes, seconds and an optional fraction after '.' or ':'.
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
	private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]");

	private final List<String> sentences = new ArrayList<String>();
	private final List<Integer> startTimes = new ArrayList<Integer>();
	private long offset;

	/** Parses LRC text; null when it holds no timed line. */
	static Lyrics parse(String text) {
		if (text == null) {
			return null;
		}
		final List<long[]> order = new ArrayList<long[]>();
		final List<String> texts = new ArrayList<String>();
		long fileOffset = 0;
		for (String raw : text.split("\\r?\\n")) {
			String line = raw.trim();
			Matcher off = OFFSET_TAG.matcher(line);
			// An offset line overwrites the file offset, so the last one wins, and it adds no
			// lyric line.
			if (off.find()) {
				fileOffset = Long.parseLong(off.group(1));
				continue;
			}
			Matcher m = TIME_TAG.matcher(line);
			List<Integer> times = new ArrayList<Integer>();
			int end = 0;
			// Only tags that follow each other from the start of the line count. "[00:01]a[00:02]"
			// gives one time, with the text "a[00:02]".
			while (m.find() && m.start() == end) {
				int ms = Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000;
				if (m.group(3) != null) {
					// Padding scales the fraction to milliseconds: "5" gives 500, "25" gives 250.
					// So [01:02.25] is 60000+2000+250 = 62250 ms.
					String frac = (m.group(3) + "00").substring(0, 3);
					ms += Integer.parseInt(frac);
				}
				times.add(ms);
				end = m.end();
			}
			for (int t : times) {
				order.add(new long[] { t, texts.size() });
				texts.add(line.substring(end).trim());
			}
		}
		if (order.isEmpty()) {
			return null;
		}
		Collections.sort(order, new java.util.Comparator<long[]>() {
			@Override
			public int compare(long[] a, long[] b) {
				// Equal times are ordered by text index, which keeps file order among duplicates.
				return a[0] < b[0] ? -1 : (a[0] == b[0] ? (int) (a[1] - b[1]) : 1);
			}
		});
		Lyrics lyrics = new Lyrics();
		for (long[] entry : order) {
			lyrics.startTimes.add((int) entry[0]);
			lyrics.sentences.add(texts.get((int) entry[1]));
		}
		lyrics.offset = fileOffset;
		return lyrics;
	}

	@Override
	public LyricsDefine.LyricsType getType() {
		return LyricsDefine.LyricsType.LRC;
	}

	@Override
	public List<String> getAllSentences() {
		return sentences;
	}

	@Override
	public List<Integer> getSenStartTime() {
		return startTimes;
	}

	@Override
	public long getOffset() {
		return offset;
	}

	@Override
	public void setOffset(long offset) {
		this.offset = offset;
	}

	@Override
	public boolean getNowPlaying(long position, LyricsDefine.LyricsPlayInfo info) {
		if (startTimes.isEmpty()) {
			return false;
		}
		long pos = position - offset;
		if (pos < startTimes.get(0)) {
			info.lineIndex = 0;
			info.percentage = 0;
			return false;
		}
		int index = startTimes.size() - 1;
		for (int i = 1; i < startTimes.size(); i++) {
			if (startTimes.get(i) > pos) {
				index = i - 1;
				break;
			}
		}
		info.lineIndex = index;
		if (index + 1 < startTimes.size()) {
			long start = startTimes.get(index);
			long length = startTimes.get(index + 1) - start;
			info.percentage = length <= 0 ? 100 : (int) Math.min(100, (pos - start) * 100 / length);
		} else {
			// The last line has no end time, so it counts as fully sung once it is reached.
			info.percentage = 100;
		}
		return true;
	}
}
