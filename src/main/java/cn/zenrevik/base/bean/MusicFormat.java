package cn.zenrevik.base.bean;

/** Audio container formats of a song resource. */
public enum MusicFormat {
	NONE, AAC, MP3, WMA, APE, FLAC, MP4, WAV;

	/** The name shown to the user, e.g. "MP3"; empty for NONE. */
	public String getDisplayName() {
		return this == NONE ? "" : name();
	}
}
