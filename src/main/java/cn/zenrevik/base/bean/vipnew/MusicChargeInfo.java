package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The charge answers the server gave for one song, per quality: one set for playing and one for
 * downloading. A quality without an answer gives null.
 */
public class MusicChargeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public final Map<DownloadProxy.Quality, MusicAuthResult> playResults = new HashMap<DownloadProxy.Quality, MusicAuthResult>();
	public final Map<DownloadProxy.Quality, MusicAuthResult> downloadResults = new HashMap<DownloadProxy.Quality, MusicAuthResult>();

	public MusicAuthResult getPlayAuthResult(DownloadProxy.Quality quality) {
		return playResults.get(quality);
	}

	public MusicAuthResult getDownloadAuthResult(DownloadProxy.Quality quality) {
		return downloadResults.get(quality);
	}

	/** The download answer; its callers are the download quality dialogs. */
	public MusicAuthResult getAuthResult(DownloadProxy.Quality quality) {
		return getDownloadAuthResult(quality);
	}

	public MusicChargeConstant.MusicChargeType getPlayChargeType(DownloadProxy.Quality quality) {
		return typeOf(getPlayAuthResult(quality));
	}

	public MusicChargeConstant.MusicChargeType getDownloadChargeType(DownloadProxy.Quality quality) {
		return typeOf(getDownloadAuthResult(quality));
	}

	/** The play charge type; its caller checks a song before playing it. */
	public MusicChargeConstant.MusicChargeType getChargeType(DownloadProxy.Quality quality) {
		return getPlayChargeType(quality);
	}

	private static MusicChargeConstant.MusicChargeType typeOf(MusicAuthResult result) {
		return result == null ? null : result.chargeType;
	}
}
