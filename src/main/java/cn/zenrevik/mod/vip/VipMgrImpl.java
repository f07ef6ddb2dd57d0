/*
 * Answers VIP questions from the login state and the VipInfo held by UserManager's user manager.
 * isVip and downResourceCheck apply the same login, presence and expiry checks in the same order.
 * downResourceCheck first looks at the config switch, and last at the balance for the requested
 * quality. init loads the remote VIP config into ConfigManager in the background. The package list
 * setter passes straight through to the user manager.
 */
package cn.zenrevik.mod.vip;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * Reads the package from the user's VipInfo: type below 0 means none, type 0 the free package,
 * status above 0 days since it expired; days is the song balance, points the lossless balance.
 * With the VIP switch ("vip", "vip_on") off every download is allowed.
 */
public class VipMgrImpl implements IVipMgr {

    /**
     * The fetch runs asynchronously, and only a finished, OK answer changes anything. Failures
     * leave the stored config as it was.
     */
    @Override
    public void init() {
        // The VIP config (fee switch VipFeeOpen, prices and counts): key=value lines, kept in the
        // "vipconfig" section; the cached fee switch is read again from it.
        new HttpClient2().asyncGet(UrlManagerUtils2.getVipConfigUrl(), new HttpListener() {
            @Override
            public void IHttpNotifyStart(HttpClient2 client, int contentLength, HttpResponse2 response) {
            }

            @Override
            public void IHttpNotifyProgress(HttpClient2 client, int totalLength, int currentLength, byte[] data, int dataLength) {
            }

            @Override
            public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
            }

            @Override
            public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
                // A null body is skipped, so a successful answer with no data writes nothing.
                if (response == null || !response.isOk() || response.dataToString() == null) {
                    return;
                }
                for (String line : response.dataToString().split("\n")) {
                    // eq <= 0 skips lines with no "=" and lines that start with "=". Splitting
                    // happens at the first "=", so "a=b=c" gives key "a" and value "b=c". Trimming
                    // also removes a trailing "\r" from Windows line endings.
                    int eq = line.indexOf('=');
                    if (eq <= 0) {
                        continue;
                    }
                    String key = line.substring(0, eq).trim();
                    String value = line.substring(eq + 1).trim();
                    // Values are typed by content. "VipFeeOpen=true" is stored as a boolean,
                    // "price=15" as an int, and anything else as a string. Only the exact
                    // lowercase "true" and "false" count as booleans.
                    if ("true".equals(value) || "false".equals(value)) {
                        ConfigManager.setBoolean("vipconfig", key, Boolean.parseBoolean(value), false);
                    } else if (StringUtils2.isNumeric(value)) {
                        ConfigManager.setIntValue("vipconfig", key, Integer.parseInt(value), false);
                    } else {
                        ConfigManager.setString("vipconfig", key, value, false);
                    }
                }
                MusicChargeUtils.mMusicMonthlySwitch = null;
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isVip(boolean countFree) {
        // A user who is not logged in, a missing VipInfo, a negative type or a positive status
        // (expired) all give false.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN) {
            return false;
        }
        VipInfo vipInfo = UserManager.getUserInfoMgr().getVipInfo();
        if (vipInfo == null || vipInfo.getType() < 0 || vipInfo.getStatus() > 0) {
            return false;
        }
        // For example, an active type 0 package returns countFree, while an active type 2 package
        // returns true either way.
        return countFree || vipInfo.getType() != 0;
    }

    @Override
    public int downResourceCheck(DownloadProxy.Quality quality) {
        // With the switch off, or unset because the default is false, 1 is returned before the
        // login is even checked.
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
        // Expiry is checked before the balance, so an expired package reports -3 even when a
        // balance remains.
        if (vipInfo.getStatus() > 0) {
            return -3;
        }
        // Lossless and perfect quality draw on points; every other quality draws on days. With
        // days 5 and points 0, a normal download returns 1 but a lossless one returns -4.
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
