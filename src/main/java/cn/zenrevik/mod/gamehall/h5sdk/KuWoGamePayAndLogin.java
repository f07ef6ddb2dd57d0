/*
 * Lazily created singleton that starts an H5 SDK payment and answers login-state queries from
 * stored config values. Pay reads the account uid, user name, session id and gid saved under the
 * "login_" keys, and shows the bind-account tips screen when any of the three strings is empty. It
 * then builds the pay URL with BuildPayUrl and opens GameWebActivity from MainActivity's instance,
 * passing a PayBean that carries the URL, gid, callback and orientation. isLogin checks the same
 * login_uid key, and getLoginInfo reports the stored guid and nickname as JSON text.
 */
package cn.zenrevik.mod.gamehall.h5sdk;

import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;
import cn.zenrevik.ui.gamehall.h5sdk.activity.GameWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KuWoGamePayAndLogin {

    /**
     * This base already ends with "?", so BuildPayUrl appends "userId=" directly with no
     * separator.
     */
    private String PAY_URL="https://pay.vendor.example/pay/requestH5sdkPay?";
    private static KuWoGamePayAndLogin instance;
    /**
     * Holds the JSON text from the most recent getLoginInfo call; nothing else writes it.
     */
    private String userLogin=null;
    private KuWoGamePayAndLogin(){}

    public interface PayResult {

        /**
         * 充值结果回调
         */
        public void paySuccessOrNot(boolean rst);
    }

    /**
     * Only the three name values are URL-encoded as UTF-8; ids, money, ext and session values are
     * appended as given. A null name makes URLEncoder throw NullPointerException.
     * UnsupportedEncodingException is logged and turned into a null return.
     */
    private String BuildPayUrl(String userName, String goodsId, String egretOrderId,
                              String gameId, String money, String userId, String ext,
                              String goodsName, String accountUserId, String accountUserName, String accountSessionid, int accountGid) {

       
        try {
            String payUrl = PAY_URL +"userId="+userId + "&userName=" + URLEncoder.encode(userName, "utf-8") 
            		 + "&goodsId=" + goodsId 	+ "&goodsName=" + URLEncoder.encode(goodsName, "utf-8")
            		  + "&money="+money 
            		  + "&egretOrderId="+egretOrderId+ "&ext="+ ext
            		  + "&gameId="+ gameId+ "&kwUserId="+ accountUserId+ "&kwUserName="+URLEncoder.encode( accountUserName, "utf-8")
            		  + "&kwSessionid="+accountSessionid+"&kwGid="+accountGid + "&type=android"
            		  +"&sdkType=h5sdk";
            
          
            return payUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The method is synchronized so that two threads making the first call cannot each create an
     * instance.
     */
    public static synchronized KuWoGamePayAndLogin getInstance() {
        if (instance == null) {
            instance = new KuWoGamePayAndLogin();
        }
        return instance;
    }
    public void Pay(String userName, String goodsId, String egretOrderId,
                    String gameId, String money, String userId, String goodsName,
                    PayResult paylst) {
    	paylst.paySuccessOrNot(true);
    	// Missing keys read as empty strings and a gid of 0, which makes the emptiness check below
    	// pick them up.
    	String accountUserId=ConfigManager.getStringValue("", "login_uid", "");
    	
    	String accountUserName=ConfigManager.getStringValue("", "login_username", "");
    	String accountSessionid=ConfigManager.getStringValue("", "login_sid", "");
    	int accountGid=ConfigManager.getIntValue("", "login_gid", 0);
    	if(TextUtils.isEmpty(accountUserId)||TextUtils.isEmpty(accountUserName)||TextUtils.isEmpty(accountSessionid)){
    		showNotRegist(accountGid);
    	}
    	String url= BuildPayUrl( userName,  goodsId,  "",
                 gameId,  money,  userId,  "",
                 goodsName,  accountUserId,  accountUserName,  accountSessionid,  accountGid);
    	PayBean payBean= new PayBean();
        //启动带有webview的activity
        Intent intent = new Intent(MainActivity.getInstance(), GameWebActivity.class);
        payBean.setPayUrl(url);
        payBean.setGid(accountGid);
        payBean.setResult(paylst);
        payBean.setScreenOrientation("portrait");
        // PayBean travels as a Serializable extra, so everything it holds, including the callback,
        // is serialized with the Intent.
        intent.putExtra("payBean", payBean);
        MainActivity.getInstance().startActivity(intent);
    }
    /**
     * 获取已经登录的用户信息
     */
    public String getLoginInfo(){
      
    	// The guid comes from the "game" section as a long, defaulting to 0; the nickname comes
    	// from the default section. Example: guid 123 and nickname "abc" give
    	// {"uid":"123","nickName":"abc"}.
    	String uid=ConfigManager.getLongValue("game", "game_guid",0L) + "";
    	String nickName=ConfigManager.getStringValue("", "login_game_nickname", "");
    	userLogin="{\"uid\":\""+uid+"\",\"nickName\":\""+nickName+"\"}";
    	return userLogin;
    }
    
    /**
     * 判断是否已经登录
     */
    public boolean isLogin(){
    	
    	 // Only login_uid is checked here, whereas Pay also requires the user name and session id.
    	 return !TextUtils.isEmpty(ConfigManager.getStringValue("", "login_uid", ""));
    }
    
    /**
     * 提示用户未绑定
     */
    public void showNotRegist(int gid){
        String title="您好！当前为游戏试玩模式，为保障充值安全，试玩模式不可以进行该操作。请绑定账号后再进行充值。";
        String ok="绑定账号";
        String cancel = "取消";
        // The gid is forwarded so that the tips screen is tied to the game being paid for.
        GameH5sdkUIMgr.jumpH5sdkTipsActivity(gid, title, ok, cancel);
    }
}
