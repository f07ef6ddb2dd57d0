package cn.zenrevik.ui.fragment;

import cn.zenrevik.observer2.ContentFeedbackObserver2;
import cn.zenrevik.observer.Message2;

class MenuController$15 extends Message2 {
    final MenuController this$0;

    MenuController$15(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Casts the current observer, so it must implement ContentFeedbackObserver2.
     */
    public void call() {
        ((ContentFeedbackObserver2) this.ob).IContentFeedbackObserver_weakPushMsgFinish();
    }
}
