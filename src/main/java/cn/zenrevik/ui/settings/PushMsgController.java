/*
 * Shows a dialog with four cyclic numeric wheels for choosing a daily start and end time, each as
 * an hour and a minute, and saves the chosen range. showPushTimeDialog reads the stored times from
 * CfgStore and seeds the wheels from them. It also registers listeners that rebuild the cached
 * startTime and endTime strings through updateStatus whenever a wheel settles. On confirm, a range
 * whose start is not earlier than its end is rejected with a toast. Otherwise the strings go to
 * CfgStore, to the callback, and to the content provider through saveString. The wheel fields and
 * cached strings are shared instance state and are rebuilt on every show.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.push.PushProviderMetaData.NoteTableMetaData;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.settings.SettingsFragment.PushTimeSettingCallBack;
import cn.zenrevik.sing.ui.widget.wheel.OnWheelChangedListener;
import cn.zenrevik.sing.ui.widget.wheel.OnWheelScrollListener;
import cn.zenrevik.sing.ui.widget.wheel.WheelView;
import cn.zenrevik.sing.ui.widget.wheel.adapters.NumericWheelAdapter;

public class PushMsgController {
	/**
	 * Singleton with no locking, so it is only safe to call from the UI thread. The activity is
	 * captured again each time the dialog is shown.
	 */
	private static final String TAG = "PushMsgFragment";
	private static PushMsgController instance = null;

	private Activity mActivity = null;

	private PushMsgController() {
		// Captures the main activity when the singleton is built; showPushTimeDialog replaces it
		// on each call.
		mActivity = MainActivity.getInstance();
	}

	public static PushMsgController getInstance() {
		if (instance == null) {
			instance = new PushMsgController();
		}

		return instance;
	}

	private LinearLayout mLinearLayout;

	/**
	 * Wheels one and two hold the start hour (0-23) and minute (0-59), and wheels three and four
	 * hold the end hour and minute. They are assigned only in showPushTimeDialog, so updateStatus
	 * and the listeners depend on that method having run first.
	 */
	WheelView mOneWheelView;

	WheelView mTwoWheelView;

	WheelView mThreeWheelView;

	WheelView mFourWheelView;

	/**
	 * Pattern shared by formatNum and the wheel adapters to give single digits a leading zero.
	 */
	private String format = "0%d";

	/**
	 * Renders a wheel index as two digits: 5 becomes "05" through the pattern, while 30 stays
	 * "30".
	 */
	private String formatNum(int num) {
		if (num < 10)
			return String.format(format, num);
		else
			return Integer.toString(num);
	}

	/**
	 * Builds a cyclic wheel over 0..timeScope, so scrolling past 23 wraps back to 0, and attaches
	 * the shared change and scroll listeners.
	 */
	private void initWheel(WheelView wv, int timeScope, int curr) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mActivity, 0,
				timeScope, format);
		wv.setViewAdapter(numericWheelAdapter);
		// Because the range starts at 0, the item index equals the parsed hour or minute.
		wv.setCurrentItem(curr);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(true);
		wv.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Cached "HH:mm" strings filled by updateStatus; the confirm handler saves these rather than
	 * reading the wheels again.
	 */
	String startTime = null;
	String endTime = null;
	// 暂时不更新时间显示，等到动画播放完后再更新
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Changes that arrive outside a scroll update the strings at once, while changes
			// during a scroll wait for onScrollingFinished.
			if (!wheelScrolled) {
				updateStatus();
			}
		}
	};

	/**
	 * True between scroll start and scroll finish, and shared by all four wheels.
	 */
	boolean wheelScrolled = false;

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// 时间选择器动画结束才更新时间显示
			updateStatus();
		}
	};

	/**
	 * Replaces the provider row for the key: any rows with that key are deleted, then a
	 * key/stringvalue pair is inserted. Each step catches its own exception, so a failed delete
	 * still lets the insert run, and a failed insert is only logged.
	 */
	final void saveString(String key, String value) {
		Context context = App.getInstance().getApplicationContext();

		ContentResolver contentResolver = context.getContentResolver();
		Uri uri;
		try {
			contentResolver.delete(NoteTableMetaData.CONTENT_URI, "key= '" + key
					+ "'", null);
		} catch (Exception e) {
			AppLogger.logError("PushHandler", e);
		}
		// 存本地
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("stringvalue", value);
		try {
			uri = contentResolver.insert(NoteTableMetaData.CONTENT_URI, values);
			// A null uri from insert throws here and is caught by the handler below.
			String uri_str = uri.toString();
			Log.i("PushHandler", "Save " + key + " uri =" + uri_str);
		} catch (Exception e) {
			AppLogger.logError("PushHandler", e);
		}
	}

	final void updateStatus() {

		// Example: wheels at 8, 30, 22 and 5 give startTime "08:30" and endTime "22:05".
		startTime = formatNum(mOneWheelView.getCurrentItem()) + ":"
				+ formatNum(mTwoWheelView.getCurrentItem());
		endTime = formatNum(mThreeWheelView.getCurrentItem()) + ":"
				+ formatNum(mFourWheelView.getCurrentItem());
	}

	public void showPushTimeDialog(final PushTimeSettingCallBack back, final boolean isNeedClose) {
		mActivity = MainActivity.getInstance();
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();

		mLinearLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.pushmsg, null);
		mOneWheelView = (WheelView) mLinearLayout.findViewById(R.id.passw_1);
		mTwoWheelView = (WheelView) mLinearLayout.findViewById(R.id.passw_2);
		mThreeWheelView = (WheelView) mLinearLayout.findViewById(R.id.passw_3);
		mFourWheelView = (WheelView) mLinearLayout.findViewById(R.id.passw_4);
		Context context = App.getInstance().getApplicationContext();
		String save_start_time = CfgStore.getString(context,
				"push_msg_start_time", "08:30");
		// The stored value must have the form "HH:mm", because both split parts are parsed as
		// integers and any other shape throws here.
		String start_time[] = save_start_time.split(":");
		initWheel(mOneWheelView, 23, Integer.parseInt(start_time[0]));
		initWheel(mTwoWheelView, 59, Integer.parseInt(start_time[1]));

		String save_end_time = CfgStore.getString(context, "push_msg_end_time ",
				"22:30");
		String end_time[] = save_end_time.split(":");
		initWheel(mThreeWheelView, 23, Integer.parseInt(end_time[0]));
		initWheel(mFourWheelView, 59, Integer.parseInt(end_time[1]));
		// Fills startTime and endTime from the seeded wheels, so confirming without scrolling
		// saves the loaded values.
		updateStatus();

		if (mActivity == null) {
			return;
		}
		KwDialog dialog = new KwDialog(mActivity);
		dialog.setTitle(R.string.set_push_time_title);
		dialog.setContentView(mLinearLayout);

		dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rejects a start at or after the end. For example, 22:30 to 08:30 fails on the
				// hours, 08:30 to 08:30 fails on equal minutes, and 08:30 to 08:31 passes.
				if (mOneWheelView.getCurrentItem() > mThreeWheelView
						.getCurrentItem()
						|| (mOneWheelView.getCurrentItem() == mThreeWheelView
								.getCurrentItem() && mTwoWheelView
								.getCurrentItem() >= mFourWheelView
								.getCurrentItem())) {
					ToastUtils2.showToast("设置的起始时间要小于终止时间哦");
					// When the caller asks for it, an invalid range turns push off through the
					// callback, the same as cancel does.
					if(isNeedClose){
						back.setPushClosed();
					}
				} else {
					CfgStore.putString(App.getInstance()
							.getApplicationContext(), "push_msg_start_time",
							startTime);
					CfgStore.putString(App.getInstance()
							.getApplicationContext(), "push_msg_end_time ",
							endTime);
					// The callback receives the range as "start-end", for example "08:30-22:30".
					back.refreshPushTime(startTime + "-" + endTime);
					saveString("push_msg_start_time", startTime);
					saveString("push_msg_end_time ", endTime);
				}
			}

		});
		dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isNeedClose){
					back.setPushClosed();
				}
			}
		});
		dialog.show();

	}
}
