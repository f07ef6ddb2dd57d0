package cn.zenrevik.sing.ui.widget;

import cn.zenrevik.sing.ui.widget.wheel.OnWheelChangedListener;
import cn.zenrevik.sing.ui.widget.wheel.WheelView;

class DatePickDialog$2 implements OnWheelChangedListener {
	DatePickDialog$2(final DatePickDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * A month change alters the month's length, so the day adapter is rebuilt with 28 to 31
	 * entries.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		dialog.dayAdapter = new DatePickDialog$NumberWheelAdapter(dialog, dialog.getContext(), 1,
				dialog.getDayOfMonth());
		dialog.dayWheel.setViewAdapter(dialog.dayAdapter);
	}

	private final DatePickDialog dialog;
}
