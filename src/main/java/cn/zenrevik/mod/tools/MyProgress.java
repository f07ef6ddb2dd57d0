/*
 * A ProgressBar that draws the text "progress/max", for example "30/100", in white at the centre
 * of the drawn bar. The one- and two-argument constructors fall back to the platform's horizontal
 * progress bar style.
 */
package cn.zenrevik.mod.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes "progress/max" over itself, used for the level bars of
 * the user page.
 */
public class MyProgress extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    public MyProgress(Context context) {
        this(context, null);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(Color.WHITE);
        // The size is 10 scaled pixels, so the text follows the user's font size setting.
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "/" + getMax();
        // The text bounds are measured to centre it. x is half the leftover width, so a 200 px
        // view with 40 px of text gives x = 80. y adds half the text height to the middle because
        // drawText places the text by its baseline.
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        float x = (getWidth() - mBounds.width()) / 2f;
        float y = (getHeight() + mBounds.height()) / 2f;
        canvas.drawText(text, x, y, mPaint);
    }
}
