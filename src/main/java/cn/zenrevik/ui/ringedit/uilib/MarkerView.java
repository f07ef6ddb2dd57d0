/*
 * Forwards a handle's touch, focus, key and draw events to one MarkerListener, which does all
 * positioning; the view itself only reports. Touch positions come from getRawX, so they stay
 * consistent while the view moves under the finger.
 */
package cn.zenrevik.ui.ringedit.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The draggable start or end handle above the waveform. Touches are reported in screen
 * coordinates, so the listener can move the marker while it is being dragged.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float pos);

        void markerTouchMove(MarkerView marker, float pos);

        void markerTouchEnd(MarkerView marker);

        void markerFocus(MarkerView marker);

        void markerKeyUp();

        void markerDraw();
    }

    private MarkerListener mListener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so that requestFocus and key navigation can give it focus and so trigger
        // markerFocus.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When focus is gained here, onFocusChanged reports markerFocus before
                // markerTouchStart is sent.
                requestFocus();
                if (mListener != null) {
                    mListener.markerTouchStart(this, event.getRawX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.markerTouchMove(this, event.getRawX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.markerTouchEnd(this);
                }
                break;
        }
        // Returning true for every event, even without a listener, keeps the gesture's move and up
        // events coming to this view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus is reported; losing it goes to the base class alone.
        if (gainFocus && mListener != null) {
            mListener.markerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mListener != null) {
            // Runs after the image itself has been drawn, on every redraw.
            mListener.markerDraw();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mListener != null) {
            // Any key release is reported, without its key code, before the base class handles it.
            mListener.markerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }
}
