package cn.zenrevik.service;

/**
 * Download callbacks. In the UI process DownloadProxy wraps one in an AIDLDownloadDelegate; in
 * the remote process the downloader calls it directly.
 */
public interface DownloadDelegate {

	/** Download results; they cross the binder as ordinals. */
	enum ErrorCode {
		SUCCESS, ANTISTEALING_FAILED, NO_NET, NET_ERROR, IO_ERROR, NO_SDCARD, NOSPACE, ONLYWIFI,
		KSING_ONLYWIFI, OTHERS, NO_AUTH_NEED_OPEN_VIP, NO_AUTH_NEED_RENEW_VIP_NEXT,
		NO_AUTH_NEED_RENEW_VIP_OUTTIME, NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP
	}

	/** Where the data of a started task comes from. */
	enum DataSrc {
		NET, LOCAL_PART, LOCAL_FULL, P2P
	}

	void DownloadDelegate_Start(int taskId, String url, String savePath, int fileSize, int startLength, int bitrate, DataSrc dataSrc);

	void DownloadDelegate_Progress(int taskId, int fileSize, int currentSize, float speed);

	void DownloadDelegate_Finish(int taskId, ErrorCode errorCode, String savePath);
}
