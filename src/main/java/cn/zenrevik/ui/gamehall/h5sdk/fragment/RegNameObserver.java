/*
 * Routes sign-in results to its RegNameFragment: a failure or a non-unique name closes the loading
 * dialog and shows the given message in the prompt; a success passes the result with the
 * fragment's mPwd to loginSucc.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import cn.zenrevik.core.listener.music.GameLoginObserverAdapter;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;

/**
 * Sign-in results for RegNameFragment: a failure shows its message, a success signs in.
 */
class RegNameObserver extends GameLoginObserverAdapter {

    final RegNameFragment fragment;

    RegNameObserver(RegNameFragment fragment) {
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
    public void onNameNonUnique(String message) {
        this.fragment.disLoadingDialog();
        this.fragment.mTvPrompt.setText(message);
    }
}
