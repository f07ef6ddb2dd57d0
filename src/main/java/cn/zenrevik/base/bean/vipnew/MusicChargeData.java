package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * One charge check: whether it is for playing or downloading ("play" / "download"), where it
 * started, the quality asked for and the songs. Subclasses carry what the action needs after the
 * check.
 */
public class MusicChargeData {
	private final String authType;
	private final MusicChargeEntrance entrance;
	private final DownloadProxy.Quality chargeQuality;
	private final List<Music> musics;
	private String chargeResult;

	public MusicChargeData(String authType, MusicChargeEntrance entrance, DownloadProxy.Quality quality, List musics) {
		this.authType = authType;
		this.entrance = entrance;
		this.chargeQuality = quality;
		this.musics = musics;
	}

	public String getAuthType() {
		return authType;
	}

	public MusicChargeEntrance getEntrance() {
		return entrance;
	}

	public List<Music> getMusics() {
		return musics;
	}

	/** The server's answer to the check, or null before it came. */
	public String getChargeResult() {
		return chargeResult;
	}
}
