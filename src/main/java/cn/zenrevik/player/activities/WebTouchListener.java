/*
 * Touch handler that stops the container from intercepting touches while a gesture is in progress
 * and lifts that block on release.
 */
package cn.zenrevik.player.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class WebTouchListener implements View.OnTouchListener {
    final WebActivity activity;
    final ViewGroup container;

    WebTouchListener(WebActivity webActivity, ViewGroup viewGroup) {
        this.activity = webActivity;
        this.container = viewGroup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 1 is ACTION_UP; every other action, move and cancel included, keeps the block.
        // Returning false in both cases leaves the event to the view.
        if (motionEvent.getAction() == 1) {
            this.container.requestDisallowInterceptTouchEvent(false);
            return false;
        }
        this.container.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
