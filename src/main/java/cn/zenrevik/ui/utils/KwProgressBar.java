/*
 * Draws a flat horizontal bar in three layers scaled to max: the full-width background, then
 * secondary progress, then progress on top, each with its own Paint whose colour the setters
 * change. Every setter only stores its value and calls invalidate, so onDraw reads all fields
 * afresh.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar: background, secondary progress (e.g. buffered) and progress, in colours of its own. */
public class KwProgressBar extends View {
	private final Paint backPaint = new Paint();
	private final Paint secondaryPaint = new Paint();
	private final Paint progressPaint = new Paint();
	private int max = 100;
	private int progress;
	private int secondaryProgress;

	public KwProgressBar(Context context) {
		this(context, null);
	}

	public KwProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		backPaint.setColor(Color.DKGRAY);
		secondaryPaint.setColor(Color.GRAY);
		progressPaint.setColor(Color.WHITE);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setSecondaryProgress(int secondaryProgress) {
		this.secondaryProgress = secondaryProgress;
		invalidate();
	}

	public void setBackProgressColor(int color) {
		backPaint.setColor(color);
		invalidate();
	}

	public void setSecondaryProgressColor(int color) {
		secondaryPaint.setColor(color);
		invalidate();
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, h, backPaint);
		// With max of zero or below only the background is drawn, which also keeps the division
		// below from running on zero.
		if (max > 0) {
			// Values above max are capped to full width, and the float cast keeps fractional
			// pixels. Example: width 200, max 100, secondary 60 gives a right edge of 120.
			canvas.drawRect(0, 0, w * (float) Math.min(secondaryProgress, max) / max, h, secondaryPaint);
			canvas.drawRect(0, 0, w * (float) Math.min(progress, max) / max, h, progressPaint);
		}
	}
}
