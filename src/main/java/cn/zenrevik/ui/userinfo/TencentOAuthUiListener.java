/*
 * Handles the Tencent authorization reply. It writes the access token, openid and expiry into the
 * stored Qzone token; for the login source it also schedules closing the login screen and starts a
 * QQ third-party login. It then tells OAuth observers of success and requests the user profile. A
 * non-empty nickname from the profile is uploaded with gender, saved under "qzone" and announced
 * with OnGetName. An exception in the token step shows a failure toast and stops everything after
 * it.
 */
package cn.zenrevik.ui.userinfo;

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
import cn.zenrevik.mod.share.QzoneOAuthV2;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.share.AccessTokenUtils;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentOAuthUiListener implements IUiListener {
	private static final String TAG = "TencentOAuthUiListener";
	public static final int SOURCE_LOGIN = 1;
	public static final int SOURCE_SHARE = 2;
	/**
	 * Stays SOURCE_LOGIN with the no-argument constructor, as LoginEntranceFragment uses it.
	 */
	private int source = SOURCE_LOGIN;
	
	public TencentOAuthUiListener() {
	}
	
	public TencentOAuthUiListener(int source) {
		this.source = source;
	}
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Object response) {
		JSONObject jsonResponse =  (JSONObject) response;
		try {
			// fails into the catch below when the response has no "ret"
			jsonResponse.getInt("ret");
			// Missing fields become empty strings, so a reply that holds only "ret" still gets
			// saved with empty values.
			String access_token = jsonResponse.optString("access_token","");
			String openid = jsonResponse.optString("openid","");
			String expires_in = jsonResponse.optString("expires_in","");
			// The object read from storage is updated with these three fields and written back.
			QzoneOAuthV2 oauth = AccessTokenUtils.doReadTencentQzoneToken(App.getInstance().getApplicationContext());
			oauth.setAccessToken(access_token);
			oauth.setOpenid(openid);
			oauth.setExpiresIn(expires_in);
			AccessTokenUtils.doSaveTencentQzoneToken(MainActivity.getInstance(), oauth);
			if(source == SOURCE_LOGIN) {
				AppLogger.logFatal(TAG,"loginType" + UserManager.getUserInfoMgr().getLoginType());
				// The close is scheduled before do3rdPartyLogin runs, which is called directly
				// here rather than posted.
				ObserverManager.getInstance().postDelayed(500, new VersionedMessage() {
					@Override
					public void call() {
						FragmentControl.getInstance().closeFragmentUp("LoginEntranceFragment");
					}
				});
				// Only the token and expiry go into this UserInfo; the nickname fetched below is
				// not added to it.
				final UserInfo info = new UserInfo();
				info.setToken(access_token);
				info.setExpiresIn(expires_in);
				UserManager.getUserInfoMgr().do3rdPartyLogin(info, UserInfo.LOGIN_MODE_QQ);
			}else {
				ToastUtils2.show("认证成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils2.show("授权失败");
			return;
		}
		
		// Success is dispatched and the user info is requested only when the block above succeeded.
		ObserverManager.getInstance().dispatch(ObserverType.OBSERVER_OAUTH, new Message2() {
			@Override
			public void call(){
				((OAuthObserver)ob).IOAuthObserver_OnSuccess("qzone");
			}
		});
		//请求user_info
		QQAuth qqAuth = QQAuth.createInstance("YOUR_TENCENT_APP_ID", MainActivity.getInstance());
		final com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(App.getInstance().getApplicationContext(), qqAuth.getQQToken());
		info.getUserInfo(new IUiListener() {
			@Override
			public void onComplete(Object response) {
		        JSONObject jsonResponse =  (JSONObject) response;
				String nickname = jsonResponse.optString("nickname");
		        // With an empty nickname nothing is uploaded, saved or announced; the uid argument
		        // to the save is null, unlike the Sina path.
		        if(!TextUtils.isEmpty(nickname)) {
		        	try {
		        		JSONObject uploadObj = new JSONObject();
						uploadObj.put("uname", nickname);
						uploadObj.put("gender", jsonResponse.optString("gender"));
						UserProfileUploader.getInstance().upload(uploadObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        	AccessTokenUtils.doSaveUserInfoByType(MainActivity.getInstance(), null, nickname, "qzone");
		        	ObserverManager.getInstance().dispatch(ObserverType.OBSERVER_OAUTH, new Message2() {
						@Override
						public void call(){
							((OAuthObserver)ob).IOAuthObserver_OnGetName("qzone");
						}
					});
		        	
		        } 
			}
			// Profile failures only log a warning; the login already started is left as it is.
			@Override
			public void onCancel() {
				AppLogger.logWarn(TAG,"获取用户信息取消");
			}
			@Override
			public void onError(UiError e) {
				AppLogger.logWarn(TAG,"获取用户信息失败：" + e.toString());
				
			}
		});
	}

	@Override
	public void onError(UiError e) {
		ToastUtils2.show("授权失败");
		AppLogger.logTrace("qauth", e.toString());
	}

}
