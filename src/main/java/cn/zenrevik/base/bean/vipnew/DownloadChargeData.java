package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/** A download charge check; checkedQuality is the quality picked in the quality dialog. */
public class DownloadChargeData extends MusicChargeData {
	public boolean isRing;
	public int level;
	public int checkedQuality;

	public DownloadChargeData(String authType, MusicChargeEntrance entrance, DownloadProxy.Quality quality, List musics,
			boolean isRing, int level) {
		super(authType, entrance, quality, musics);
		this.isRing = isRing;
		this.level = level;
	}
}
