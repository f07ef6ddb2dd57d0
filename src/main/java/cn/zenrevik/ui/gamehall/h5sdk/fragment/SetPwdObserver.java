/*
 * Routes sign-in and verification-code results to its SetPwdFragment. Each failure, and a sent
 * code, closes the loading dialog and writes a message into the prompt; a successful sign-in
 * passes the result with the fragment's mPwd to loginSucc.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import cn.zenrevik.core.listener.music.GameLoginObserverAdapter;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;

/**
 * Sign-in results for SetPwdFragment: a failure shows its message, a success signs in.
 */
class SetPwdObserver extends GameLoginObserverAdapter {

    final SetPwdFragment fragment;

    SetPwdObserver(SetPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginFail(String message) {
        this.fragment.disLoadingDialog();
        this.fragment.mTvPrompt.setText(message);
    }

    @Override
    public void onLoginSucc(GameLoginResult result) {
        this.fragment.loginSucc(result, this.fragment.mPwd);
    }

    @Override
    public void onVerifyCodeSendSucc() {
        this.fragment.disLoadingDialog();
        // A fixed message replaces the prompt, so earlier error text is cleared.
        this.fragment.mTvPrompt.setText("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001");
    }

    @Override
    public void onVerifyCodeSendFail(String message) {
        this.fragment.disLoadingDialog();
        this.fragment.mTvPrompt.setText(message);
    }
}
