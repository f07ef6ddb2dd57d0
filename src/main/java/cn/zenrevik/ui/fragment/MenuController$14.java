package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.utils.EventStatistics;

class MenuController$14 implements View.OnClickListener {
    final MenuController this$0;

    MenuController$14(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Only records the feedback cancel click. No other action happens here.
     */
    public void onClick(View v) {
        EventStatistics.sendFeedbackCancelClickLog(this.this$0.mActivity);
    }
}
