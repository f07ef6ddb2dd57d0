package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.webkit.WebView;

/** A screen showing a web page that the page's JavaScript bridge talks back to. */
public interface WebWindow {
	Activity getActivity_WebWindow();

	WebView getWebView_WebWindow();

	void setTitle_WebWindow(String title);

	/** Whether the page reloads when the screen resumes. */
	void setResume_Reload(boolean reload);

	void onWebError_WebWindow();

	/** A command the page sends to the screen. */
	void webCommand_WebWindow(String command);
}
