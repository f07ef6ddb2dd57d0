/*
 * Password recovery screen: it validates the typed account name, asks the game manager to send a
 * verification code, and reacts to the result through an observer registered while the fragment is
 * attached. A successful send moves to the set-password screen only for names that start with the
 * mobile login prefix, passing the stripped name and the server's message; any other outcome shows
 * a prompt here. The link opens the alternative recovery screen.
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
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.gamehall.h5sdk.util.ParamVerifyUtil;
import cn.zenrevik.ui.gamehall.h5sdk.view.ClearEditText;

public class FindPwdFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Shows network, validation and server messages; cleared at the start of each request.
	 */
	TextView mTvPrompt;
	private ClearEditText mCetName;
	private Button mBtnGetCode;
	private TextView mTvLink;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.game_h5sdk_find_pwd, container, false);
		
		mTvPrompt = (TextView) view.findViewById(R.id.game_h5sdk_find_pwd_tv_prompt);
		mCetName = (ClearEditText) view.findViewById(R.id.game_h5sdk_find_pwd_cet_name);
		mBtnGetCode = (Button) view.findViewById(R.id.game_h5sdk_find_pwd_btn_get_code);
		mTvLink = (TextView) view.findViewById(R.id.game_h5sdk_find_pwd_tv_link);
		
		mBtnGetCode.setOnClickListener(this);
		mTvLink.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initAssign();
	}
	
	private void initAssign() {
		
		// A name passed in by the previous screen pre-fills the field; a missing or empty name
		// leaves it blank.
		Bundle arguments = getArguments();
		if (arguments != null) {
			String name = arguments.getString("name");
			if (!TextUtils.isEmpty(name)) {
				mCetName.setText(name);
			}
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.game_h5sdk_find_pwd_btn_get_code:
			
			getVerifyCode();
			
			break;
		case R.id.game_h5sdk_find_pwd_tv_link:
			
			super.switchFrag(BaseFragment.FRAGMENT_MAIN_ACTIVITY_FIND_PWD_OTHER);
			
			break;
		default:
			break;
		}
	}
	
	private void getVerifyCode() {
		
		// Checked before validation, so an offline device gets a prompt without a dialog or a
		// request.
		if (!NetworkStateUtil.isAvailable()) {
			mTvPrompt.setText("请检查您的网络");
			return;
		}
		
		mTvPrompt.setText("");
		
		mName = mCetName.getText().toString();
		
		// The verifier returns the literal "succ" on success and otherwise the message to display,
		// which is shown as is.
		String checkRes = ParamVerifyUtil.chkName(mName, false);
		
		if (!"succ".equals(checkRes)) {
			
			mTvPrompt.setText(checkRes);
			
			return;
		}
		
		// The dialog stays until an observer callback dismisses it or switchFrag replaces the
		// screen.
		super.showLoadingDialog("获取验证码，请稍后...");
		
		UserManager.getGameH5sdkMgr().requestSendVerifyCode(mName);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Paired with the detach in onDetach, so the observer receives manager events only while
		// this fragment is attached.
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
	}
	
	/**
	 * Holds the name of the latest request; the success callback reads it and rewrites it.
	 */
	String mName;
	
	private GameLoginObserverAdapter gameH5sdkMgrObserver = new GameLoginObserverAdapter() {
		
		public void onSendVerifyCodeSucc(String strPromt) {
			if (mName.startsWith(GameH5sdkConst.LOGIN_TYPE_MOBILE)) {
				
				Bundle aruments = new Bundle();
				aruments.putString("reason", strPromt);
				
				// Strips the prefix so the next screen gets only the remainder, e.g. the prefix
				// followed by digits yields just the digits.
				mName = mName.substring(GameH5sdkConst.LOGIN_TYPE_MOBILE.length());
				aruments.putString("name", mName);
				
				
				// switchFrag dismisses the loading dialog when it switches, so this branch does
				// not call disLoadingDialog itself.
				switchFrag(BaseFragment.FRAGMENT_MAIN_ACTIVITY_SET_PWD, aruments);
				
			} else {
				
				mTvPrompt.setText("您的账号不是手机号码，该验证码已无法使用，请使用其他通行证进行重置密码");
				
				disLoadingDialog();
			}
			
		};
		
		public void onSendVerifyCodeFail(String strPrompt) {
			
			disLoadingDialog();
			
			mTvPrompt.setText(strPrompt);
		};
	};
	
}
