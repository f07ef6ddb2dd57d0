/*
 * Empty GameLoginObserver for login, verification-code and name-uniqueness outcomes; each success
 * callback pairs with a failure one, and a subclass overrides the pair it needs while the rest do
 * nothing.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.GameLoginObserver;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;

public class GameLoginObserverAdapter implements GameLoginObserver {

    @Override
    public void onLoginSucc(GameLoginResult loginResult) {

    }

    @Override
    public void onLoginFail(String msg) {

    }

    @Override
    public void onVerifyCodeSendSucc() {

    }

    @Override
    public void onVerifyCodeSendFail(String msg) {

    }

    @Override
    public void onNameUnique() {

    }

    @Override
    public void onNameNonUnique(String msg) {

    }
}
