package cn.zenrevik.mod.vip;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * The download VIP (music package) of the current user.
 */
public interface IVipMgr extends Lifecycle {

    /**
     * True when the logged-in user holds a package that has not expired. A free package (type 0)
     * counts only when countFree is true.
     */
    boolean isVip(boolean countFree);

    /**
     * 1 when a song of this quality may be downloaded; otherwise the reason, as
     * VipDownloadController.showPrompt reads it: -1 not logged in, -2 no package, -3 package
     * expired, -4 balance used up.
     */
    int downResourceCheck(DownloadProxy.Quality quality);

    void setAllUserPackageInfo(List vipUserInfos);
}
