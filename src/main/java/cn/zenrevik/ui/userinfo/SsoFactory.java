/*
 * Keeps one lazily created Weibo SSO handler and one Tencent instance in static fields that every
 * caller shares. Each getter builds its object on first use and returns the cached one after that.
 * The clear methods drop the cache, so the next getter call builds a fresh object.
 */
package cn.zenrevik.ui.userinfo;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.player.activities.MainActivity;

import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public class SsoFactory {
	public static Tencent mTencent = null;
	public static SsoHandler mSsoHandler= null;
	public static final int SINA_REQUEST_CODE = 0x80cd;
	public static void clearSinaSso() {
		mSsoHandler = null;
	}
	public static SsoHandler getSsoInstance() {
		if(mSsoHandler == null) {
			// A creation failure is reported through KwDebug and leaves the field null. The
			// getter then returns null and tries again on the next call.
			try {
				Weibo mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://login.sampleapp.example/US/platform/sinaweibo.jsp");
				mSsoHandler = new SsoHandler(MainActivity.getInstance(), mWeibo);
			} catch (Throwable e) {
				KwDebug.classicAssert(false, e);
			}
		}
		return mSsoHandler;
	}
	public static void clearTencent() {
		mTencent = null;
	}
	public static Tencent getTencentInstance() {
		if(mTencent == null) {
			try {
				// The Tencent instance is built with the application context; a failure leaves the
				// field null, and the next call retries.
				mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", MainActivity.getInstance().getApplicationContext());
			} catch (Throwable e) {
				KwDebug.classicAssert(false, e);
			}
		}
		return mTencent;
	}
}
