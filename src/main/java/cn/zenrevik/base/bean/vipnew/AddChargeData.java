/*
 * Extends the base charge check with a listId and an AddToListListener; the constructor only
 * forwards its four arguments to MusicChargeData, so both public fields stay null until assigned.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.util.List;

/** A charge check before adding songs to a list. */
public class AddChargeData extends MusicChargeData {
	public String listId;
	public MineUtility.AddToListListener addToListListener;

	public AddChargeData(String authType, MusicChargeEntrance entrance, DownloadProxy.Quality quality, List musics) {
		super(authType, entrance, quality, musics);
	}
}
