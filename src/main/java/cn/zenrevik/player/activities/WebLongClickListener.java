/*
 * Long-click handler that returns true, which consumes every long press so the view's default
 * long-press handling does not run.
 */
package cn.zenrevik.player.activities;

import android.view.View;

class WebLongClickListener implements View.OnLongClickListener {
    final WebActivity activity;

    WebLongClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
