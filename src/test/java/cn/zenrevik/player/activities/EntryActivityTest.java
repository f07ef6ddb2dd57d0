package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.view.ViewPager;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** S1: the launcher shows the welcome picture, starts the app, then opens the guide (its pages, the last one going on) on a first run, later the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void firstRunGoesFromWelcomeToGuide() throws Exception {
        StartSupport.bindServices();
        EntryActivity.mainStarted = false; // a first run: tests before this one may have started the main screen
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertNotNull(entry.findViewById(cn.zenrevik.live0.player.R.id.iv_welcome));
        entry.findViewById(cn.zenrevik.live0.player.R.id.bt_download_welcome).performClick();
        Intent next = StartSupport.drawAndWaitForNext(entry);
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        String saved = "美图已保存至手机相册"; // the save button keeps the picture, on a pool thread
        PlayServiceBinding.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());

        // the guide shows its pages; the last page's jump image goes on to the main screen
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNull(shadowOf(guide).getNextStartedActivity());
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.guide_special_last_above_image).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // once the guide has been seen, a later launch skips the welcome picture and opens the main screen
        StartSupport.notFirstRun();
        EntryActivity again = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertNull(again.findViewById(cn.zenrevik.live0.player.R.id.iv_welcome));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
