package cn.zenrevik.ui.utils.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

/** The tab row of its pages: a TabPageIndicator. */
public class GameTabPageIndicator extends TabPageIndicator {

	public GameTabPageIndicator(Context context) {
		super(context);
	}

	public GameTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
