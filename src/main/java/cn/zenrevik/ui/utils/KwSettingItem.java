package cn.zenrevik.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;

/**
 * One row of a settings page: a title (android:text in the layout, or setTitle), and on the right either a switch (setChecked) or a
 * "chosen" mark for one-of-several choices (setChoosedIconVisible). A click on the row goes to
 * the external listener; with an OnCheckedChangeListenerForID the switch flips first and the
 * listener gets the row's id and the new state. A tap on the switch itself always goes to the
 * OnCheckedChangeListenerForID, also when an OnClickListener set later takes the rest of the row.
 * Once that listener is set, setChecked tells it too when the state changes; states set before
 * are silent.
 */
public class KwSettingItem extends RelativeLayout {

	/** The switch of the row with this id was flipped to isChecked. */
	public interface OnCheckedChangeListenerForID {
		void onCheckedChanged(int id, boolean isChecked);
	}

	private final TextView titleView;
	private final CheckBox checkBox;
	private final ImageView choosedIcon;
	private OnCheckedChangeListenerForID checkedListener;

	public KwSettingItem(Context context) {
		this(context, null);
	}

	public KwSettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = DensityUtils.dip2px(context, 15);
		setPadding(pad, 0, pad, 0);
		setMinimumHeight(DensityUtils.dip2px(context, 50));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(CENTER_VERTICAL);
		titleLp.addRule(ALIGN_PARENT_LEFT);
		addView(titleView, titleLp);
		if (attrs != null) {
			// The row's title: android:text of the layout.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
			titleView.setText(a.getText(0));
			a.recycle();
		}

		checkBox = new CheckBox(context);
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		checkBox.setVisibility(GONE);
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLp.addRule(CENTER_VERTICAL);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		addView(checkBox, rightLp);

		choosedIcon = new ImageView(context);
		choosedIcon.setImageResource(android.R.drawable.checkbox_on_background);
		choosedIcon.setVisibility(GONE);
		LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLp.addRule(CENTER_VERTICAL);
		iconLp.addRule(ALIGN_PARENT_RIGHT);
		addView(choosedIcon, iconLp);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** Shows the switch in this state, and tells the OnCheckedChangeListenerForID if it changed. */
	public void setChecked(boolean checked) {
		checkBox.setVisibility(VISIBLE);
		if (checkBox.isChecked() != checked) {
			checkBox.setChecked(checked);
			if (checkedListener != null) {
				checkedListener.onCheckedChanged(getId(), checked);
			}
		}
	}

	public boolean getCheckedStatus() {
		return checkBox.isChecked();
	}

	public void setChoosedIconVisible() {
		choosedIcon.setVisibility(VISIBLE);
	}

	public void setChoosedIconInvisible() {
		choosedIcon.setVisibility(INVISIBLE);
	}

	public void setExternalClickListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setExternalClickListener(final OnCheckedChangeListenerForID listener) {
		OnClickListener flip = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != checkBox) { // setChecked tells the listener
					setChecked(!checkBox.isChecked());
				} else if (listener != null) { // the switch flips itself when tapped
					listener.onCheckedChanged(getId(), checkBox.isChecked());
				}
			}
		};
		checkedListener = listener;
		setOnClickListener(flip);
		checkBox.setOnClickListener(flip);
	}
}
