/*
 * Name-based registration form. Once the terms checkbox is ticked and the name and password pass
 * ParamVerifyUtil, it sends a "name" registration through UserManager's game manager and shows a
 * loading dialog. RegNameObserver, registered from onAttach to onDetach, receives the result. A
 * link opens the registration terms in a dialog that is built on demand.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.GameLoginObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;
import cn.zenrevik.ui.gamehall.h5sdk.util.ParamVerifyUtil;
import cn.zenrevik.ui.gamehall.h5sdk.view.ClearEditText;

public class RegNameFragment extends BaseFragment implements View.OnClickListener {
    
    private GameLoginObserverAdapter gameH5sdkMgrObserver = new RegNameObserver(this);
    
    /**
     * Set in reg(). As a package-private field it stays readable after the call returns.
     */
    String mPwd;
    
    /**
     * Package-private. It shows network, terms and validation messages.
     */
    TextView mTvPrompt;
    private ClearEditText mCetName;
    private ClearEditText mCetPwd;
    private CheckBox mCbTerm;
    private TextView mTvTerm;
    private Button mBtnReg;
    private TextView mTvBbs;
    
    @SuppressLint("InflateParams")
    private void openTerm() {
        View dlgView = LayoutInflater.from(getActivity()).inflate(R.layout.game_h5sdk_reg_term, null);
        TextView tvCont = (TextView) dlgView.findViewById(R.id.game_h5sdk_reg_term_tv_cont);
        tvCont.setText(GameH5sdkUIMgr.getRegTerm(getActivity()));
        
        Dialog termDlg = new Dialog(getActivity(), R.style.game_h5sdk_dialog);
        termDlg.setContentView(dlgView);
        termDlg.show();
        
        Button btnClose = (Button) dlgView.findViewById(R.id.game_h5sdk_reg_term_btn_close);
        // The close listener receives the fragment and this dialog instance. The button is looked
        // up in dlgView, so wiring it after show() still works.
        btnClose.setOnClickListener(new RegNameTermCloseListener(this, termDlg));
    }
    
    /**
     * The checks run in the order network, terms checkbox, name, password. The first failure
     * writes its message and returns.
     */
    private void reg() {
        if (!NetworkStateUtil.isAvailable()) {
            mTvPrompt.setText("请检查您的网络");
            return;
        }
        mTvPrompt.setText("");
        
        // The checkbox has no listener; its state is read only here, at submit time.
        if (!mCbTerm.isChecked()) {
            mTvPrompt.setText("请您遵守注册条款");
            return;
        }
        
        String name = mCetName.getText().toString();
        // The flag is true here, while the login form passes false to the same check.
        String rtnMsg = ParamVerifyUtil.chkName(name, true);
        if (!"succ".equals(rtnMsg)) {
            mTvPrompt.setText(rtnMsg);
            return;
        }
        
        mPwd = mCetPwd.getText().toString();
        rtnMsg = ParamVerifyUtil.chkPwd(mPwd);
        if (!"succ".equals(rtnMsg)) {
            mTvPrompt.setText(rtnMsg);
            return;
        }
        
        super.showLoadingDialog("注册中，请稍后...");
        
        // The arguments are gid, type "name", act type, the name, the password, an empty mobile
        // and an empty code.
        UserManager.getGameH5sdkMgr().requestReg(super.getGid(), "name", super.getActType(), name, mPwd, "", "");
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
            case R.id.game_h5sdk_reg_name_tv_term:
                openTerm();
                break;
            
            case R.id.game_h5sdk_reg_name_btn_reg:
                reg();
                break;
            
            case R.id.game_h5sdk_reg_name_tv_bbs:
                // Shows a "coming soon" toast and does not navigate anywhere.
                ToastUtils2.show("敬请期待");
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.game_h5sdk_reg_name, container, false);
        
        mTvPrompt = (TextView) view.findViewById(R.id.game_h5sdk_reg_name_tv_prompt);
        mCetName = (ClearEditText) view.findViewById(R.id.game_h5sdk_reg_name_cet_name);
        mCetPwd = (ClearEditText) view.findViewById(R.id.game_h5sdk_reg_name_cet_pwd);
        mCbTerm = (CheckBox) view.findViewById(R.id.game_h5sdk_reg_name_cb_term);
        mTvTerm = (TextView) view.findViewById(R.id.game_h5sdk_reg_name_tv_term);
        mBtnReg = (Button) view.findViewById(R.id.game_h5sdk_reg_name_btn_reg);
        mTvBbs = (TextView) view.findViewById(R.id.game_h5sdk_reg_name_tv_bbs);
        
        // The checkbox is not wired to onClick; reg() reads it directly.
        mTvTerm.setOnClickListener(this);
        mBtnReg.setOnClickListener(this);
        mTvBbs.setOnClickListener(this);
        
        return view;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        // Undoes the registration made in onAttach.
        ObserverManager.getInstance().detachObserver(cn.zenrevik.observer.ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
    }
}
