/*
 * A button that counts a touch as a click only when the finger lifts within 10 pixels of where it
 * went down on each axis. It then passes the click to the shared AdButtonManager, not to its own
 * listener.
 */
package cn.zenrevik.mod.mobilead.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.zenrevik.base.log2.AppLogger;

public class AdButton extends Button {

    private float xInScreen;
    private float yInScreen;
    private float mStartX;
    private float mStartY;

    public AdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                // Example: down at (100,200) and last move at (108,195) gives offsets 8 and 5, so
                // the click fires. A move to (112,200) gives 12 and blocks it.
                if ((Math.abs(xInScreen - mStartX) <= 10) && Math.abs(yInScreen - mStartY) <= 10) {
                    AppLogger.logWarn("AdButtonManager", "Click AdButton in AdView");
                    AdButtonManager.getInstance().adBtnOnClick();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                mStartX = xInScreen;
                mStartY = yInScreen;
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
        }
        // Returning true for every event consumes the gesture without calling super, so
        // OnClickListener and performClick never run.
        return true;
    }

}
