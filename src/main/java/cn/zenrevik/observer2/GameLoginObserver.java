/*
 * Declares paired success and failure callbacks for sending a verify code, for login and for a
 * name uniqueness check; each failure carries a String info.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;

public interface GameLoginObserver extends Observer{

    public void onVerifyCodeSendSucc();

    public void onVerifyCodeSendFail(String info);

    public void onLoginSucc(GameLoginResult info);

    public void onLoginFail(String info);

    public void onNameNonUnique(String info);

    public void onNameUnique();
}
