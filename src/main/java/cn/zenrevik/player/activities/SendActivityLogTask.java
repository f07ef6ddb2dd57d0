/*
 * Queued message that tries the activation log until one send succeeds. The Log/activity_send flag
 * is set only on success; once it is true, the && skips logActivation entirely.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.ActivationLogger;
import cn.zenrevik.observer.VersionedMessage;

class SendActivityLogTask extends VersionedMessage {
    final MainActivity activity;

    SendActivityLogTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        if (!ConfigManager.getBoolean("Log", "activity_send", false) && ActivationLogger.logActivation()) {
            ConfigManager.setBoolean("Log", "activity_send", true, false);
        }
    }
}
