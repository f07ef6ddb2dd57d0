package cn.zenrevik.service.remote.downloader;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.remote.downloader.strategies.IStrategy;

/**
 * One task of the remote downloader: what to fetch (a song by rid, a sung work by wid, or a plain
 * url), where it goes, and what the convert request answered for it.
 */
public class DownloadTask {
	/** What the convert request answered: the real address, its signature, format and bitrate. */
	public static class AntiResult {
		public String url;
		public String sig;
		public String format;
		public int bitrate;
	}

	public int id;
	public DownGroup group;
	public DownType type;
	public Quality quality;
	public Music music;
	/** Sung work id, for KSING tasks. */
	public long wid;
	/** Address of a plain file or sung-work task; song tasks get theirs from the convert request. */
	public String url;
	public String savePath;
	public String tempPath;
	public String format;
	public int bitrate;
	public AntiResult antiResult;
	IStrategy strategy;
	DownloadMgr.Notifier notifier;
	HttpClient2 client;
	int startPos;
	long startTime;
	boolean removed;
}
