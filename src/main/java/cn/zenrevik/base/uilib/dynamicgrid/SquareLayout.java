/*
 * A RelativeLayout subclass whose only change is in measuring.
 */
package cn.zenrevik.base.uilib.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A cell as high as it is wide. */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Using the width spec for the height too makes the height follow the width, whatever
		// height the parent offered.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
