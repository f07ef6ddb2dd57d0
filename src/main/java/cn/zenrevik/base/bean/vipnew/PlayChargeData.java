package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/** A play charge check, with the list and position to play from afterwards. */
public class PlayChargeData extends MusicChargeData {
	public MusicList musicList;
	public int position;
	public int playType;

	public PlayChargeData(String authType, MusicChargeEntrance entrance, DownloadProxy.Quality quality, List musics) {
		super(authType, entrance, quality, musics);
	}
}
