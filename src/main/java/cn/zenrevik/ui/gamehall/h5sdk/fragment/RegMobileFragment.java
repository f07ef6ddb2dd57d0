/*
 * Mobile-number registration form. The user first requests a verification code for a number, then
 * submits the number, code and password as a "mobile" registration through UserManager's game
 * manager. Both requests check the number first, show a loading dialog and leave the outcome to
 * RegMobileObserver, which is registered from onAttach to onDetach. Two more links move to screens
 * 1 and 5 through switchFrag.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.GameLoginObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.gamehall.h5sdk.util.ParamVerifyUtil;
import cn.zenrevik.ui.gamehall.h5sdk.view.ClearEditText;

public class RegMobileFragment extends BaseFragment implements View.OnClickListener {
    
    private GameLoginObserverAdapter gameH5sdkMgrObserver = new RegMobileObserver(this);
    
    /**
     * Set in reg() from the password field. As a package-private field it stays readable within
     * the package after reg() returns.
     */
    String mPwd;
    
    /**
     * Package-private. It holds network and validation messages and is cleared at the start of
     * each request.
     */
    TextView mTvPrompt;
    private ClearEditText mCetMobile;
    private Button mBtnGetCode;
    private ClearEditText mCetCode;
    private ClearEditText mCetPwd;
    private Button mBtnReg;
    private Button mBtnLogin;
    private TextView mTvLink;
    
    /**
     * Stops at the network check or when chkMobile rejects the number; any result other than
     * "succ" is shown as the message.
     */
    private void getRegVerifyCode() {
        if (!NetworkStateUtil.isAvailable()) {
            mTvPrompt.setText("请检查您的网络");
            return;
        }
        mTvPrompt.setText("");
        
        String mobile = mCetMobile.getText().toString();
        String rtnMsg = ParamVerifyUtil.chkMobile(mobile);
        if (!"succ".equals(rtnMsg)) {
            mTvPrompt.setText(rtnMsg);
            return;
        }
        
        super.showLoadingDialog("发送验证码，请稍后...");
        
        // The code is requested for the number as it is typed now. reg() reads the field again, so
        // an edited number is what gets submitted.
        UserManager.getGameH5sdkMgr().requestSendRegVerifyCode(mobile);
    }
    
    /**
     * The checks run in the order network, mobile, non-empty code, password. The first failure
     * shows its message, and nothing is sent.
     */
    private void reg() {
        if (!NetworkStateUtil.isAvailable()) {
            mTvPrompt.setText("请检查您的网络");
            return;
        }
        mTvPrompt.setText("");
        
        String mobile = mCetMobile.getText().toString();
        String rtnMsg = ParamVerifyUtil.chkMobile(mobile);
        if (!"succ".equals(rtnMsg)) {
            mTvPrompt.setText(rtnMsg);
            return;
        }
        
        String code = mCetCode.getText().toString();
        // Only emptiness is checked here; the code itself goes out with the request.
        if (TextUtils.isEmpty(code)) {
            mTvPrompt.setText("验证码不能为空");
            return;
        }
        
        mPwd = mCetPwd.getText().toString();
        rtnMsg = ParamVerifyUtil.chkPwd(mPwd);
        if (!"succ".equals(rtnMsg)) {
            mTvPrompt.setText(rtnMsg);
            return;
        }
        
        super.showLoadingDialog("注册中，请稍后...");
        
        // The arguments are gid, type "mobile", act type, an empty name, the password, the mobile
        // and the code.
        UserManager.getGameH5sdkMgr().requestReg(super.getGid(), "mobile", super.getActType(), "", mPwd,
                mobile, code);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Paired with the detach in onDetach, so the observer is not left registered after the
        // fragment detaches.
        ObserverManager.getInstance().attachObserver(cn.zenrevik.observer.ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_h5sdk_reg_mobile_btn_get_code:
                getRegVerifyCode();
                break;
            
            case R.id.game_h5sdk_reg_mobile_btn_reg:
                reg();
                break;
            
            case R.id.game_h5sdk_reg_mobile_btn_login:
                super.switchFrag(1);
                break;
            
            case R.id.game_h5sdk_reg_mobile_tv_link:
                super.switchFrag(5);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.game_h5sdk_reg_mobile, container, false);
        
        mTvPrompt = (TextView) view.findViewById(R.id.game_h5sdk_reg_mobile_tv_prompt);
        
        mCetMobile = (ClearEditText) view.findViewById(R.id.game_h5sdk_reg_mobile_cet_mobile);
        mBtnGetCode = (Button) view.findViewById(R.id.game_h5sdk_reg_mobile_btn_get_code);
        mCetCode = (ClearEditText) view.findViewById(R.id.game_h5sdk_reg_mobile_cet_code);
        
        mCetPwd = (ClearEditText) view.findViewById(R.id.game_h5sdk_reg_mobile_cet_pwd);
        mBtnReg = (Button) view.findViewById(R.id.game_h5sdk_reg_mobile_btn_reg);
        mBtnLogin = (Button) view.findViewById(R.id.game_h5sdk_reg_mobile_btn_login);
        mTvLink = (TextView) view.findViewById(R.id.game_h5sdk_reg_mobile_tv_link);
        
        // Four views share onClick, which dispatches on the view id.
        mBtnGetCode.setOnClickListener(this);
        mBtnReg.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvLink.setOnClickListener(this);
        
        return view;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        // Undoes the registration made in onAttach.
        ObserverManager.getInstance().detachObserver(cn.zenrevik.observer.ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
    }
}
