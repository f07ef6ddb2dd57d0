/*
 * Adds an OnFavoriteMusicListener to the base charge check; the constructor only forwards its four
 * arguments to MusicChargeData, so getListener returns null until setFavoriteMusicListener is
 * called, then the last listener set.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.utils.MineUtility.OnFavoriteMusicListener;

import java.util.List;

/** A charge check before marking a song as favourite. */
public class FavoriteChargeData extends MusicChargeData {
	private OnFavoriteMusicListener listener;

	public FavoriteChargeData(String authType, MusicChargeEntrance entrance, DownloadProxy.Quality quality, List musics) {
		super(authType, entrance, quality, musics);
	}

	public void setFavoriteMusicListener(OnFavoriteMusicListener listener) {
		this.listener = listener;
	}

	public OnFavoriteMusicListener getListener() {
		return listener;
	}
}
