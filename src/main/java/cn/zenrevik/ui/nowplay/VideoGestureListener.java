/*
 * Turns gestures on the video into player controls. The first scroll after a touch-down picks
 * either horizontal seeking or vertical volume change, and later scrolls feed that mode. A double
 * tap resizes the video and a single tap toggles the float view.
 */
package cn.zenrevik.ui.nowplay;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.EventStatistics;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final MVFragment fragment;

    VideoGestureListener(MVFragment fragment) {
            super();
            this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent e) {
            // Each new touch starts in state 1, so the next scroll chooses a mode afresh.
            fragment.mTouchState = 1; // touch down
            return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
            AppLogger.logDebugToFile("VideoSize", "onSingleTapUp=============");

            return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
            if (fragment.isLoadingShowed) {
                    AppLogger.logDebugToFile("VideoSize",
                                    "onDoubleTap=============");
                    fragment.resetVideoViewSize(fragment.getPlayer());
                    EventStatistics.onMvDoubleTap(fragment.getActivity());
            }
            return super.onDoubleTap(e);
    }

    // touch states: 1 down, 2 dragging progress, 3 changing volume
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
            if (fragment.mTouchState == 1) {
                    // The dominant axis of the first scroll decides the mode. A horizontal scroll
                    // only enters seeking when enableTouchProgress is set; otherwise the state
                    // stays 1 and the next scroll tries again.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            if (fragment.enableTouchProgress) {
                                    fragment.downX = e2.getX();
                                    fragment.mTouchState = 2;
                            }
                    } else {
                            fragment.downY = e2.getY();
                            // Volume is stored as a percentage, e.g. volume 6 of a maximum of 15
                            // gives 6*100/15 = 40; a zero maximum is skipped to avoid dividing by
                            // zero.
                            if (UserManager.getPlayControl().getMaxVolume() != 0) {
                                    fragment.curVolumnValue = UserManager.getPlayControl().getVolume()
                                                    * 100 / UserManager.getPlayControl().getMaxVolume();
                            }
                            fragment.mTouchState = 3;
                    }
            } else if (fragment.mTouchState == 2) {
                    // The seek offset is the horizontal distance from the start point in tens of
                    // pixels, e.g. 250 px right gives 25; dragging left gives a negative value.
                    fragment.curProgressValue = (int) ((e2.getX() - fragment.downX) / 10.0F);
                    fragment.viewHolder.showProgress(fragment.curProgressValue);

            } else if (fragment.mTouchState == 3) {
                    // Volume changes by one step per 4 px, and the anchor moves only after a step,
                    // so small moves add up until they reach 4 px.
                    if (Math.abs(e2.getY() - fragment.downY) >= 4.0F) {
                            fragment.viewHolder.changeVolumn((int) ((e2.getY() - fragment.downY) / 4.0F));
                            fragment.downY = e2.getY();

                    }
            }
            return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
            AppLogger.logDebugToFile("VideoSize", "onSingleTapConfirmed=============");
            fragment.viewHolder.showPlayListPanel(false);
            fragment.viewHolder.showFloatView(!fragment.bShowFloatView);
            return super.onSingleTapConfirmed(e);
    }
}
