package cn.zenrevik.ui.utils.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

/** The dots of a looping gallery: a CirclePageIndicator. */
public class LoopPageCircleIndicator extends CirclePageIndicator {

	public LoopPageCircleIndicator(Context context) {
		super(context);
	}

	public LoopPageCircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
