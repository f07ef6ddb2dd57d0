/*
 * Shows year, month and day wheels in a dialog and reports the chosen date through
 * OnSaveAreaListener when ok is tapped. The constructor stores the starting date and sets the
 * content view, then initLayout builds the adapters and positions the wheels, initEvent wires the
 * buttons, and relevanceWheel attaches the change listeners, in that order, because each step uses
 * views or fields set by the one before. The day range comes from getDayOfMonth, which reads the
 * current year and month items. Each change to those wheels therefore swaps in a new dayAdapter
 * sized to that month. A reported value is always the adapter minimum plus the wheel index.
 */
package cn.zenrevik.sing.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.widget.wheel.OnWheelChangedListener;
import cn.zenrevik.sing.ui.widget.wheel.WheelView;
import cn.zenrevik.sing.ui.widget.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

public class DatePickDialog extends Dialog implements View.OnClickListener {

	/**
	 * First item of the year wheel, so a year's index is year minus 1900; for example, 2000 sits
	 * at index 100.
	 */
	private final int DEFAULT_YEAR = 1900;
	private final int DEFAULT_MONTH = 1;
	private final int DEFAULT_DAY = 1;

	/**
	 * Starting date from the constructor, read only by initLayout to position the wheels and never
	 * updated afterward.
	 */
	private int year;
	private int month;
	private int day;

	private WheelView yearWheel;
	private WheelView monthWheel;
	/**
	 * Package-private, like dayAdapter, so the static change listeners below can replace the
	 * adapter and install it.
	 */
	WheelView dayWheel;
	private TextView ok;
	private TextView cancel;

	private NumberWheelAdapter yearAdapter;
	private NumberWheelAdapter monthAdapter;
	NumberWheelAdapter dayAdapter;

	/**
	 * May stay null, in which case ok just dismisses without reporting.
	 */
	private DatePickDialog.OnSaveAreaListener listener;

	public DatePickDialog(Context context, int year, int month, int day) {
		this(context, R.style.kuwo_alert_dialog_fullscreen_with_animation_theme,
				year, month, day);
	}

	public DatePickDialog(Context context, int theme, int year, int month,
			int day) {
		super(context, theme);

		this.year = year;
		this.month = month;
		this.day = day;

		getWindow().setWindowAnimations(
				R.style.kuwo_alert_dialog_fullscreen_with_animation_theme);
		setContentView(R.layout.ksing_dialog_select_date);
		setCancelable(true);

		// initLayout must come first because initEvent uses the ok and cancel views it finds.
		initLayout();
		initEvent();
		relevanceWheel();
	}

	/**
	 * Clears the calendar so no current day or time fields carry over, sets the year and the
	 * zero-based month (wheel value minus 1), and returns that month's real length. For example,
	 * year 2024 and month value 2 become MONTH 1, which gives 29.
	 */
	final int getDayOfMonth() {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.clear();
		calendar.set(Calendar.YEAR, yearAdapter.getItemValue(yearWheel
				.getCurrentItem()));
		calendar.set(Calendar.MONTH,
				monthAdapter.getItemValue(monthWheel.getCurrentItem()) - 1);

		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void initEvent() {
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	private void initLayout() {
		cancel = (TextView) findViewById(R.id.cancel);
		ok = (TextView) findViewById(R.id.ok);
		yearWheel = (WheelView) findViewById(R.id.year);
		monthWheel = (WheelView) findViewById(R.id.month);
		dayWheel = (WheelView) findViewById(R.id.day);
		
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		
		// Years run from 1900 up to and including the current year. Months run from 1 to 12.
		yearAdapter = new NumberWheelAdapter(this, getContext(), DEFAULT_YEAR, calendar.get(Calendar.YEAR));
		monthAdapter = new NumberWheelAdapter(this, getContext(), DEFAULT_MONTH, 12);

		yearWheel.setVisibleItems(5);
		yearWheel.setViewAdapter(yearAdapter);
		// Index is year minus DEFAULT_YEAR; for example, 2024 gives index 124.
		yearWheel.setCurrentItem(this.year - DEFAULT_YEAR);
		yearWheel.setCyclic(true);

		monthWheel.setVisibleItems(5);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(this.month);
		monthWheel.setCyclic(true);

		// Built after the year and month wheels are positioned, since getDayOfMonth reads them.
		dayAdapter = new NumberWheelAdapter(this, getContext(), DEFAULT_DAY,
				getDayOfMonth());

		dayWheel.setVisibleItems(5);
		dayWheel.setViewAdapter(dayAdapter);
		// Day 15 becomes index 14, because the day wheel starts at 1.
		dayWheel.setCurrentItem(this.day - DEFAULT_DAY);
		dayWheel.setCyclic(true);
		
		yearWheel.setWheelBackground(R.drawable.ksing_wheel_bg_holo);
		yearWheel.setWheelForeground(R.drawable.ksing_wheel_val_holo);
		yearWheel.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		
		monthWheel.setWheelBackground(R.drawable.ksing_wheel_bg_holo);
		monthWheel.setWheelForeground(R.drawable.ksing_wheel_val_holo);
		monthWheel.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		
		dayWheel.setWheelBackground(R.drawable.ksing_wheel_bg_holo);
		dayWheel.setWheelForeground(R.drawable.ksing_wheel_val_holo);
		dayWheel.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
	}

	/**
	 * The listeners are added only after initLayout has positioned every wheel, so those initial
	 * setCurrentItem calls cannot trigger a rebuild.
	 */
	private void relevanceWheel() {
		// rebuild the day wheel whenever year or month changes
		yearWheel.addChangingListener(new YearChangedListener(this));

		monthWheel.addChangingListener(new MonthChangedListener(this));
	}

	@Override
	public void onClick(View v) {
		// Ok reads each wheel through its adapter, and for the day that is whichever adapter the
		// change listeners installed last.
		switch (v.getId()) {
		case R.id.ok:
			if (listener != null) {
				listener.onSave(
						yearAdapter.getItemValue(yearWheel.getCurrentItem()),
						monthAdapter.getItemValue(monthWheel.getCurrentItem()),
						dayAdapter.getItemValue(dayWheel.getCurrentItem()));
			}
			// fall through to dismiss
		case R.id.cancel:
			dismiss();
			break;
		}
	}

	public void setOnSaveAreaListener(DatePickDialog.OnSaveAreaListener listener) {
		this.listener = listener;
	}

	public interface OnSaveAreaListener {
		void onSave(int year, int month, int day);
	}

	/**
	 * Holds the dialog and, on any year change, recomputes the month length from the current year
	 * and month wheels.
	 */
	static class YearChangedListener implements OnWheelChangedListener {
		YearChangedListener(final DatePickDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The literal 1 matches DEFAULT_DAY used when the first day adapter is built.
			dialog.dayAdapter = new NumberWheelAdapter(dialog, dialog.getContext(), 1,
					dialog.getDayOfMonth());
			dialog.dayWheel.setViewAdapter(dialog.dayAdapter);
		}

		private final DatePickDialog dialog;
	}

	/**
	 * Does the same rebuild as YearChangedListener, triggered by the month wheel, so February's
	 * length follows both the year and the month.
	 */
	static class MonthChangedListener implements OnWheelChangedListener {
		MonthChangedListener(final DatePickDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			dialog.dayAdapter = new NumberWheelAdapter(dialog, dialog.getContext(), 1,
					dialog.getDayOfMonth());
			dialog.dayWheel.setViewAdapter(dialog.dayAdapter);
		}

		private final DatePickDialog dialog;
	}

	/**
	 * Keeps its own copy of minValue so that getItemValue can turn a wheel index back into the
	 * number shown. Items use the ksing_item_area layout with position_name as the text view.
	 */
	static class NumberWheelAdapter extends NumericWheelAdapter {

		public NumberWheelAdapter(DatePickDialog dialog, Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue, R.layout.ksing_item_area,
					R.id.position_name);

			this.dialog = dialog;
			this.minValue = minValue;
		}

		/**
		 * A valid index maps to minValue plus index; for example, index 124 on the year adapter
		 * gives 2024. An index that is negative or at least the item count returns 0 instead,
		 * which can happen if the day wheel still points past the end of a shorter month.
		 */
		public int getItemValue(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return 0;
			} else {
				return minValue + index;
			}
		}

		final DatePickDialog dialog;

		private int minValue;
	}
}
