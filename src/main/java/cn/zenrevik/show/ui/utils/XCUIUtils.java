/*
 * Static helpers for the soft keyboard, click debouncing, dip-to-pixel conversion and popup menu
 * entries, plus a dialog click listener. The delayed keyboard helpers post their work through
 * ObserverManager after a 300 delay, once the view has been asked to take focus. isFastDoubleClick
 * keeps one timestamp shared by every caller.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * @Description:基本工具
 */
public class XCUIUtils {
	/**
	 * Time of the last click isFastDoubleClick accepted; it starts at 0, so the first check always
	 * counts as a normal click.
	 */
	private static long lastClickTime;

	/**
	 * 延迟显示 键盘弹出层
	 */
	public static void asyncShowKeyboard(final View view) {
		if (view != null) {
			ObserverManager.getInstance().postDelayed(300, new VersionedMessage() {
				@Override
				public void call() {
					view.requestFocus();
					InputMethodManager imm = (InputMethodManager) view
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
	}

	/**
	 * 请确保phoneWindow已激活
	 */
	public static void hideKeyboard() {
		hideKeyboard(MainActivity.getInstance());
	}

	/**
	 * 请确保phoneWindow已激活
	 */
	public static void hideKeyboard(Context context) {
		UIUtils.hideKeyboard(context);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	public static void hideKeyboard(View view) {
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) view
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
		}
	}
    /**
     * 防止快速多次连击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A fast click does not update lastClickTime, so the 500 ms window runs from the last
        // accepted click: clicks at 1000, 1300 and 1600 give false, true and false. A zero or
        // negative gap, as when the clock steps back, counts as a normal click and resets the
        // time.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

	/**
	 * 设置focus, 并打开键盘
	 * 
	 * @param edittext
	 */
	public static void setFocusAndOpenIme(final EditText edittext) {
		edittext.setSelectAllOnFocus(true);
		edittext.requestFocus();
		// toggleSoftInput flips the keyboard state, so if the keyboard is already open this call
		// closes it.
		ObserverManager.getInstance().postDelayed(300, new VersionedMessage() {

			@Override
			public void call() {
				InputMethodManager imm = (InputMethodManager) edittext
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	/**
	 * 显示键盘设置焦点
	 */
	public static boolean showKeyboard(View view) {
		if (view == null) {
			return false;
		} else {
			if (!view.isFocused()) {
				view.requestFocus();
			}
			InputMethodManager inputManager = (InputMethodManager) view
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// Returns showSoftInput's own result, so false can mean the request was not accepted
			// as well as a null view.
			return inputManager.showSoftInput(view,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public interface OnV5ConfirmListener
	{
	  void onConfirm(boolean paramBoolean);
	}

	public static class OnWechatDialogListener implements android.content.DialogInterface.OnClickListener {
		private Context mContext;
		String mState;

		public OnWechatDialogListener(Context context, String state)
		{
			this.mContext = context;
			this.mState = state;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			// -2 is DialogInterface.BUTTON_NEGATIVE. Only that button opens the web page, and only
			// when the state is "install" or "update" in any letter case.
			if ((which == -2) && 
					(this.mState != null))
			{
				if (this.mState.equalsIgnoreCase("install")) {
					Uri uriME = Uri.parse("http://weixin.qq.com/");
					this.mContext.startActivity(new Intent("android.intent.action.VIEW", uriME));
				}
				if (this.mState.equalsIgnoreCase("update")) {
					Uri uriME = Uri.parse("http://weixin.qq.com/");
					this.mContext.startActivity(new Intent("android.intent.action.VIEW", uriME));
				}
			}
		}
	}

	/** A popup menu entry with this id, icon and title. */
	public static XCPopupMenuItem createPopupMenuItem(String id, int icon, String title) {
		return new XCPopupMenuItem(id, icon, title);
	}

	/** dip in pixels on the screen of context. */
	public static int convertDIP2PX(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 33 dip at density
		// 1.5 gives 49.5 + 0.5 = 50.
		return (int) (dip * scale + 0.5f);
	}
}
