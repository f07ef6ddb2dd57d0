/*
 * A plain SeekBar subclass whose two constructors pass straight to the platform's.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The app's seek bar. */
public class KwSeekBar extends SeekBar {

	public KwSeekBar(Context context) {
		super(context);
	}

	public KwSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
