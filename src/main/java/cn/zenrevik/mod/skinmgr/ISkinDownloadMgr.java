package cn.zenrevik.mod.skinmgr;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.SkinInfo;

import java.util.List;

/**
 * Downloads online skins one after another; progress and states reach OBSERVER_SKINDOWNLOAD.
 */
public interface ISkinDownloadMgr extends Lifecycle {
	void addDownloadSkin(SkinInfo info);

	/** The UrlDownloadTasks not yet finished, their extra the SkinInfo. */
	List getDownloadingList();

	/** Drops the finished or failed task of this skin from the downloading list. */
	void updateDownloadStateSkin(SkinInfo info);
}
