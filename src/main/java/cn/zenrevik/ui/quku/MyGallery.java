package cn.zenrevik.ui.quku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The banner gallery: tells a listener when it is attached to or detached from its window and
 * when it is touched, so a banner can scroll by itself only while visible and untouched.
 */
public class MyGallery extends Gallery {

    public interface OnWindowAttachedChanged {
        void onAttachedToWindow(MyGallery gallery);

        void onDetachedFromWindow(MyGallery gallery);

        void onTouchEvent(MotionEvent event);
    }

    private OnWindowAttachedChanged mOnWindowAttachedChanged;

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnWindowAttachedChanged(OnWindowAttachedChanged listener) {
        mOnWindowAttachedChanged = listener;
    }

    /**
     * Moves to the next picture as a right key press would.
     */
    public void scrollRight() {
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }

    /**
     * One picture per fling, however fast.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnWindowAttachedChanged != null) {
            mOnWindowAttachedChanged.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOnWindowAttachedChanged != null) {
            mOnWindowAttachedChanged.onAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOnWindowAttachedChanged != null) {
            mOnWindowAttachedChanged.onDetachedFromWindow(this);
        }
    }
}
