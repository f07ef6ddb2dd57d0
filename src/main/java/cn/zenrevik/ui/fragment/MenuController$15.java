/*
 * A deliverable message. When run, it tells its target observer that the weak push-message fetch
 * has finished.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.observer2.ContentFeedbackObserver2;
import cn.zenrevik.observer.Message2;

class MenuController$15 extends Message2 {
    final MenuController controller;

    MenuController$15(MenuController controller) {
        this.controller = controller;
    }

    /**
     * The cast requires that the message is sent to ContentFeedbackObserver2 targets; any other
     * observer type would throw ClassCastException.
     */
    public void call() {
        ((ContentFeedbackObserver2) this.ob).IContentFeedbackObserver_weakPushMsgFinish();
    }
}
