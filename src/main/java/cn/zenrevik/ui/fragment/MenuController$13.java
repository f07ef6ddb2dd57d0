package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.utils.EventStatistics;

class MenuController$13 implements View.OnClickListener {
    final MenuController this$0;

    MenuController$13(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Only records the feedback close click. Nothing is dismissed here.
     */
    public void onClick(View v) {
        EventStatistics.sendFeedbackCloseClickLog(this.this$0.mActivity);
    }
}
