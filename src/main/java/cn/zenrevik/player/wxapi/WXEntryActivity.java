package cn.zenrevik.player.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens with its answer to the sign-in request LoginEntranceFragment sends
 * (SendAuth.Req). A granted sign-in gives a code, with which the user signs in on the third-party
 * path of QQ and Weibo; the screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            UserInfo info = new UserInfo();
            info.setToken(((SendAuth.Resp) resp).code);
            UserManager.getUserInfoMgr().do3rdPartyLogin(info, UserInfo.LOGIN_MODE_WEIXIN);
        }
    }
}
