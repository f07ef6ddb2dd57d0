/*
 * Shared base for the SDK account screens hosted by GameH5sdkMainActivity. It owns at most one
 * tracked loading dialog, lazily caches the host's GamePassPars, and swaps the visible screen by
 * integer tag through the host's fragReplace. Subclasses call showLoadingDialog before a request,
 * then end it with loginSucc, switchFrag or disLoadingDialog; loginSucc and a successful
 * switchFrag both dismiss the dialog themselves. Pass parameters are read from the host on first
 * need and reused afterwards, so outside GameH5sdkMainActivity the reads yield null or the
 * defaults.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePassPars;
import cn.zenrevik.ui.gamehall.h5sdk.activity.GameH5sdkMainActivity;

public class BaseFragment extends Fragment {
	
	protected static final String REG_TYPE_AUTO = "auto";
	protected static final String REG_TYPE_MOBILE = "mobile";
	protected static final String REG_TYPE_NAME = "name";
	
	protected static final int FRAGMENT_MAIN_ACTIVITY_LOGIN = 1;
	protected static final int FRAGMENT_MAIN_ACTIVITY_LOGIN_AUTO = 2;
	
	protected static final int FRAGMENT_MAIN_ACTIVITY_REG_AUTO = 3;
	protected static final int FRAGMENT_MAIN_ACTIVITY_REG_MOBILE = 4;
	protected static final int FRAGMENT_MAIN_ACTIVITY_REG_NAME = 5;
	
	protected static final int FRAGMENT_MAIN_ACTIVITY_FIND_PWD = 6;
	protected static final int FRAGMENT_MAIN_ACTIVITY_FIND_PWD_OTHER = 7;
	
	protected static final int FRAGMENT_MAIN_ACTIVITY_SET_PWD = 8;
	protected static final int FRAGMENT_MAIN_ACTIVITY_TIPS = 9;
	
	/**
	 * Cached from the host activity and null while the fragment is outside GameH5sdkMainActivity,
	 * in which case getActType returns "normal" and getGid returns 0.
	 */
	private GamePassPars mPassPars;
	/**
	 * The single dialog this fragment tracks; null when none is showing.
	 */
	private Dialog mLoadingDialog;
	
	@SuppressLint("InflateParams")
	protected void showLoadingDialog(String msg) {
		
		// Dismisses any earlier dialog first, so a second call replaces it instead of leaving an
		// untracked dialog on screen.
		disLoadingDialog();
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View loadingView = inflater.inflate(R.layout.game_h5sdk_loading_dialog, null);
		
		ImageView ivLoading = (ImageView) loadingView.findViewById(R.id.game_h5sdk_loading_dialog_iv);
		TextView tvLoading = (TextView) loadingView.findViewById(R.id.game_h5sdk_loading_dialog_tv);
		
		Animation inFromRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.game_h5sdk_loading);  
		ivLoading.startAnimation(inFromRightAnimation);
		tvLoading.setText(msg);
		
		mLoadingDialog = new Dialog(getActivity(), R.style.game_h5sdk_dialog);  
		// Not cancelable, so the user cannot back out of it; it stays until disLoadingDialog,
		// loginSucc or a successful switchFrag closes it.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setContentView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));  

		mLoadingDialog.show();  
	}
	
	protected void disLoadingDialog() {
		if (mLoadingDialog != null) {  
            mLoadingDialog.dismiss();
            // Clearing the field makes repeated calls no-ops.
            mLoadingDialog = null;
        }  
	}
	
	protected void loginSucc(GameLoginResult result, String phone) {
		
		disLoadingDialog();
		
		// Fills the cache before the activity finishes, so the manager receives the host's
		// parameters even if switchFrag never ran on this fragment.
		if (mPassPars == null) getPassPars();
		getActivity().finish();
		
		// finish() only schedules teardown, so this call still runs after it within the same
		// method.
		UserManager.getGameH5sdkMgr().loginSucc(result, mPassPars, phone);
	}
	
	protected void switchFrag(int tag) {
		switchFrag(tag, null);
	}
	
	/**
	 * Builds a new fragment for the tag and hands it to the host; tags 1 to 8 map to screens,
	 * while FRAGMENT_MAIN_ACTIVITY_TIPS and any unknown tag create nothing and leave the current
	 * screen and dialog in place.
	 */
	protected void switchFrag(int tag, Bundle arguments) {
		if (!(getActivity() instanceof GameH5sdkMainActivity))
			return;
		
		GameH5sdkMainActivity gameH5sdkMainActivity = (GameH5sdkMainActivity) getActivity();
		// Refreshes the cache from the host on every switch, even when it was already set.
		mPassPars = gameH5sdkMainActivity.getPassPars();
		
		BaseFragment fragment = null;
		switch (tag) {
		case FRAGMENT_MAIN_ACTIVITY_LOGIN:
			fragment = new LoginFragment();
			break;
		case FRAGMENT_MAIN_ACTIVITY_LOGIN_AUTO:
			fragment = new LoginAutoFragment();
			break;
		case FRAGMENT_MAIN_ACTIVITY_REG_AUTO:
			fragment = new RegAutoFragment();
			break;
		case FRAGMENT_MAIN_ACTIVITY_REG_MOBILE:
			fragment = new RegMobileFragment();
			break;
		case FRAGMENT_MAIN_ACTIVITY_REG_NAME:
			fragment = new RegNameFragment();
			break;
		case FRAGMENT_MAIN_ACTIVITY_FIND_PWD:
			fragment = new FindPwdFragment();
			break;
		case FRAGMENT_MAIN_ACTIVITY_FIND_PWD_OTHER:
			fragment = new FindPwdOtherFragment();
			break;
		case FRAGMENT_MAIN_ACTIVITY_SET_PWD:
			fragment = new SetPwdFragment();
			break;
		default:
			break;
		}
		if (fragment != null) {
			
			// Dismissed only once a target exists, so a switch that does nothing keeps a pending
			// request's dialog visible.
			disLoadingDialog();
			
			// A null bundle is passed through as is, so switchFrag(tag) gives the new screen no
			// arguments.
			fragment.setArguments(arguments);
			gameH5sdkMainActivity.fragReplace(fragment);
		}
			
	}
	
	protected String getActType() {
		
		if (mPassPars == null) getPassPars();
		
		return mPassPars == null ? "normal" : mPassPars.getActType();
	}
	
	protected int getGid() {
		
		if (mPassPars == null) getPassPars();
		
		return mPassPars == null ? 0 : mPassPars.getGid();
	}
	
	/**
	 * Asks the host only while the cache is null and returns the cached value otherwise; outside
	 * GameH5sdkMainActivity it returns null.
	 */
	protected GamePassPars getPassPars() {
		
		if (mPassPars == null && getActivity() instanceof GameH5sdkMainActivity) {
			mPassPars = ((GameH5sdkMainActivity) getActivity()).getPassPars();
		}
		
		return mPassPars;
	}
	
	public void showLogin() {
		switchFrag(FRAGMENT_MAIN_ACTIVITY_LOGIN);
	}
	
}
