package cn.zenrevik.mod.vip;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * Reads the package from the user's VipInfo: type below 0 means none, type 0 the free package,
 * status above 0 days since it expired; days is the song balance, points the lossless balance.
 * With the VIP switch ("vip", "vip_on") off every download is allowed.
 */
public class VipMgrImpl implements IVipMgr {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isVip(boolean countFree) {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN) {
            return false;
        }
        VipInfo vipInfo = UserManager.getUserInfoMgr().getVipInfo();
        if (vipInfo == null || vipInfo.getType() < 0 || vipInfo.getStatus() > 0) {
            return false;
        }
        return countFree || vipInfo.getType() != 0;
    }

    @Override
    public int downResourceCheck(DownloadProxy.Quality quality) {
        if (!ConfigManager.getBoolValue("vip", "vip_on", false)) {
            return 1;
        }
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN) {
            return -1;
        }
        VipInfo vipInfo = UserManager.getUserInfoMgr().getVipInfo();
        if (vipInfo == null || vipInfo.getType() < 0) {
            return -2;
        }
        if (vipInfo.getStatus() > 0) {
            return -3;
        }
        boolean lossless = quality == DownloadProxy.Quality.Q_LOSSLESS || quality == DownloadProxy.Quality.Q_PERFECT;
        int balance = lossless ? vipInfo.getPoints() : vipInfo.getDays();
        if (balance <= 0) {
            return -4;
        }
        return 1;
    }

    @Override
    public void setAllUserPackageInfo(List vipUserInfos) {
        UserManager.getUserInfoMgr().setAllUserPackageInfo(vipUserInfos);
    }
}
