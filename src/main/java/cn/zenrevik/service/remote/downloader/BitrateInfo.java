package cn.zenrevik.service.remote.downloader;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;

/**
 * The bitrate and format asked of the convert request ("br" parameter, for example "128kmp3")
 * for a quality.
 */
public final class BitrateInfo {
	private BitrateInfo() {
	}

	/**
	 * Q_AUTO follows the network: the high bitrate on wifi, the low one otherwise; a plain
	 * download (not played) always takes the high one. MV qualities have no bitrate string.
	 */
	public static String getBitrateString(Quality quality, DownType type) {
		switch (quality) {
		case Q_LOW:
			return "48kaac";
		case Q_HIGH:
			return "128kmp3";
		case Q_PERFECT:
			return "320kmp3";
		case Q_LOSSLESS:
			return "2000kflac";
		case Q_AUTO:
			if (type == DownType.SONG || type == DownType.WIFIDOWN || type == DownType.OFFLINE || NetworkStateUtil.isWifi()) {
				return "128kmp3";
			}
			return "48kaac";
		default:
			return null;
		}
	}

}
