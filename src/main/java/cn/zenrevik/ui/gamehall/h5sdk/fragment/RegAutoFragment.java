/*
 * Registers an account automatically for the mobile number from GameCommonUtil. It shows that
 * number as the user name and, on one button press, sends an "auto" registration with a random
 * password generated for each fragment instance. Results come back through RegAutoObserver, which
 * is registered from onAttach to onDetach.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Locale;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.GameLoginObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;

public class RegAutoFragment extends BaseFragment implements View.OnClickListener {
    
    private GameLoginObserverAdapter gameH5sdkMgrObserver = new RegAutoObserver(this);
    
    private TextView mTvMobile;
    private Button mBtnLogin;
    
    private String mMobile;
    
    /**
     * Six decimal digits from SecureRandom: nextInt(1000000) gives 0 to 999999, and %06d pads with
     * zeros, so 4271 becomes "004271". Locale.US keeps the digits ASCII. The field is final, so
     * the password stays fixed for this instance.
     */
    final String mPwd = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
    
    TextView mTvPrompt;
    
    /**
     * Called from onViewCreated after mTvMobile is bound, so the mobile is read again each time
     * the view is created.
     */
    private void initAssign() {
        mMobile = GameCommonUtil.getMobile();
        mTvMobile.setText("用户名：" + mMobile);
    }
    
    private void reg() {
        if (!NetworkStateUtil.isAvailable()) {
            mTvPrompt.setText("请检查您的网络");
            return;
        }
        mTvPrompt.setText("");
        
        super.showLoadingDialog("注册中，请稍后...");
        
        // The arguments, in order, are gid, type "auto", act type, an empty name, the generated
        // password, the mobile and an empty code.
        UserManager.getGameH5sdkMgr().requestReg(super.getGid(), "auto", super.getActType(), "", mPwd, mMobile, "");
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Paired with the detach in onDetach, so the observer is registered only while the
        // fragment is attached.
        ObserverManager.getInstance().attachObserver(cn.zenrevik.observer.ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button with this id starts registration.
            case R.id.game_h5sdk_reg_auto_btn_login:
                reg();
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_h5sdk_reg_auto, container, false);
        
        mTvPrompt = (TextView) view.findViewById(R.id.game_h5sdk_reg_auto_tv_prompt);
        
        mTvMobile = (TextView) view.findViewById(R.id.game_h5sdk_reg_auto_tv_mobile);
        mBtnLogin = (Button) view.findViewById(R.id.game_h5sdk_reg_auto_btn_login);
        
        mBtnLogin.setOnClickListener(this);
        
        return view;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        ObserverManager.getInstance().detachObserver(cn.zenrevik.observer.ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        initAssign();
    }
}
