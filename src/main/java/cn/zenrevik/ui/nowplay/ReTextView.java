/*
 * TextView whose setText skips the update when the new text equals the current text; a null
 * current text always takes the update.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReTextView extends TextView {

	public ReTextView(Context context) {
		this(context, null);
	}

	public ReTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (getText() == null)
			super.setText(text, type);
		else if (!getText().equals(text))
			super.setText(text, type);
	}
}
