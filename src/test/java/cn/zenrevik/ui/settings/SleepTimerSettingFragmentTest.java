/*
 * Opens the sleep-timer settings page from the main screen, reads two option rows, picks the stop
 * action and the ten-minute time, and then moves the main looper's clock forward. The countdown
 * under test lives in the SleepConfig singleton, so every check after the taps reads that
 * singleton and not the views.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.config.SleepConfig;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerSettingFragmentTest {

    /** The rows read their times; picking "pause" and 10 minutes starts a 600 s countdown that runs out after 10 minutes. */
    @Test
    public void tenMinutesThenPause() throws Exception {
        MainScreen.start();
        JumperUtils.JumpToSleepTimerSetting();
        MainScreen.idle(5);
        View root = FragmentControl.getInstance().getTopFragment().getView();
        // each option row shows its time or what happens at the end
        assertEquals("10分钟", ((TextView) ((ViewGroup) root.findViewById(R.id.ll_sleep_ten_minutes)).getChildAt(0)).getText().toString());
        assertEquals("停止播放", ((TextView) ((ViewGroup) root.findViewById(R.id.ll_sleep_stop)).getChildAt(0)).getText().toString());
        // Both taps write into the shared SleepConfig, which the three checks below read back: the
        // mode, the time in seconds and the row's selected mark.
        root.findViewById(R.id.ll_sleep_stop).performClick();
        root.findViewById(R.id.ll_sleep_ten_minutes).performClick();
        assertEquals(SleepConfig.MODE_STOP, SleepConfig.getInstance().getMode());
        // Ten minutes is stored as seconds: 10 × 60 = 600.
        assertEquals(600, SleepConfig.getInstance().getWaitTime());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_sleep_ten_minutes_selected).getVisibility());

        // After 5 of the 10 minutes the count should be about 600 − 300 = 300 seconds. The check
        // accepts any value from 1 to 300 rather than exactly 300, which leaves room for where the
        // ticks fall.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        int left = SleepConfig.getInstance().getWaitTime();
        assertTrue(String.valueOf(left), left > 0 && left <= 300);
        // Six more minutes make 11 in all, past the 10 that were set, so the count must have
        // reached exactly 0.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertEquals(0, SleepConfig.getInstance().getWaitTime());
    }
}
