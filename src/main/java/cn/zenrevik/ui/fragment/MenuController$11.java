/*
 * Click handler that only logs a feedback-entry click statistic, using the controller's activity.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.utils.EventStatistics;

class MenuController$11 implements View.OnClickListener {
    final MenuController controller;

    MenuController$11(MenuController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        EventStatistics.sendFeedbackEntryClickLog(this.controller.mActivity);
    }
}
