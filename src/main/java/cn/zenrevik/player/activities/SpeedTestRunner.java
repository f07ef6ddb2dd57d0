/*
 * Runner that randomly runs a SpeedTest while test/test_speed is enabled, which it is by default.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.tools.SpeedTest;

import java.util.Random;

class SpeedTestRunner extends ObserverManager.Runner
{

    @Override
    public void call()
    {
        if (ConfigManager.getBoolValue("test", "test_speed", true))
        {
            // run the speed test with a chance of 1 in test_speed_percent
            int i = ConfigManager.getIntValue("test", "test_speed_percent", 200);
            // nextInt needs a positive bound, so test_speed_percent must be above zero. With the
            // default 200, the test runs when the draw is 0, about once in 200 calls.
            if ((new Random(System.currentTimeMillis())).nextInt(i) == 0)
            {
                (new SpeedTest()).test();
            }
        }
    }

    final MainActivity activity;

    SpeedTestRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}
