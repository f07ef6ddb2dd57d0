package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackObserver;

class MenuController$10 extends ContentFeedbackObserver {
    final MenuController this$0;

    MenuController$10(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Reloads pushed feedback messages from local storage and shows every badge view that exists
     * when any messages are present.
     */
    public void IContentFeedbackObserver_weakPushMsgFinish() {
        ContentFeedbackController.getInstance().readPushMsgFromLocal();
        // An empty list changes nothing, so a badge that is already shown stays shown.
        if (ContentFeedbackController.resultList.size() > 0) {
            if (this.this$0.contentFeedbackMsg != null) {
                this.this$0.contentFeedbackMsg.setVisibility(View.VISIBLE);
            }
            if (this.this$0.contentFeedbackMsgLogin != null) {
                this.this$0.contentFeedbackMsgLogin.setVisibility(View.VISIBLE);
            }
            this.this$0.isVisible = true;
        }
    }
}
