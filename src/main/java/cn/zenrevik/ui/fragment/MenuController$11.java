package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.utils.EventStatistics;

class MenuController$11 implements View.OnClickListener {
    final MenuController this$0;

    MenuController$11(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Only logs the feedback entry click. No navigation starts here.
     */
    public void onClick(View v) {
        EventStatistics.sendFeedbackEntryClickLog(this.this$0.mActivity);
    }
}
