/*
 * Runs a login from the GameLoginInfo passed as the "info" argument while showing a spinner, then
 * waits for the manager's result through an attached observer. Success hands the result to
 * loginSucc, which closes the host; failure or the switch button sends the user to the login
 * screen with the name pre-filled. The request is delayed one second, and mCancelLogin lets the
 * user or cancelLogin stop it before it is sent.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.listener.music.GameLoginObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginInfo;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;

public class LoginAutoFragment extends BaseFragment implements View.OnClickListener {
	
	private Button mBtnSwitch;
	private ImageView mIvLoading;
	private TextView mTvLoadingMsg;
	
	/**
	 * Set by switchUser or cancelLogin and checked only when the delayed request fires, so it
	 * cannot stop a login already sent.
	 */
	boolean mCancelLogin;
	
	GameLoginInfo mLoginInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.game_h5sdk_login_auto, container, false);
		
		mBtnSwitch = (Button) view.findViewById(R.id.game_h5sdk_login_auto_btn_switch);
		mIvLoading = (ImageView) view.findViewById(R.id.game_h5sdk_login_auto_iv_loading);
		mTvLoadingMsg = (TextView) view.findViewById(R.id.game_h5sdk_login_auto_tv_loading_msg);
		
		mBtnSwitch.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle arguments = getArguments();
		if (arguments != null) {
			// This parcelable drives the whole screen: its login type picks the message and it is
			// the request payload.
			mLoginInfo = (GameLoginInfo) arguments.getParcelable("info");
		}
		
		// Login types other than "auto" and "mzc" show an empty message.
		String strLoading = "";
		if ("auto".equals(mLoginInfo.getLoginType())) 
			strLoading = "自动登录，请稍后...";
		else if ("mzc".equals(mLoginInfo.getLoginType())) 
			strLoading = "免注册登录，请稍后...";

		Animation inFromRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.game_h5sdk_loading);  
		mIvLoading.startAnimation(inFromRightAnimation);
		
		mTvLoadingMsg.setText(strLoading);

        // The request waits 1000 ms, giving the switch button time to cancel; e.g. a tap 500 ms
        // after creation sets mCancelLogin and the request is never sent.
        ObserverManager.getInstance().runDelayed(1000, new VersionedMessage() {
			@Override
			public void call() {
				if (!mCancelLogin)
					UserManager.getGameH5sdkMgr().requestLogin(mLoginInfo);
			}
		});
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
	public void onDestroy() {
		super.onDestroy();
		
	};
	
	private GameLoginObserverAdapter gameH5sdkMgrObserver = new GameLoginObserverAdapter() {
		
		@Override
		public void onLoginSucc(GameLoginResult result) {
			
			loginSucc(result, "");
			
		};
		
		@Override
		public void onLoginFail(String strPrompt) {
			
			// Without login info the login screen opens with no arguments; otherwise it receives
			// the name and the failure message as "reason".
			Bundle arguments = null;
			if (mLoginInfo != null) {
				arguments = new Bundle();
				arguments.putString("name", mLoginInfo.getName());
				arguments.putString("reason", strPrompt);
			}
			
			switchFrag(FRAGMENT_MAIN_ACTIVITY_LOGIN, arguments);
			
		};
		
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.game_h5sdk_login_auto_btn_switch:
			switchUser();
			break;
		default:
			break;
		}
	}
	
	private void switchUser() {
		
		mCancelLogin = true;
		
		Bundle arguments = null;
		// Only the "auto" type pre-fills the name; other types open the login screen empty.
		if (mLoginInfo != null && "auto".equals(mLoginInfo.getLoginType())) {
			arguments = new Bundle();
			arguments.putString("name", mLoginInfo.getName());
		}
		switchFrag(FRAGMENT_MAIN_ACTIVITY_LOGIN, arguments);
	}
	
	/**
	 * Lets other code stop the pending delayed login through the same flag the switch button sets.
	 */
	public void cancelLogin() {
		mCancelLogin = true;
	} 
	
}
