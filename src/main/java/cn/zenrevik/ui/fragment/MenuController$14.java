/*
 * Click handler that only logs a feedback-cancel click statistic, using the controller's activity.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.utils.EventStatistics;

class MenuController$14 implements View.OnClickListener {
    final MenuController controller;

    MenuController$14(MenuController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        EventStatistics.sendFeedbackCancelClickLog(this.controller.mActivity);
    }
}
