/*
 * Queued message that, while the test/test_speed switch is on, runs a speed test with a chance of
 * one in test_speed_percent.
 */
package cn.zenrevik.player.activities;

import java.util.Random;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.tools.SpeedTest;

class SpeedTestTask extends VersionedMessage {
    final MainActivity activity;

    SpeedTestTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        if (ConfigManager.getBoolean("test", "test_speed", true)) {
            // nextInt(n) yields 0 to n-1, so the default of 200 gives a 1-in-200 chance; a
            // configured value of zero or less makes nextInt throw.
            int nextInt = new Random(System.currentTimeMillis()).nextInt(ConfigManager.getInt("test", "test_speed_percent", 200));
            if (nextInt == 0) {
                new SpeedTest().test();
            }
        }
    }
}
