package cn.zenrevik.mod.push.useraction;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.mod.push.useraction.utils.Logger;
import cn.zenrevik.player.App;

/**
 * The daily user action: once a day the hidden web view of the main screen opens the action page,
 * whose address is the setting ("push", "user_action_url"); with none set nothing runs.
 */
public class UserActionRunner {
	static final String KEY_DATE = "user_action_date";
	public static final String SECTION = "push";
	public static final String KEY_URL = "user_action_url";

	/** reset forgets that today's action ran. */
	public static void init(boolean reset) {
		if (reset) {
			CfgStore.putString(App.getInstance().getApplicationContext(), KEY_DATE, "");
		}
	}

	public static boolean isTodayUserActionDid(Context context) {
		return today().equals(CfgStore.getString(context, KEY_DATE, ""));
	}

	public static void excute(Context context, WebView webView) {
		String url = ConfigManager.getString(SECTION, KEY_URL, "");
		if (webView == null || TextUtils.isEmpty(url) || isTodayUserActionDid(context)) {
			WebViewActionExcutor.setRunning(false);
			return;
		}
		Logger.d("ajh.action", "run " + url);
		CfgStore.putString(context, KEY_DATE, today());
		WebViewActionExcutor.load(webView, url);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
