/*
 * EditText that shows a clear icon at its right end while it holds text, and empties itself when
 * that icon is tapped. It watches its own text changes to add or remove the icon. onTouchEvent
 * checks each finger-up to see whether it landed in the icon's horizontal band.
 */
package cn.zenrevik.ui.gamehall.h5sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.zenrevik.live0.player.R;

public class ClearEditText extends EditText implements TextWatcher {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passes the platform editTextStyle default so the view styles like a plain EditText;
		// every constructor ends in init.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Resources res = getResources();
		// setCompoundDrawables draws using the drawable's current bounds, so the bounds are set to
		// the intrinsic size here; without them the icon would have no size.
		mClearDrawable = res.getDrawable(R.drawable.game_h5sdk_input_clear);

		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());

		addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any non-empty text shows the icon and empty text hides it, so the setText("") in
		// onTouchEvent also removes the icon.
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Index 2 is the right drawable; a tap only clears the text while the icon is shown.
			if (getCompoundDrawables()[2] != null) {

				// The band runs from where the total right padding (icon plus padding) starts to
				// the inner edge of the plain right padding; for example, width 300, total right
				// padding 60 and right padding 10 give x between 240 and 290.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (touchable) {
					this.setText("");
				}
			}
		}
		// The event still goes to super so normal cursor and focus handling goes on, even when the
		// text was cleared.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// Keeps the left, top and bottom drawables and replaces only the right one.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
				right, getCompoundDrawables()[3]);
	}
}
