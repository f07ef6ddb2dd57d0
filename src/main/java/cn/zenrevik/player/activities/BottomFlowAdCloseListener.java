/*
 * Close handler for the bottom flow ad banner: it records the display flag through UnicomFlowUtils
 * and then asks MainActivity to hide the banner.
 */
package cn.zenrevik.player.activities;

import android.view.View;

import cn.zenrevik.mod.flow.unicom.UnicomFlowUtils;

class BottomFlowAdCloseListener implements View.OnClickListener {
    final MainActivity activity;

    BottomFlowAdCloseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        UnicomFlowUtils.setDisplayBottomFlowAd(true);
        this.activity.hideFlowAdBanner();
    }
}
