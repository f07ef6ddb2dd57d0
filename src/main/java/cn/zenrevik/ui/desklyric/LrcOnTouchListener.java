/*
 * Drags the desk-lyric floating window and detects taps on it. Raw touch positions are shifted up
 * by the status bar height. ACTION_DOWN records where inside the view the finger landed, and each
 * ACTION_MOVE moves the window so that point stays under the finger. ACTION_UP tells a tap from a
 * drag by vertical travel alone.
 */
package cn.zenrevik.ui.desklyric;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 作用：桌面歌词悬浮窗触摸监听器.
 */
final class LrcOnTouchListener implements View.OnTouchListener {

    private static final String TAG = "LrcOnTouchListener";

    private DeskLyricController mController;

    private DeskLyricView mDeskLyricView;

    private View.OnClickListener mClickListener;

    public LrcOnTouchListener(DeskLyricController controller, DeskLyricView lyricView) {
        mController = controller;

        mDeskLyricView = lyricView;
        // Read once here, so the view's click listener must be set before this listener is built.
        mClickListener = mDeskLyricView.getClickListener();
    }

    private float mTouchX;
    private float mTouchY;
    private float rawX;
    private float rawY;
    private RelativeLayout mLyricViweLayout;
    private float mStartX;
    private float mStartY;

    public boolean onTouch(View v, MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY() - DeskLyricController.statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mTouchY = event.getY();
                mStartX = rawX;
                mStartY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                // More than 5px of vertical travel also removes the controller's control view.
                if (Math.abs(rawY - mStartY) > 5) {
                    mController.removeLrcControlView();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Under 5px of vertical travel is a tap however far it moved sideways; 5px or more
                // saves the new Y instead.
                if (Math.abs(rawY - mStartY) < 5) {
                    if (mClickListener != null) {
                        mClickListener.onClick(mDeskLyricView);
                    }
                } else {
                    mController.saveLocationY();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }

    private void updatePosition() {
        // Window origin is the raw point minus the touch offset inside the view: raw x 300 with
        // offset 40 puts the window at 260.
        mController.getLayoutParams().x = (int) (rawX - mTouchX);
        mController.getLayoutParams().y = (int) (rawY - mTouchY);

        mLyricViweLayout = mController.getDeskLrcView();
        if (mLyricViweLayout != null) {
            mController.getWindowManager().updateViewLayout(mLyricViweLayout, mController.getLayoutParams());
        }
    }

}
