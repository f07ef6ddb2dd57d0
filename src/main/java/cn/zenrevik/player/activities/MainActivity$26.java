/*
 * View click listener that holds the main activity and delegates the click to it. The clicked view
 * is ignored.
 */
package cn.zenrevik.player.activities;

import android.view.View;

class MainActivity$26 implements View.OnClickListener {
    final MainActivity activity;


    MainActivity$26(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the flow ad banner.
     */
    @Override
    public void onClick(View v) {
        activity.hideFlowAdBanner();
    }
}
