/*
 * Fragment screen where a user, identified by the "name" argument, asks for a verification code
 * and then sets a new password with it. Clicks on the two buttons reach onClick, which calls
 * getVerifyCode or chgPwd; each shows a loading dialog and passes the request to the game H5 SDK
 * manager from UserManager. Results come back later through an observer that is attached in
 * onAttach and detached in onDetach, so it only receives them while the fragment is attached.
 * mName is read in onViewCreated and passed to both requests.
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

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.GameLoginObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.gamehall.h5sdk.util.ParamVerifyUtil;
import cn.zenrevik.ui.gamehall.h5sdk.view.ClearEditText;

/**游戏平台带验证码设置密码*/
public class SetPwdFragment extends BaseFragment implements View.OnClickListener{
	private ClearEditText mCetCode;
	private Button mBtnGetCode;
	private ClearEditText mCetNewPwd;
	private Button mBtnConfirm;

	/**
	 * The one prompt line on the screen; it is cleared before each request and shows any network
	 * or validation error.
	 */
	TextView mTvPrompt;
	
	private String mName;
	String mPwd;
	
	/**
	 * The same instance must be passed to attach and to detach, or detach would not remove it.
	 */
	private GameLoginObserverAdapter gameH5sdkMgrObserver = new SetPwdObserver(this);
	
	/**
	 * If the fragment has no arguments, mName stays null, and that null is passed on to both
	 * requests.
	 */
	private void initAssign() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mName = bundle.getString("name");
		}
	}
	
	/**
	 * mName is not checked here; the code request is sent for whatever name the arguments held.
	 */
	private void getVerifyCode() {
		mTvPrompt.setText("");
		super.showLoadingDialog("");
		UserManager.getGameH5sdkMgr().requestSendVerifyCode(mName);
	}
	
	/**
	 * Checks run in this order: network, then a non-empty code, then the password rules; the first
	 * one that fails stops the method, so no request is sent.
	 */
	private void chgPwd() {
		if (!NetworkStateUtil.isAvailable()) {
			mTvPrompt.setText("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
			return;
		}
		
		mTvPrompt.setText("");
		
		String code = mCetCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			mTvPrompt.setText("");
			return;
		}
		
		mPwd = mCetNewPwd.getText().toString();
		// chkPwd returns the sentinel "succ" for a valid password and otherwise the text to show;
		// for example, a 5-character password gets the length prompt.
		String errorPrompt = ParamVerifyUtil.chkPwd(mPwd);
		if(!"succ".equals(errorPrompt)) {
			mTvPrompt.setText(errorPrompt);
		} else {
			super.showLoadingDialog("\u4fee\u6539\u5bc6\u7801\uff0c\u8bf7\u7a0d\u540e...");
			// The game id and action type come from BaseFragment and are sent along with the name,
			// code and new password.
			UserManager.getGameH5sdkMgr().requestChgPwd(super.getGid(), super.getActType(), mName, code, mPwd);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_h5sdk_set_pwd, container, false);

		mTvPrompt = (TextView) view.findViewById(R.id.game_h5sdk_set_pwd_tv_prompt);

		mCetCode = (ClearEditText) view.findViewById(R.id.game_h5sd_set_pwd_cet_code);
		mBtnGetCode = (Button) view.findViewById(R.id.game_h5sdk_set_pwd_btn_get_code);
		
		mCetNewPwd = (ClearEditText) view.findViewById(R.id.game_h5sdk_set_pwd_cet_new_pwd);
		mBtnConfirm = (Button) view.findViewById(R.id.game_h5sdk_set_pwd_btn_chg_pwd);

		mBtnGetCode.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs before the user can press either button, so mName is filled in before any
		// request can go out.
		initAssign();
	}

	@Override
	public void onClick(View v) {
		// Only the two button ids are handled; a click on any other view does nothing.
		switch (v.getId()) {
		case R.id.game_h5sdk_set_pwd_btn_get_code:
			getVerifyCode();
			
			break;
		case R.id.game_h5sdk_set_pwd_btn_chg_pwd:
			chgPwd();
			
			break;
		default:
			break;
		}
	}
}
