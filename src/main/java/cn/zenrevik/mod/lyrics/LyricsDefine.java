package cn.zenrevik.mod.lyrics;

/**
 * Types shared by the lyrics module and the screens that show lyrics and pictures.
 */
public final class LyricsDefine {
	private LyricsDefine() {
	}

	/** Progress of fetching lyrics or a picture. */
	public enum DownloadStatus {
		NONE, BEGIN, SUCCESS, FAILED
	}

	/** State of the lyrics search for the playing song. */
	public enum LyricsSearchStatus {
		INITIALIZATION, SEARCHING, SUCCESS, FAIL, CANCEL
	}

	/** LRC: one time per line; LRCX: lines with word times, sung word by word. */
	public enum LyricsType {
		LRC, LRCX
	}

	/** Pictures the module fetches for the playing song. */
	public enum ImageType {
		BACKGROUNDPIC("bkpic"), HEADPIC("headpic");

		private final String str;

		ImageType(String str) {
			this.str = str;
		}

		/** The name used in cache keys and file names. */
		public String getString() {
			return str;
		}
	}

	/** Where playback stands in the lyrics: the line, and how much of it (0 to 100) is sung. */
	public static class LyricsPlayInfo {
		public int lineIndex;
		public int percentage;
	}

	/** One result of a lyrics search. */
	public static class LyricsListItem {
		public String songName;
		public String artist;
		/** Address of the lyrics text. */
		public String url;
	}
}
