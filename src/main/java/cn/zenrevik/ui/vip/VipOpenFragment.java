package cn.zenrevik.ui.vip;

import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.ActionType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.PayUrlUtil;
import cn.zenrevik.ui.web.WebFragment;

/**
 * The music package page: open, renew or upgrade the download VIP. The type says which:
 * 1 and 4 renew, 3 and 7 upgrade, any other (2 and 8 free package, ...) open.
 */
public class VipOpenFragment extends WebFragment {

    private int type;

    public void setType(int type) {
        this.type = type;
        setTitleEx("音乐包");
        setUrl(ConfigKeys.VIP_NEW_PAY_URL.getValue() + "/andrVip.jsp?"
                + PayUrlUtil.getVipSubUrl(null, AuthType.DOWNLOAD, actionOf(type)));
        if (webView != null) {
            loadUrl(getUrl());
        }
    }

    static ActionType actionOf(int type) {
        switch (type) {
            case 1:
            case 4:
                return ActionType.RENEW_VIP;
            case 3:
            case 7:
                return ActionType.UPGRADE_VIP;
            default:
                return ActionType.OPEN_VIP;
        }
    }
}
