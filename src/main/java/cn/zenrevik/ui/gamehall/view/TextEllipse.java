/*
 * Extends TextView to call an optional listener with itself just before each draw, so the caller
 * can inspect the view once it is laid out.
 */
package cn.zenrevik.ui.gamehall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextEllipse extends TextView {

	private OnMeasureListener onMeasureListener;
	
	public TextEllipse(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextEllipse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextEllipse(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The listener runs before super.onDraw, so it sees the view before this frame's text is
		// painted.
		if (onMeasureListener !=null) {
			onMeasureListener.onMeasureEx(this);
		}
		super.onDraw(canvas);
	}
	
	public void setOnMeasureListener(OnMeasureListener listener) {
		this.onMeasureListener = listener;
	}

	public interface OnMeasureListener {
		void onMeasureEx(TextView view); 
	}
}
