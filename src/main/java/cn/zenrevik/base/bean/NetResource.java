package cn.zenrevik.base.bean;

import java.io.Serializable;

/** One downloadable file of a song: its quality, bitrate (kbps), format and size in bytes. */
public class NetResource implements Serializable {
	private static final long serialVersionUID = 1L;

	public MusicQuality quality;
	public int bitrate;
	public MusicFormat format;
	public int size;
	/** The file suffix of the format, e.g. "MP3"; empty without a format. */
	public String suffix;

	public NetResource(MusicQuality quality, int bitrate, MusicFormat format, int size) {
		this.quality = quality;
		this.bitrate = bitrate;
		this.format = format;
		this.size = size;
		this.suffix = format == null ? "" : format.name();
	}
}
