/*
 * Deferred task that sends feedback for the activity only when FeedbackUtils reports some pending,
 * writing a debug line to file first; otherwise it does nothing.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.FeedbackUtils;

class FeedbackRunner extends VersionedMessage
{

    @Override
    public void call()
    {
        if (FeedbackUtils.isFeedbackPending(activity))
        {
            AppLogger.logDebugToFile("MainActivity", "SYS_FEED_BACK");
            FeedbackUtils.sendFeedback(activity);
        }
    }

    final MainActivity activity;

    FeedbackRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}
