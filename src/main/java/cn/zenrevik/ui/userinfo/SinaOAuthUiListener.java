/*
 * Handles the Weibo authorization result. It stores the token, tells OAuth observers of success,
 * then asks the users API for the profile. The inner UserRequestListener builds a UserInfo,
 * uploads selected profile fields and posts a third-party login for the login source; for either
 * source it saves and announces a non-empty name. The source field chooses between login, which
 * closes the login screen after 500 ms, and share, which shows a toast and may skip the profile
 * request. token, expiresIn and uidStr are set in onComplete and read later by the inner listener.
 */
package cn.zenrevik.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.UserProfileUploader;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.OAuthObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.share.AccessTokenUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaOAuthUiListener implements WeiboAuthListener {
	private static final String TAG  = "SinaOAuthUiListener";
	public static final int SOURCE_LOGIN = 1;
	public static final int SOURCE_SHARE = 2;
	/**
	 * Stays SOURCE_LOGIN with the no-argument constructor, as LoginEntranceFragment uses it.
	 */
	int source = SOURCE_LOGIN;
	String token;
	String expiresIn;
	/**
	 * Stays 0 when the uid cannot be parsed, and a 0 uid skips the profile request.
	 */
	private long  uid;
	String uidStr;
	private Oauth2AccessToken accessToken;
	public SinaOAuthUiListener() {
	}
	public SinaOAuthUiListener(int source){
		this.source = source;
	}
	
    @Override
	public void onCancel() {
    	ToastUtils2.show("认证取消");
	}
	@Override
	public void onComplete(Bundle values) {
		uidStr = values.getString("uid");
		// Long.valueOf throws NumberFormatException for a null or non-numeric string; that is only
		// logged, and uid keeps its previous value.
		try {
			uid = Long.valueOf(uidStr);
		} catch (NumberFormatException e) {
			AppLogger.logTrace(TAG, "invalid uid");
		}
		token = values.getString("access_token");
		expiresIn = values.getString("expires_in");
		accessToken = new Oauth2AccessToken(token, expiresIn);
		// The token is saved before OBSERVER_OAUTH listeners receive OnSuccess("sina").
		AccessTokenUtils.keepAccessToken(MainActivity.getInstance(), accessToken);
		ObserverManager.getInstance().dispatch(ObserverType.OBSERVER_OAUTH, new Message2() {
			@Override
			public void call(){
				((OAuthObserver)ob).IOAuthObserver_OnSuccess("sina");
			}
		});
		String name = AccessTokenUtils.getUidByType(MainActivity.getInstance(), "sina");
		// The profile is requested when uid is non-zero and either this is a login or the stored
		// sina value differs from uidStr. Example: a share where both are "123" skips the request.
		if(uid != 0 &&(source != SOURCE_SHARE || !name.equals(uidStr))) {
			UsersAPI mUsersAPI = new UsersAPI(accessToken);
			mUsersAPI.show(uid, new UserRequestListener());
		}
		if(source == SOURCE_LOGIN) {
			AppLogger.logFatal(TAG,"loginType" + UserManager.getUserInfoMgr().getLoginType());
			// For logins the close is scheduled whether or not the profile request later succeeds.
			ObserverManager.getInstance().postDelayed(500, new VersionedMessage() {
				@Override
				public void call() {
					FragmentControl.getInstance().closeFragmentUp("LoginEntranceFragment");
				}
			});
		}else {
			ToastUtils2.show("认证成功");
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
		ToastUtils2.show(R.string.network_fail_unknown);
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		ToastUtils2.show(R.string.network_fail_unknown);
	}
	/**
	 * Runs when the users API answers, and reads the outer listener's token, expiresIn, uidStr and
	 * source.
	 */
	class UserRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			JSONObject jsonObject = null;
			JSONObject uploadObj = null;
			// If the response is not valid JSON, jsonObject stays null and nothing past the error
			// log runs.
			try {
				jsonObject = new JSONObject(response);
				uploadObj = new JSONObject();
			} catch (Exception e) {
				AppLogger.logError(TAG,e);
			} 
			if (jsonObject != null) {
				final String name = jsonObject.optString("name");
				if(source == SOURCE_LOGIN) {
					String profile_image_url = jsonObject.optString("profile_image_url");
					final UserInfo info = new UserInfo();
					info.setToken(token);
					info.setExpiresIn(expiresIn);
					info.setNickname(name);
					info.setPicUrl(profile_image_url);
					try {
						// Only these six fields are uploaded; optString turns any missing key into
						// an empty string.
						uploadObj.put("uid", jsonObject.optString("id"));
						uploadObj.put("uname",  jsonObject.optString("screen_name"));
						uploadObj.put("province", jsonObject.optString("province"));
						uploadObj.put("city", jsonObject.optString("city"));
						uploadObj.put("location", jsonObject.optString("location"));
						uploadObj.put("gender", jsonObject.optString("gender"));
						UserProfileUploader.getInstance().upload(uploadObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// do3rdPartyLogin is posted through ObserverManager rather than called inside
					// this network callback.
					ObserverManager.getInstance().post(new VersionedMessage() {
						@Override
						public void call() {
							UserManager.getUserInfoMgr().do3rdPartyLogin(info,UserInfo.LOGIN_MODE_SINA);
						}
					});
				}
				// For both sources, a non-empty name is saved under uidStr and announced with
				// OnGetName("sina").
				if(!TextUtils.isEmpty(name)) {
					//保存名称
					AccessTokenUtils.doSaveUserInfoByType(MainActivity.getInstance(), uidStr, name, "sina");
					ObserverManager.getInstance().dispatch(ObserverType.OBSERVER_OAUTH, new Message2() {
						@Override
						public void call(){
							((OAuthObserver)ob).IOAuthObserver_OnGetName("sina");
						}
					});
				}
			}
		}

		@Override
		public void onError(WeiboException e) {
			ToastUtils2.show(R.string.network_fail_unknown);
			AppLogger.logError(TAG,e);
		}

		@Override
		public void onIOException(IOException e) {
			ToastUtils2.show(R.string.network_fail_unknown);
			AppLogger.logError(TAG,e);
		}

	}
}
