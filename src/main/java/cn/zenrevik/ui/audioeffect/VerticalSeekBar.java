/*
 * Turns the stock SeekBar vertical. Width and height are swapped when it measures and when its
 * size changes, and the canvas is rotated before the superclass draws. Touch Y is mapped to
 * progress so that the top of the bar is the maximum. Code that changes progress or the maximum
 * should use the two setters at the end, which re-run the size pass so the thumb moves.
 */
package cn.zenrevik.ui.audioeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	public VerticalSeekBar(Context context) {
		super(context);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs ,int defStyle) {
		super(context,attrs,defStyle);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating -90 degrees and then shifting by -height makes the superclass's horizontal
		// track run from bottom to top inside this view.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);

		super.onDraw(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// The specs are passed in swapped order so the superclass measures itself as if it were a
		// horizontal bar.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);

		// swap width and height
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The sizes are passed swapped so the superclass lays its track out along the view's
		// height.
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			// Example: max 100, height 200 and a touch at y=50 give 100 - (int)25.0 = 75, so
			// touches nearer the top mean more progress.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			// Re-running the size pass makes the superclass place the thumb again for the new
			// progress.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;

		default:
			break;
		}
		// Returns true for every action while enabled, so the rest of the gesture keeps coming
		// here.
		return true;
	}


	/**
	 * 设置进度并刷新滑块位置
	 */
	public synchronized void setProgressAndThumb(int progress) {
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	/**
	 * 设置最大值并刷新滑块位置
	 */
	public synchronized void setMaximum(int max) {
		setMax(max);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
