package cn.zenrevik.service.remote.downloader;

/**
 * Bitrate record of a downloaded or cached song: which file holds song rid, and at what bitrate.
 */
public class DownloadSongInfo {
	public long rid;
	public int bitrate;
	public String path;

	public DownloadSongInfo(long rid, int bitrate, String path) {
		this.rid = rid;
		this.bitrate = bitrate;
		this.path = path;
	}
}
