package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import cn.zenrevik.ui.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S1: the launcher shows the welcome picture, starts the app, then opens the guide on a first run. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void firstRunGoesFromWelcomeToGuide() throws Exception {
        StartSupport.bindServices();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertNotNull(entry.findViewById(cn.zenrevik.live0.player.R.id.iv_welcome));
        Intent next = StartSupport.drawAndWaitForNext(entry);
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
