package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.ui.contentfeedback.ContentFeedbackItem;

class MenuController$12 implements View.OnClickListener {
    final ContentFeedbackItem val$item;
    final int val$type;
    final MenuController this$0;

    /**
     * Holds the item and type given at creation, so each button passes its own pair to
     * onOkbtnClick.
     */
    MenuController$12(MenuController this$0, ContentFeedbackItem contentFeedbackItem, int i) {
        this.this$0 = this$0;
        this.val$item = contentFeedbackItem;
        this.val$type = i;
    }

    public void onClick(View v) {
        this.this$0.onOkbtnClick(this.val$item, this.val$type);
    }
}
