/*
 * Adds targetId and targetName to the base charge check; the constructor only forwards its
 * arguments, so both fields start null and are assigned directly.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/** A charge check before collecting songs into a list. */
public class CollectChargeData extends MusicChargeData {
	public String targetId;
	public String targetName;

	public CollectChargeData(String authType, MusicChargeEntrance entrance, DownloadProxy.Quality quality, List musics) {
		super(authType, entrance, quality, musics);
	}
}
