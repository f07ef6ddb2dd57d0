package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.zenrevik.ui.guide.GuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** S1: the launcher shows the welcome picture, starts the app, then opens the guide on a first run. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void firstRunGoesFromWelcomeToGuide() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertNotNull(entry.findViewById(cn.zenrevik.live0.player.R.id.iv_welcome));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = shadowOf(entry).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
