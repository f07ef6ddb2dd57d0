/*
 * Click listener for one login-mode cell. onClick compares the stored id with the QQ, Weibo and
 * WeChat layout ids, logs a stat line naming the channel, then starts that SDK's authorization.
 * The QQ and Weibo results go to the listener objects handed to their SDKs, and WeChat's answer
 * arrives outside this class. An id matching none of the three does nothing.
 */
package cn.zenrevik.ui.userinfo.utils;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.userinfo.SinaOAuthUiListener;
import cn.zenrevik.ui.userinfo.SsoFactory;
import cn.zenrevik.ui.userinfo.TencentOAuthUiListener;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * A cell of the login-mode grid: starts the QQ, WeChat or Weibo login its id names, as the login
 * page's own buttons do.
 */
public class KuwoLoginModeListenner implements View.OnClickListener {

    private static final String TAG = "KuwoLoginModeListenner";

    private final Activity activity;
    /**
     * A view id compared against the layout ids below, not the id of the clicked view v.
     */
    private final int modeId;

    public KuwoLoginModeListenner(Activity activity, int modeId) {
        this.activity = activity;
        this.modeId = modeId;
    }

    @Override
    public void onClick(View v) {
        if (modeId == R.id.login_qq_layout) {
            StatLogger.log(LogAction.LOGIN.toString(), "LOGINTYPE:NOTAUTO|LOGINGBY:QQ");
            Tencent tencent = SsoFactory.getTencentInstance();
            // The factory may give no instance; then the click only logs the stat line.
            if (tencent != null) {
                try {
                    // Failures inside the SDK call are logged so the click handler doesn't crash.
                    tencent.login(activity, "all", new TencentOAuthUiListener());
                } catch (Exception e) {
                    AppLogger.logError(TAG, e);
                }
            }
        } else if (modeId == R.id.login_sina_layout) {
            StatLogger.log(LogAction.LOGIN.toString(), "LOGINTYPE:NOTAUTO|LOGINGBY:SINA");
            SsoHandler ssoHandler = SsoFactory.getSsoInstance();
            if (ssoHandler != null) {
                try {
                    ssoHandler.authorize(new SinaOAuthUiListener());
                } catch (Exception e) {
                    AppLogger.logError(TAG, e);
                }
            }
        } else if (modeId == R.id.login_wx_layout) {
            StatLogger.log(LogAction.LOGIN.toString(), "LOGINTYPE:NOTAUTO|LOGINGBY:WEIXIN");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", true);
            // Without the WeChat app installed nothing is sent, and the user gets no feedback
            // beyond the stat line.
            if (api.isWXAppInstalled()) {
                api.registerApp("YOUR_WEIXIN_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                // Asks for the user-info scope; state is returned with the answer.
                req.scope = "snsapi_userinfo";
                req.state = "sampleapp";
                api.sendReq(req);
            }
        }
    }
}
