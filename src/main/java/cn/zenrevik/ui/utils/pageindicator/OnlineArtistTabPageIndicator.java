package cn.zenrevik.ui.utils.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

/** The tab row of its pages: a TabPageIndicator. */
public class OnlineArtistTabPageIndicator extends TabPageIndicator {

	public OnlineArtistTabPageIndicator(Context context) {
		super(context);
	}

	public OnlineArtistTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
