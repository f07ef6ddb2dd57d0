/*
 * Adds only the code and XML constructors to the stock ViewFlipper; flipping, timing and animation
 * are the platform's own.
 */
package cn.zenrevik.ui.gamehall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Flips through the pages of hot search words.
 */
public class MarketDetialViewFliper extends ViewFlipper {

    public MarketDetialViewFliper(Context context) {
        super(context);
    }

    public MarketDetialViewFliper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
