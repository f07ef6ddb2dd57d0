/*
 * WebView built in code for one game from an activity, a game id and a start URL. init sets the
 * layout, focus, clients and settings, registers two JavaScript bridges and a back-key listener,
 * then loads the URL. The package-private fields mGid, mUrl, mActivity and mAlertDialog are read
 * and written by the helper classes in this package.
 */
package cn.zenrevik.ui.gamehall.h5sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.mod.gamehall.h5sdk.pay.OnPayFinishLisener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;

/**加载游戏页面*/
public class GameWebView extends WebView {
	private static final String TAG = "GameWebView";
	/**
	 * Game id; the client appends it to pay-page URLs and passes it to the tips activity.
	 */
	int mGid;
	/**
	 * Start URL; it is loaded first, reloaded by close, by back and after a successful payment,
	 * and its host sets which links stay in the view.
	 */
	String mUrl;
	Activity mActivity;
	
	AlertDialog mAlertDialog;
	
	/**
	 * On success the start URL is reloaded through an ObserverManager post, the same way the
	 * bridge methods do their work.
	 */
	private OnPayFinishLisener payFinishLisener = new OnPayFinishLisener() {
		@Override
		public void onPaySucc() {
			ObserverManager.getInstance().post(new VersionedMessage() {
				@Override
				public void call() {
					loadUrl(mUrl);
				}
			});
		}
		
		@Override
		public void onPayFail(String msg) {
			ToastUtils2.show("");
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	public GameWebView(Activity activity, int gid, String url) {
		super(activity);
		mActivity = activity;
		mGid = gid;
		mUrl = url;
		// init must run after the fields are set, because it loads mUrl and hands mActivity to the
		// pay bridge.
		init();
	}
	
	private void init() {
		// 设置宽高
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 设置滚动条的样式
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// An OnKeyListener only gets key events while the view has focus, so without this the
		// back-key listener would not fire.
		this.requestFocus();
		// 提供一些对弹窗的处理
		this.setWebChromeClient(new WebChromeClient());
		this.setWebViewClient(new GameWebViewClient(this));
		// 面向webView的配置
		WebSettings settings = this.getSettings();
		// 启用本地存储功能
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		
		// Both bridges are registered before the final loadUrl so the first page already has them.
		this.addJavascriptInterface(new GameWebJavaScriptInterface(this), "KuwoGameInterface");
		this.setOnKeyListener(new GameWebKeyListener(this));
		this.addJavascriptInterface(new GamePayJavaScriptInterface(mActivity, payFinishLisener), "KuwoGamePayInterface");
		
		this.loadUrl(mUrl);
	}
	
	/**
	 * Needs isKwWebPage to pass first, so a null or empty URL is never matched.
	 */
	final boolean isKwPayWebPage(String url) {
		return isKwWebPage(url) && url.indexOf("") >= 0;
	}
	
	final boolean isKwWebPage(String url) {
		// The TextUtils.isEmpty check comes first, so a null URL returns false and is never passed
		// to indexOf.
		return !TextUtils.isEmpty(url) && (url.indexOf("") >= 0 || url.indexOf("") >= 0);
	}
	
	/**关闭提示对话框*/
	public void dismiss() {
		// The field is cleared after dismissing, so calling this again does nothing.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}
}
