/*
 * Click handler for the bottom flow ad banner: it opens the flow page tagged as coming from the
 * bottom ad, then logs a FLOW_CLICK_UNICOM event with the banner type.
 */
package cn.zenrevik.player.activities;

import android.view.View;

import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.ui.utils.JumperUtils;

class BottomFlowAdClickListener implements View.OnClickListener {
    final MainActivity activity;

    BottomFlowAdClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        JumperUtils.JumpToFlow(this.activity, UnicomFlowJavaScriptInterface.FLOW_FROM_BOTTOM_AD, true);
        StatLogger.logEventWithLevel(LogEvent.FLOW_CLICK_UNICOM.name(), "FLOW_TYPE:BANNER", 0);
    }
}
