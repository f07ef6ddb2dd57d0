/*
 * Click handler that only logs a feedback-close click statistic, using the controller's activity.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.utils.EventStatistics;

class MenuController$13 implements View.OnClickListener {
    final MenuController controller;

    MenuController$13(MenuController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        EventStatistics.sendFeedbackCloseClickLog(this.controller.mActivity);
    }
}
