/*
 * Deferred ObserverManager task that holds the main activity and uses it as context for both the
 * pending check and the send. A debug marker is logged just before sending.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.FeedbackUtils;
import cn.zenrevik.observer.ObserverManager;

class MainActivity$2 extends ObserverManager.Runner {
    final MainActivity activity;

    MainActivity$2(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Sends the system report only when FeedbackUtils.isFeedbackPending allows it for this activity.
     */
    @Override
    public void call() {
        if (FeedbackUtils.isFeedbackPending(activity)) {
            LogMgr.d("MainActivity", "SYS_FEED_BACK");
            FeedbackUtils.sendFeedback(activity);
        }
    }
}
