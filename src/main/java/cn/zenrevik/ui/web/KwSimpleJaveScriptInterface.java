/*
 * Base bridge between page scripts and native code. The WebView constructor serves outside
 * callers: it leaves mWebFragment null, so onJSFinish and onJSSetTitle do nothing. The fragment
 * constructor leaves mWebView null until onWebViewCreated supplies it, and until then callJSMethod
 * does nothing. Page scripts call the onJS* methods, and native code calls callJSMethod to run a
 * script function by building a javascript: URL.
 */
package cn.zenrevik.ui.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;

import java.util.Map;

import org.json.JSONObject;

public abstract class KwSimpleJaveScriptInterface {
	protected KwSimpleWebFragment mWebFragment;
	protected String mName;
	protected WebView mWebView;

	/**
	 * 外部使用的构造方法。
	 * 
	 * 在该构造方法中不允许对@KwSimpleWebFragment做任何操作，
	 * 仅限于外部调用JS方法和Native接口。
	 */
	public KwSimpleJaveScriptInterface(WebView webView, String name) {
		mWebView = webView;
		mName = name;
	}

	/**
	 * 内部使用的构造方法。
	 */
	public KwSimpleJaveScriptInterface(KwSimpleWebFragment fragment, String name) {
		mWebFragment = fragment;
		mName = name;
	}
	
	/**
	 * 供外部调用JS方法。
	 */
	@JavascriptInterface
	public final void callJSMethod(String methodName, Map params) {
		if (!TextUtils.isEmpty(methodName)) {
			StringBuilder urlBuilder = new StringBuilder();

			// For example, methodName f with params {a=1} produces javascript:f('{"a":1}').
			urlBuilder.append("javascript:").append(methodName);

			if (params != null && params.size() != 0) {
				JSONObject jsonObject = new JSONObject(params);
				// 转义后放入单引号字符串
				urlBuilder.append("('").append(jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'")).append("')");
			} else {
				// A null or empty params map produces a call with no arguments, such as
				// javascript:f().
				urlBuilder.append("()");
			}

			// With no WebView attached, the built URL is dropped silently.
			if (mWebView != null) {
				mWebView.loadUrl(urlBuilder.toString());
			}
		}
	}
	
	public final String getName() {
		return mName;
	}
	
	public final KwSimpleWebFragment getWebFragment() {
		return mWebFragment;
	}
	
	public final WebView getWebView() {
		return mWebView;
	}
	
	/**
	 * Must be called after the fragment constructor, which leaves mWebView null.
	 */
	public final void onWebViewCreated(WebView webView) {
		mWebView = webView;
	}	
	
	/**
	 * JS结束当前Fragment.
	 */
	@JavascriptInterface
	public final void onJSFinish() {
		// Only the fragment constructor sets mWebFragment. With the WebView constructor, this call
		// does nothing.
		if (mWebFragment != null) {
			mWebFragment.finish();
		}
	}

	@JavascriptInterface
	public final void onJSLoadUrl(final String url) {
		// Page scripts call in on the bridge thread; the WebView takes calls on the UI thread only.
		ObserverManager.getInstance().asyncRun(new VersionedMessage() {
			@Override
			public void call() {
				// The fragment takes precedence, and the WebView is used only when there is no
				// fragment. If neither is set, the URL is ignored.
				if (mWebFragment != null) {
					mWebFragment.loadUrl(url);
				} else if (mWebView != null) {
					mWebView.loadUrl(url);
				}
			}
		});
	}

	/**
	 * JS设置当前Fragment标题。
	 */
	@JavascriptInterface
	public final void onJSSetTitle(String title) {
		// The title is ignored when the interface was built without a fragment.
		if (mWebFragment != null) {
			mWebFragment.setTitle(title);
		}
	}
	
}
