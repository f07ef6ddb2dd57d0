/*
 * Responds when the weak push-message fetch finishes. It reloads the pushed content-feedback
 * messages from local storage. If any are present, it shows both feedback markers, whichever views
 * exist, and sets the controller's isVisible flag.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackObserver;

class MenuController$10 extends ContentFeedbackObserver {
    final MenuController controller;

    MenuController$10(MenuController controller) {
        this.controller = controller;
    }

    public void IContentFeedbackObserver_weakPushMsgFinish() {
        ContentFeedbackController.getInstance().readPushMsgFromLocal();
        // Only a nonempty list acts here. An empty list leaves the markers and isVisible as they
        // were; it does not hide them.
        if (ContentFeedbackController.resultList.size() > 0) {
            if (this.controller.contentFeedbackMsg != null) {
                this.controller.contentFeedbackMsg.setVisibility(View.VISIBLE);
            }
            if (this.controller.contentFeedbackMsgLogin != null) {
                this.controller.contentFeedbackMsgLogin.setVisibility(View.VISIBLE);
            }
            this.controller.isVisible = true;
        }
    }
}
