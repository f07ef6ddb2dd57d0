/*
 * Reads the province names and, index by index, one city array per province, then builds a window
 * with a cancel/OK row above two wheels. Only the province wheel is cyclic and listened to. Its
 * onChanged swaps the city wheel's adapter and resets it to the first city. onClick reads both
 * wheels' current indexes to pick the names, then closes the dialog.
 */
package cn.zenrevik.sing.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.widget.wheel.OnWheelChangedListener;
import cn.zenrevik.sing.ui.widget.wheel.WheelView;
import cn.zenrevik.sing.ui.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * Full-screen dialog with a cyclic wheel of the provinces (R.array.province_item) and beside it a
 * wheel of the picked province's cities (R.array.city_item, in the same order). OK reports the
 * picked province and city to the listener; both buttons close the dialog.
 */
public class SelectAreaDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	private final String[] provinces;
	private final String[][] cities;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private TextView ok;
	private TextView cancel;

	private SelectAreaDialog.OnSaveAreaListener listener;

	/**
	 * Each entry of city_item is read as the resource id of a string array, and cities is sized by
	 * provinces.length. This means city_item needs one entry per province, in province order.
	 */
	public SelectAreaDialog(Context context) {
		super(context, R.style.kuwo_alert_dialog_fullscreen_with_animation_theme);
		Resources res = context.getResources();
		provinces = res.getStringArray(R.array.province_item);
		TypedArray cityArrays = res.obtainTypedArray(R.array.city_item);
		cities = new String[provinces.length][];
		for (int i = 0; i < cities.length; i++) {
			cities[i] = res.getStringArray(cityArrays.getResourceId(i, 0));
		}
		// A TypedArray has to be recycled once it has been read.
		cityArrays.recycle();
		getWindow().setWindowAnimations(R.style.kuwo_alert_dialog_fullscreen_with_animation_theme);
		setContentView(createContentView(context));
		setCancelable(true);
	}

	private View createContentView(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity puts the content at the foot of the full-screen window. The buttons are
		// added first, so they sit above the wheels.
		root.setGravity(Gravity.BOTTOM);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancel = createButton(context, android.R.string.cancel);
		ok = createButton(context, android.R.string.ok);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		provinceWheel = createWheel(context, provinces);
		// Wrapping and change events are set on the province wheel only. The city wheel keeps its
		// defaults: not cyclic and with no listener.
		provinceWheel.setCyclic(true);
		provinceWheel.addChangingListener(this);
		// cities[0] matches the province wheel's starting index of 0.
		cityWheel = createWheel(context, cities[0]);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/**
	 * A new province puts its cities on the city wheel, from the first.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Called for each row the province wheel passes while it spins, so the city list is
		// replaced every time. For example, moving from province 2 to 3 shows cities[3] with its
		// first city current.
		cityWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), cities[newValue]));
		cityWheel.setCurrentItem(0);
	}

	private WheelView createWheel(Context context, String[] items) {
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(new ArrayWheelAdapter(context, items));
		wheel.setWheelBackground(R.drawable.ksing_wheel_bg_holo);
		wheel.setWheelForeground(R.drawable.ksing_wheel_val_holo);
		// White at the edges fading to clear toward the middle, which overrides the wheel's dark
		// default.
		wheel.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		return wheel;
	}

	private TextView createButton(Context context, int textId) {
		TextView button = new TextView(context);
		button.setText(textId);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(18);
		// Converts 12 dp to pixels, e.g. 24 px at density 2.0.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setOnClickListener(this);
		return button;
	}

	public void showDialog() {
		show();
	}

	@Override
	public void onClick(View v) {
		// The province index picks both the province name and the city array, so the two values
		// always belong together.
		if (v == ok && listener != null) {
			listener.onSave(provinces[provinceWheel.getCurrentItem()],
					cities[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]);
		}
		// Both buttons reach this point, so cancel closes without reporting anything.
		dismiss();
	}

	/**
	 * With no listener set, OK just closes the dialog.
	 */
	public void setOnSaveAreaListener(SelectAreaDialog.OnSaveAreaListener listener) {
		this.listener = listener;
	}

	public interface OnSaveAreaListener {
		/** Receives the picked province and city. */
		void onSave(String province, String city);
	}
}
