/*
 * Toggles or hides the soft keyboard through InputMethodManager. Each method catches exceptions,
 * so a failure is only logged or printed and is not passed on to the caller.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.player.App;

public class InputMethodUtil {

	/**
	 * 切换手机的输入法
	 */
	public static void toggleSoftInput(Activity activity) {
		InputMethodManager imm = null;
		try {
			imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// isActive gates the toggle, so nothing happens when no view is active in the input
			// method.
			if (imm != null && imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏手机的输入法
	 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager inputManager = null;
		try {
			inputManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputManager != null && inputManager.isActive()) {
				// getCurrentFocus is null when nothing has focus. The exception that follows is
				// caught below, and the keyboard stays as it is.
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 隐藏普通的输入法，第一次失败时重新取窗口再试一次
	 * @param view
	 */
	public static void hideSoftInputForView(View view) {
		try{
			// Uses the application context, so any view works without its activity.
			InputMethodManager input=(InputMethodManager) App.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder win = view.getWindowToken();
			// A false return means the keyboard was not hidden. The token is then read again and,
			// if the view has one, hiding is tried once more.
			if (win == null || !input.hideSoftInputFromWindow(win,0)) {
				win = view.getWindowToken();
				if(win != null){
					input.hideSoftInputFromWindow(win,0);
				}
			}
		}catch(Exception e){
			AppLogger.logException(e);
		}
	}
}
