package cn.zenrevik.service;

/**
 * Playback callbacks of the UI process. AIDLPlayDelegateImpl receives them from the remote player
 * and hands them to the delegate set on PlayProxy.
 */
public interface PlayDelegate {

	/**
	 * Playback errors. They cross the binder as ordinals, so the order is shared by both
	 * processes. The network errors lie between NETWORK_ERROR_BEGIN and NETWORK_ERROR_END.
	 */
	enum ErrorCode {
		SUCCESS, UNKNOWN, NO_SDCARD, NO_SPACE, FILENOTEXIST, DECODE_FAILE, NO_DECODER, IO_ERROR,
		NOCOPYRIGHT, NO_NETWORK, ONLYWIFI, DOWNWHENPLAY, OTHERDOWNERR, SERVICEREST,
		NETWORK_ERROR_BEGIN, NETWORK_ERROR_ANTISTEALING, NETWORK_ERROR_DOWNERR, NETWORK_ERROR_END,
		KSING_ONLYWIFI, KSING_FETCH_MSG_FAIL, KSING_PRO_NOT_EXIST, KSING_USER_CANCEL,
		NO_AUTH_NEED_OPEN_VIP, NO_AUTH_NEED_RENEW_VIP_NEXT, NO_AUTH_NEED_RENEW_VIP_OUTTIME,
		NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP
	}

	/** What is playing: a song or a sung work. Crosses the binder as its ordinal. */
	enum PlayContent {
		MUSIC, KSING
	}

	void PlayDelegate_Continue();

	void PlayDelegate_DownloadFinished(String path);

	void PlayDelegate_Failed(ErrorCode err);

	void PlayDelegate_OnRestart();

	void PlayDelegate_Pause();

	void PlayDelegate_PlayProgress(int pos, int sec, int percent);

	void PlayDelegate_PreStart(boolean isCache);

	void PlayDelegate_RealStart(long spend);

	void PlayDelegate_SetMute(boolean bMute);

	void PlayDelegate_SetVolume(int volume);

	void PlayDelegate_Stop(boolean isUser, String msg, int spend);

	void PlayDelegate_WaitForBuffering();

	void PlayDelegate_WaitForBufferingFinish();
}
