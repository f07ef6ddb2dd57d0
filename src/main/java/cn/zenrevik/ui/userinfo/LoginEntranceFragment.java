/*
 * Shows a login entry screen with six clickable views that start registration, account login,
 * Weibo, QQ or WeChat authorization, or logout. Every click first goes through
 * SingUtils.checkNetworkThen, and the switch on the view id runs only inside its onClickConnect
 * callback. The Weibo and Tencent handles are fetched lazily from SsoFactory and cached in fields,
 * so repeated clicks reuse them. A user-info observer is registered in onCreateView and
 * unregistered in onDestroyView. On a login result it shows a toast and, for account logins,
 * closes the screen after 500 ms.
 */
package cn.zenrevik.ui.userinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

public class LoginEntranceFragment extends UserInfoBaseFragment implements View.OnClickListener {
	/**
	 * Cached Tencent handle from SsoFactory; it is filled on the first QQ click and stays null if
	 * the factory could not create one.
	 */
	Tencent mTencent;
	SsoHandler mSsoHandler = null;
	/**
	 * Root view inflated in onCreateView; Resume and onDestroyView both use it, so they depend on
	 * onCreateView having run first.
	 */
	private View view = null;
	
	@Override
	public void Resume() {
		super.Resume();
		UIUtils.hideKeyboard(view);
		if(!view.isFocusable()) {
			view.setFocusable(true);
		}
	}

	@Override
	public void onClick(final View v) {
		// Nothing happens until the network check calls onClickConnect; v is final so the callback
		// can still read its id later.
		SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
			@Override
			public void onClickConnect() {
				AppEnvironment.onActivityStateChanged(MainActivity.getInstance(), false);
				switch (v.getId()) {
				case R.id.reg_entrance_layout://快速注册
					JumperUtils.jumpToRegistMobile();
					break;
				case R.id.login_kw_layout://账号登录
					JumperUtils.JumpToKuwoLogin();
					break;
				case R.id.login_sina_layout://新浪登录
					StatLogger.log(LogAction.LOGIN.toString(), "LOGINTYPE:" + "NOTAUTO" + "|" + "LOGINGBY" + ":" + "SINA");
					// The handle is fetched once per fragment; if SsoFactory returns null the
					// click does nothing, and the next click tries again.
					if(mSsoHandler == null) {
						mSsoHandler = SsoFactory.getSsoInstance();
					}
					if(mSsoHandler != null) {
						try {
							// The result arrives in SinaOAuthUiListener, built with its default
							// login source.
							mSsoHandler.authorize(new SinaOAuthUiListener());
						} catch (Exception e) {
							AppLogger.logError(TAG,e);
							e.printStackTrace();
						}
					}
					break;
				case R.id.login_qq_layout://腾讯登录
					StatLogger.log(LogAction.LOGIN.toString(), "LOGINTYPE:" + "NOTAUTO" + "|" + "LOGINGBY" + ":" + "QQ");
					if(mTencent == null) {
						mTencent = SsoFactory.getTencentInstance();
					}
					if(mTencent != null) {
						try {
							// The outcome goes to TencentOAuthUiListener with the default login
							// source, which closes this screen on success.
							mTencent.login(getActivity(), "all", new TencentOAuthUiListener());
						} catch (Exception e) {
							AppLogger.logError(TAG,e);
							e.printStackTrace();
						}
					}
					break;
				case R.id.login_wx_layout://微信登录
					StatLogger.log(LogAction.LOGIN.toString(), "LOGINTYPE:" + "NOTAUTO" + "|" + "LOGINGBY" + ":" + "WEIXIN");
					// A new API object is built on every click; when isWXAppInstalled is false,
					// nothing else happens for this click.
					IWXAPI mWXAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID", true);
					if(mWXAPI.isWXAppInstalled()) {
						mWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
						// The auth request carries a user-info scope and a fixed state string; no
						// reply to it is handled in this class.
						SendAuth.Req Authreq = new SendAuth.Req();
						Authreq.scope = "snsapi_userinfo";
						Authreq.state = "sampleapp";
						mWXAPI.sendReq(Authreq);
					}
					break;
				case R.id.logout_btn:
					UserManager.getUserInfoMgr().doLogout(1);
					break;
				}
			}
		});
	}
	


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private static final String TAG = "LoginEntranceFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView, so the observer only lives as long as the
		// view.
		ObserverManager.getInstance().register(ObserverType.OBSERVER_USERINFO,
				userInfoObserver);
		view = inflater.inflate(R.layout.login_entrance,
				container, false);
		KwTitleBar mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
		mTitleBar.setMainTitle("用户登录").setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentControl.getInstance().closeFragment();
			}
		});

		ImageView loginImage = (ImageView) view.findViewById(R.id.login_img);
		// Any Throwable while setting the image, such as running out of memory while decoding it,
		// is swallowed so the screen still builds without the picture.
		try {
			loginImage.setImageResource(R.drawable.login_entry_pic);
		} catch (Throwable e) {
		}
		TextView logoutButton = (TextView) view.findViewById(R.id.logout_btn);
		final RelativeLayout account_layout = (RelativeLayout) view.findViewById(R.id.login_kw_layout);
		RelativeLayout qq_layout = (RelativeLayout) view.findViewById(R.id.login_qq_layout);
		RelativeLayout wx_layout = (RelativeLayout) view.findViewById(R.id.login_wx_layout);
		RelativeLayout sina_layout = (RelativeLayout) view.findViewById(R.id.login_sina_layout);
		RelativeLayout reg_layout = (RelativeLayout) view.findViewById(R.id.reg_entrance_layout);
		// All six views share this fragment as their listener; onClick tells them apart by view
		// id.
		qq_layout.setOnClickListener(this);
		sina_layout.setOnClickListener(this);
		account_layout.setOnClickListener(this);
		reg_layout.setOnClickListener(this);
		wx_layout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		return view;
	}
	
	

	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public final void onDestroyView() {
		// The keyboard is hidden before super.onDestroyView, while view still refers to the
		// inflated layout.
		UIUtils.hideKeyboard(view);
		super.onDestroyView();
		ObserverManager.getInstance().unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
	}

	/**
	 * Called with each login result, whatever started it, for as long as the view exists.
	 */
	private UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {
		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean loginSuccess,
				String msg, String error_code) {
			hideProcess();
			// An error_code of "-2" counts as success. For example, loginSuccess false with code
			// "-2" still shows the success toast and resets setLoginAfter.
			if (loginSuccess || "-2".equals(error_code)) {
				ToastUtils2.show(MainActivity.getInstance().getResources()
						.getString(R.string.l_toast_login_succ));
				LoginEntranceFragment.this.setLoginAfter("");
				String loginType = "";
				// loginType stays "" when there is no user info module, which means the screen is not
				// closed.
				if (UserManager.getUserInfoMgr() != null) {
					loginType = UserManager.getUserInfoMgr().getLoginType();
				}
				// Only account logins close the screen here; the Sina and QQ listeners schedule
				// their own close, so other login types leave it open at this point.
				if(UserInfo.LOGIN_TYPE_ACCOUNT.equals(loginType)) {
					// The close is posted to run 500 ms later rather than run inside the observer
					// callback.
					ObserverManager.getInstance().postDelayed(500, new VersionedMessage() {
						@Override
						public void call() {
							FragmentControl.getInstance().closeFragmentUp("LoginEntranceFragment");
						}
					});
				}
			}
		}
	};
	
}
