package cn.zenrevik.sing.ui.widget;

import android.content.Context;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.widget.wheel.adapters.NumericWheelAdapter;

class DatePickDialog$NumberWheelAdapter extends NumericWheelAdapter {

		public DatePickDialog$NumberWheelAdapter(DatePickDialog dialog, Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue, R.layout.ksing_item_area,
					R.id.position_name);

			this.dialog = dialog;
			this.minValue = minValue;
		}

		/**
		 * Maps a wheel index to its number, e.g. index 90 with minimum 1900 gives 1990. An index
		 * out of range gives 0.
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
