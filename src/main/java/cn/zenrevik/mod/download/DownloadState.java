package cn.zenrevik.mod.download;

/**
 * State of a download task. Stored by ordinal (game downloads keep it in their database), so new
 * states go at the end.
 */
public enum DownloadState {
	Waiting, Preparing, Downloading, Paused, Failed, Finished
}
