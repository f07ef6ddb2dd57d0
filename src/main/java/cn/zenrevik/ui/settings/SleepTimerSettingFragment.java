/*
 * Provides a settings screen for the sleep timer: the user picks a duration (a fixed number of
 * minutes or a custom value from a dialog) and an end action, and the fragment starts or cancels
 * the shared SleepConfig timer. onCreateView inflates the layout and binds the indicator images
 * and row click handlers. It then restores the saved end action from CfgStore and, when
 * SleepConfig still reports remaining wait time, the running duration. Click handlers update
 * current_sleep_mode and set_sleep_time, redraw the check marks and restart the timer in seconds.
 * While the view exists the fragment is registered as an auto-sleep observer, so a countdown
 * reaching zero resets the panel to its off state.
 */
package cn.zenrevik.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.config.SleepConfig;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.AutoSleepObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.IcustomTime;

public class SleepTimerSettingFragment extends BaseFragment implements AutoSleepObserver {

	/**
	 * End action passed to SleepConfig.start: 0, 1 or 2, matching the exit, stop and exit-fly
	 * rows; it is persisted under "sleep_model" and overwritten by progress callbacks.
	 */
	int current_sleep_mode;
	boolean is_sleep_mode_opened = false;
	/**
	 * Seconds left on the running timer as last read from SleepConfig or a progress callback; a
	 * value of zero or less is treated as "timer off".
	 */
	private int current_sleep_wait_time = -1;
	/**
	 * Chosen duration in minutes; it is multiplied by 60 wherever it is handed to
	 * SleepConfig.start, and also drives which check mark initTime shows.
	 */
	int set_sleep_time = 0;
	private static final String TAG = "SleepTimerSettingFragment";
	
	/**
	 * Shows the custom duration text; it is visible only while a custom time is active and hidden
	 * when a fixed row is picked or the timer ends.
	 */
	public TextView mCustomTimeTextView;

	private static final int DEFAULTTIME = 30;

	LinearLayout mSelectSleepMode;
	ImageView mSleepModeSwitch;
	ImageView mSleepExitSelected;
	ImageView mSleepStopSelected;
	ImageView mSleepExitFlySelected;
	ImageView mSleepCustomMinutesSelected;
	ImageView mSleepTenMinutesSelected;
	ImageView mSleepTwentyMinutesSelected;
	ImageView mSleepThirtyMinutesSelected;
	ImageView mSleepAnHourSelected;
	ImageView mSleepAnHourAndAHalfSelected;

	/**
	 * Handles the on/off row, which only turns the timer off: clicking it while the timer is off
	 * does nothing here, because the timer is started by choosing a duration row.
	 */
	private View.OnClickListener mSwicthClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppLogger.logDebugToFile(TAG, "mSwicthClickListener");

			switch (v.getId()) {
			case R.id.rl_sleepmode_switch:
				if (is_sleep_mode_opened) {
					mSleepModeSwitch.setVisibility(View.VISIBLE);
					mSelectSleepMode.setVisibility(View.GONE);
					mCustomTimeTextView.setVisibility(View.GONE);
					// Cancelling the shared timer and clearing the static custom flag together
					// keeps a later onCreateView from restoring a stale custom display.
					SleepConfig.getInstance().cancel();
					SleepConfig.customTimeEnabled = false;
					setTimeInVisible();
					is_sleep_mode_opened = false;
				}
				break;
			}

		}
	};

	/**
	 * Shows the check mark for current_sleep_mode after clearing all three; a mode outside 0 to 2
	 * leaves every end-action mark hidden.
	 */
	final void initMode() {
		setModeInVisible();
		switch (current_sleep_mode) {
		case 0:
			mSleepExitSelected.setVisibility(View.VISIBLE);
			break;
		case 1:
			mSleepStopSelected.setVisibility(View.VISIBLE);
			break;
		case 2:
			mSleepExitFlySelected.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Redraws the duration check marks: a custom time wins over the fixed rows, otherwise
	 * set_sleep_time must exactly equal 10, 20, 30, 60 or 90 minutes for any mark to appear.
	 */
	private void initTime() {
		setTimeInVisible();
		if (SleepConfig.customTimeEnabled) {
			mSleepCustomMinutesSelected.setVisibility(View.VISIBLE);
		} else {
			switch (set_sleep_time) {
			case 10:
				mSleepTenMinutesSelected.setVisibility(View.VISIBLE);
				break;
			case 20:
				mSleepTwentyMinutesSelected.setVisibility(View.VISIBLE);
				break;
			case 30:
				mSleepThirtyMinutesSelected.setVisibility(View.VISIBLE);
				break;
			case 60:
				mSleepAnHourSelected.setVisibility(View.VISIBLE);
				break;
			case 90:
				mSleepAnHourAndAHalfSelected.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Writes the chosen minutes to the debug log and to the statistics log under the SLEEPMODE
	 * action, for example "SLEEPTIME:30".
	 */
	final void sentFeatureForSleepTime(int sleeptime) {
		AppLogger.logDebugToFile("dev", "sleeptime=" + sleeptime);
		StatLogger.log(LogAction.SLEEPMODE.toString(), "SLEEPTIME:" + sleeptime);
	}

	/**
	 * Shared handler for every duration and end-action row; each case updates state and
	 * indicators, and the block after the switch then restarts the timer for every row except the
	 * custom one.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_sleep_custom_minutes:
				UIUtils.showSleepCustomTimeDialog(getActivity(), new IcustomTime() {
					@Override
					public void setTime(String stringExtra) {
						// An empty entry shows a toast and returns without touching the timer or
						// any state.
						if (TextUtils.isEmpty(stringExtra)) {
							Toast.makeText(getActivity(), "自定义时间不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						int custom_time = Integer.parseInt(stringExtra);
						// Only positive minutes start a timer; zero or a negative number shows a
						// toast instead.
						if (custom_time > 0) {
							set_sleep_time = custom_time;
							mCustomTimeTextView.setText(custom_time + "分钟");
							mCustomTimeTextView.setVisibility(View.VISIBLE);
							setTimeInVisible();
							initMode();
							mSleepModeSwitch.setVisibility(View.GONE);
							mSelectSleepMode.setVisibility(View.VISIBLE);
							mSleepCustomMinutesSelected.setVisibility(View.VISIBLE);
							// Starts immediately with the custom flag argument set to true, for
							// example 45 minutes becomes 2700 seconds.
							SleepConfig.getInstance().start(current_sleep_mode, set_sleep_time * 60, true);
							sentFeatureForSleepTime(set_sleep_time);
							is_sleep_mode_opened = true;
							showToast();
							// Persists the last custom minutes as a string under
							// "sleep_custom_time".
							CfgStore.setString(getActivity(), "sleep_custom_time", custom_time + "");
						}else{
							Toast.makeText(getActivity(), "自定义时间不能为0", Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;

			// Each fixed duration row hides the off switch, shows the end-action panel, marks its
			// own row and clears the custom flag so initTime later picks the fixed mark.
			case R.id.ll_sleep_ten_minutes:
				setTimeInVisible();
				initMode();
				mSleepModeSwitch.setVisibility(View.GONE);
				mSelectSleepMode.setVisibility(View.VISIBLE);
				set_sleep_time = 10;
				mSleepTenMinutesSelected.setVisibility(View.VISIBLE);
				mCustomTimeTextView.setVisibility(View.INVISIBLE);
				SleepConfig.customTimeEnabled = false;
				break;
			case R.id.ll_sleep_twenty_minutes:
				setTimeInVisible();
				initMode();
				mSleepModeSwitch.setVisibility(View.GONE);
				mSelectSleepMode.setVisibility(View.VISIBLE);
				set_sleep_time = 20;
				mSleepTwentyMinutesSelected.setVisibility(View.VISIBLE);
				mCustomTimeTextView.setVisibility(View.INVISIBLE);
				SleepConfig.customTimeEnabled = false;
				break;
			case R.id.ll_sleep_thirty_minutes:
				set_sleep_time = 30;
				setTimeInVisible();
				initMode();
				mSleepModeSwitch.setVisibility(View.GONE);
				mSelectSleepMode.setVisibility(View.VISIBLE);
				mSleepThirtyMinutesSelected.setVisibility(View.VISIBLE);
				mCustomTimeTextView.setVisibility(View.INVISIBLE);
				SleepConfig.customTimeEnabled = false;
				break;
			case R.id.ll_sleep_an_hour:
				set_sleep_time = 60;
				setTimeInVisible();
				initMode();
				mSleepModeSwitch.setVisibility(View.GONE);
				mSelectSleepMode.setVisibility(View.VISIBLE);
				mSleepAnHourSelected.setVisibility(View.VISIBLE);
				mCustomTimeTextView.setVisibility(View.INVISIBLE);
				SleepConfig.customTimeEnabled = false;
				break;
			case R.id.ll_sleep_an_hour_and_a_half:
				set_sleep_time = 90;
				setTimeInVisible();
				initMode();
				mSleepModeSwitch.setVisibility(View.GONE);
				mSelectSleepMode.setVisibility(View.VISIBLE);
				mSleepAnHourAndAHalfSelected.setVisibility(View.VISIBLE);
				mCustomTimeTextView.setVisibility(View.INVISIBLE);
				SleepConfig.customTimeEnabled = false;
				break;
			// Picking an end action only changes the mode and saves it; it still falls through to
			// the restart below, so the timer restarts with the current set_sleep_time.
			case R.id.ll_sleep_exit:
				setModeInVisible();
				mSleepExitSelected.setVisibility(View.VISIBLE);
				current_sleep_mode = 0;
				CfgStore.setInt(getActivity(), "sleep_model", current_sleep_mode);
				break;
			case R.id.ll_sleep_stop:
				setModeInVisible();
				mSleepStopSelected.setVisibility(View.VISIBLE);
				current_sleep_mode = 1;
				CfgStore.setInt(getActivity(), "sleep_model", current_sleep_mode);
				break;
			case R.id.ll_sleep_exit_fly:
				setModeInVisible();
				mSleepExitFlySelected.setVisibility(View.VISIBLE);
				current_sleep_mode = 2;
				CfgStore.setInt(getActivity(), "sleep_model", current_sleep_mode);
				break;
			}
			// The custom time dialog starts the timer itself once a value is entered
			if (v.getId() != R.id.ll_sleep_custom_minutes) {

				// Restarts the timer with the latest mode and duration in seconds, for example the
				// 20-minute row gives 1200 seconds.
				SleepConfig.getInstance().start(current_sleep_mode, set_sleep_time * 60, SleepConfig.customTimeEnabled);
				sentFeatureForSleepTime(set_sleep_time);
				is_sleep_mode_opened = true;
				showToast();
			}
		}

	};

	/**
	 * Hides all end-action check marks so that at most one is shown after a caller sets the chosen
	 * one.
	 */
	final void setModeInVisible() {
		mSleepExitSelected.setVisibility(View.INVISIBLE);
		mSleepStopSelected.setVisibility(View.INVISIBLE);
		mSleepExitFlySelected.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides every duration check mark, including the custom one, before a caller shows the
	 * selected mark.
	 */
	final void setTimeInVisible() {
		mSleepCustomMinutesSelected.setVisibility(View.INVISIBLE);
		mSleepTenMinutesSelected.setVisibility(View.INVISIBLE);
		mSleepTwentyMinutesSelected.setVisibility(View.INVISIBLE);
		mSleepThirtyMinutesSelected.setVisibility(View.INVISIBLE);
		mSleepAnHourSelected.setVisibility(View.INVISIBLE);
		mSleepAnHourAndAHalfSelected.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds a confirmation toast from the minutes and the end-action text; for mode 1 and 30
	 * minutes the text reads "将在30分钟后停止播放".
	 */
	final void showToast() {
		String text = null;
		switch (current_sleep_mode) {
		case 0:
			text = "退出悦音";
			break;
		case 1:
			text = "停止播放";
			break;
		case 2:
			text = "退出并进入飞行模式";
			break;
		}
		text = "将在" + set_sleep_time + "分钟后" + text;
		ToastUtils2.show(text);
	}

	@Override
	public void IAutoSleepObserver_onStart(int mode, int time_seconds) {
		AppLogger.logDebugToFile(TAG, "receive IAutoSleepObserver_onStart--->current_sleep_wait_time:"
				+ current_sleep_wait_time + " current_sleep_mode: " + current_sleep_mode);
	}

	/**
	 * Progress callbacks keep the local mode and remaining seconds in step with the running timer,
	 * including changes made outside this screen.
	 */
	@Override
	public void IAutoSleepObserver_onProgress(int mode, int progress, int time_seconds) {
		current_sleep_wait_time = time_seconds;
		current_sleep_mode = mode;
		AppLogger.logDebugToFile(TAG, "receive IAutoSleepObserver_onProgress--->current_sleep_wait_time:"
				+ current_sleep_wait_time + " current_sleep_mode: " + current_sleep_mode);
		// Zero or negative remaining time means the timer finished, so the panel is reset to its
		// off state.
		if(current_sleep_wait_time <= 0){
			is_sleep_mode_opened = false;
			// The view reset is scheduled through ObserverManager with a delay of 500 rather than
			// done inline.
			ObserverManager.getInstance().schedule(500, new VersionedMessage() {
				
				@Override
				public void call() {
					mCustomTimeTextView.setVisibility(View.INVISIBLE);
					mSleepModeSwitch.setVisibility(View.VISIBLE);
					mSelectSleepMode.setVisibility(View.GONE);
					setTimeInVisible();
				}
			});
			
		}
	}

	/**
	 * Cancellation needs no handling here, because the switch handler already resets the views
	 * when the cancel comes from this screen.
	 */
	@Override
	public void IAutoSleepObserver_onCancel(int mode) {
	}
	
	@Override
	public void Pause() {
		AppLogger.logDebugToFile(TAG, "onPause");
		super.Pause();
	}

	@Override
	public void Resume() {
		AppLogger.logDebugToFile(TAG, "onResume");
		super.Resume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.logDebugToFile(TAG, "createview");

		// The registration stays active until onDestroyView removes it, so progress callbacks can
		// reach this fragment only while its view exists.
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_AUTOSLEEP, this);
		View view = inflater.inflate(R.layout.sleep_timer_setting, container, false);
		((KwTitleBar) view.findViewById(R.id.rl_setting_header)).setMainTitle(getString(R.string.sleep_mode))
				.setBackListener(new OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentControl.getInstance().closeFragment();
			}
		});
		mCustomTimeTextView = (TextView) view.findViewById(R.id.custom_time_textview);
		mSleepCustomMinutesSelected = (ImageView) view.findViewById(R.id.iv_sleep_custom_minutes_selected);
		((RelativeLayout) view.findViewById(R.id.ll_sleep_custom_minutes)).setOnClickListener(mOnClickListener);

		mSleepTenMinutesSelected = (ImageView) view.findViewById(R.id.iv_sleep_ten_minutes_selected);
		((RelativeLayout) view.findViewById(R.id.ll_sleep_ten_minutes)).setOnClickListener(mOnClickListener);

		mSleepTwentyMinutesSelected = (ImageView) view.findViewById(R.id.iv_sleep_twenty_minutes_selected);
		((RelativeLayout) view.findViewById(R.id.ll_sleep_twenty_minutes)).setOnClickListener(mOnClickListener);

		mSleepThirtyMinutesSelected = (ImageView) view.findViewById(R.id.iv_sleep_thirty_minutes_selected);
		((RelativeLayout) view.findViewById(R.id.ll_sleep_thirty_minutes)).setOnClickListener(mOnClickListener);

		mSleepAnHourSelected = (ImageView) view.findViewById(R.id.iv_sleep_an_hour_selected);
		((RelativeLayout) view.findViewById(R.id.ll_sleep_an_hour)).setOnClickListener(mOnClickListener);

		mSleepAnHourAndAHalfSelected = (ImageView) view.findViewById(R.id.iv_sleep_an_hour_and_a_half_selected);
		((RelativeLayout) view.findViewById(R.id.ll_sleep_an_hour_and_a_half)).setOnClickListener(mOnClickListener);

		mSleepModeSwitch = (ImageView) view.findViewById(R.id.sleepmode_switch);
		((RelativeLayout) view.findViewById(R.id.rl_sleepmode_switch)).setOnClickListener(mSwicthClickListener);

		mSelectSleepMode = (LinearLayout) view.findViewById(R.id.ll_select_sleep_mode);

		((RelativeLayout) view.findViewById(R.id.ll_sleep_exit)).setOnClickListener(mOnClickListener);
		((RelativeLayout) view.findViewById(R.id.ll_sleep_stop)).setOnClickListener(mOnClickListener);

		mSleepExitSelected = (ImageView) view.findViewById(R.id.iv_sleep_exit_selected);
		mSleepStopSelected = (ImageView) view.findViewById(R.id.iv_sleep_stop_selected);

		mSleepExitFlySelected = (ImageView) view.findViewById(R.id.iv_sleep_exit_fly_selected);

		// Starts from the saved end action, defaulting to 0; a running timer's own mode then
		// overrides it below.
		current_sleep_mode = CfgStore.getInt(getActivity(), "sleep_model", 0);
		
		// A positive wait time means a timer is running, so the duration and mode are restored
		// from SleepConfig instead of the saved settings.
		current_sleep_wait_time = SleepConfig.getInstance().getWaitTime();
		if (current_sleep_wait_time > 0) {
			is_sleep_mode_opened = true;
			current_sleep_mode = SleepConfig.getInstance().getMode();
			// set_sleep_time is restored from SleepConfig.savedSleepTime, so initTime can mark the
			// matching fixed row or show the custom text.
			set_sleep_time = SleepConfig.savedSleepTime;
			if (SleepConfig.customTimeEnabled) {
				mCustomTimeTextView.setText(set_sleep_time  + "分钟");
				mCustomTimeTextView.setVisibility(View.VISIBLE);
			} else {
				mCustomTimeTextView.setVisibility(View.INVISIBLE);
			}
			initMode();
			mSleepModeSwitch.setVisibility(View.GONE);
			mSelectSleepMode.setVisibility(View.VISIBLE);
		} else {
			mSleepModeSwitch.setVisibility(View.VISIBLE);
			mSelectSleepMode.setVisibility(View.GONE);

		}

		// The exit-fly row gets a click listener only below API 17, so on newer systems mode 2 can
		// be neither chosen nor kept.
		RelativeLayout exit_fly_relative = (RelativeLayout) view.findViewById(R.id.ll_sleep_exit_fly);

		// On API 17+ the exit-and-fly option is hidden and a saved fly mode falls back to exit
		if (Build.VERSION.SDK_INT >= 17) {
			exit_fly_relative.setVisibility(View.GONE);
			if (current_sleep_mode == 2) {
				current_sleep_mode = 0;
				CfgStore.setInt(getActivity(), "sleep_model", current_sleep_mode);
			}

		} else {
			exit_fly_relative.setOnClickListener(mOnClickListener);
		}

		AppLogger.logDebugToFile(TAG, "set_sleep_time:" + set_sleep_time);
		// Runs after the mode and duration are restored so that the duration check mark matches
		// the running timer, or shows none when set_sleep_time is still 0.
		initTime();
		return view;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Unregistering here pairs with the addObserver call in onCreateView, so callbacks stop
		// once the views are gone.
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_AUTOSLEEP, this);
	}

}
