package cn.zenrevik.base.uilib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.zenrevik.player.App;

/**
 * Short toasts from any thread. One toast is kept and its text replaced, so a quick run of
 * messages doesn't queue up a row of toasts.
 */
public class ToastUtils2 {
	private static Toast toast;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(final String msg) {
		if (msg == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(msg);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showNow(msg);
				}
			});
		}
	}

	public static void show(int resId) {
		Context context = App.getInstance();
		if (context != null) {
			show(context.getString(resId));
		}
	}

	public static void showToast(String msg) {
		show(msg);
	}

	public static void showToast(int resId) {
		show(resId);
	}

	public static void showToast(Context context, String msg) {
		show(msg);
	}

	private static void showNow(String msg) {
		Context context = App.getInstance();
		if (context == null) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
