package cn.zenrevik.ui.gamehall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A download button that fills from the left with the download progress (0-100) behind its text.
 */
public class GameProgressTextView extends TextView {
    private final Paint mPaint = new Paint();
    private int mProgress;

    public GameProgressTextView(Context context) {
        super(context);
        init();
    }

    public GameProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setColor(Color.argb(0x66, 0x3c, 0xb3, 0x71));
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the filled part; with showText the button reads the percent. */
    public void setProgress(int progress, boolean showText) {
        mProgress = Math.max(0, Math.min(100, progress));
        if (showText) {
            setText(mProgress + "%");
        }
        invalidate();
    }

    /** Sets the filled part and the line shown on the button. */
    public void setProgress(int progress, String text) {
        mProgress = Math.max(0, Math.min(100, progress));
        setText(text);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress > 0) {
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        }
        super.onDraw(canvas);
    }
}
