package cn.zenrevik.player.activities;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.PhoneInfoUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

class MainActivity$2 extends MessageManager.Runner {
    final MainActivity activity;

    MainActivity$2(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Posts phone info only when PhoneInfoUtils.isSend allows it for this activity.
     */
    @Override
    public void call() {
        if (PhoneInfoUtils.isSend(activity)) {
            LogMgr.d("MainActivity", "SYS_FEED_BACK");
            PhoneInfoUtils.postPhoneInfo(activity);
        }
    }
}
