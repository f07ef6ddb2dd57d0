/*
 * Hosts the H5 SDK screens in one frame container and picks the first fragment from the Intent
 * extras. A "bind" pars gets BindTipsFragment; otherwise info's login type chooses LoginFragment
 * or LoginAutoFragment. Each chosen fragment gets the whole extras Bundle as arguments. The back
 * key sends any non-login fragment to the login screen, and cancels an automatic login first.
 */
package cn.zenrevik.ui.gamehall.h5sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginInfo;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePassPars;
import cn.zenrevik.ui.gamehall.h5sdk.fragment.BaseFragment;
import cn.zenrevik.ui.gamehall.h5sdk.fragment.BindTipsFragment;
import cn.zenrevik.ui.gamehall.h5sdk.fragment.LoginAutoFragment;
import cn.zenrevik.ui.gamehall.h5sdk.fragment.LoginFragment;

public class GameH5sdkMainActivity extends KwFragmentActivity {

    private int mFrameId;
    private GamePassPars mPassPars;

    public void fragReplace(BaseFragment frag) {
        // commitAllowingStateLoss lets the swap run after state is saved, but the change may be
        // lost on restore. No back-stack entry is added, which is why onKeyDown handles back
        // itself.
        getSupportFragmentManager().beginTransaction().replace(mFrameId, frag).commitAllowingStateLoss();
    }

    public GamePassPars getPassPars() {
        return mPassPars;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_h5sdk_main_activity);
        // fragReplace and onKeyDown both rely on mFrameId, so it must be set before either runs.
        mFrameId = R.id.game_h5sdk_main_view;

        Bundle extras = getIntent().getExtras();
        mPassPars = extras.getParcelable("pars");
        // A null pars leaves the container empty.
        if (mPassPars != null) {
            BaseFragment frag = null;
            String type = mPassPars.getActType();
            if("bind".equals(type)) {
                frag = new BindTipsFragment();
            } else {
                GameLoginInfo info = extras.getParcelable("info");
                // The bind launch sends no info, which is why the bind check comes before this
                // read.
                if (info == null) {
                    return;
                }

                // Only "login" gets the manual form; "auto" and "mzc" both go to
                // LoginAutoFragment.
                if ("login".equals(info.getLoginType())) {
                    frag = new LoginFragment();
                } else {
                    frag = new LoginAutoFragment();
                }
            }

            if (frag != null) {
                frag.setArguments(extras);
                fragReplace(frag);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 登录以外所有界面返回键则切换到登录界面, 登录界面则返回上一界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(mFrameId);
            if (fragment instanceof BaseFragment) {
                // On the login screen, back falls through to the default handling.
                if (! (fragment instanceof LoginFragment)) {
                    BaseFragment frag = null;
                    if (fragment instanceof LoginAutoFragment) {
                        // Cancelling before showLogin stops the pending automatic login from
                        // continuing behind the login screen.
                        frag = (LoginAutoFragment)fragment;
                        ((LoginAutoFragment) frag).cancelLogin();
                    } else {
                        frag = (BaseFragment)fragment;
                    }
                    frag.showLogin();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
