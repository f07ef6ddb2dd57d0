package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.guide.GuideActivity;
import cn.zenrevik.ui.online.library.LibraryRecommendFragmentTest;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * The launcher shows the welcome picture, starts the app, then opens the guide (its pages, the last one going on) on a first run, later the main screen.
 * The welcome picture's 分享 shares the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    /** Taps this channel (微信好友, QQ好友, ...) in the share chooser once it shows. */
    private static void shareTo(String channel) throws Exception {
        ViewGroup[] grid = new ViewGroup[1];
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()
                && (grid[0] = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_holder1)).getChildAt(0)).getChildCount() > 0));
        for (int i = 0; i < grid[0].getChildCount(); i++) {
            if (channel.contentEquals(((TextView) grid[0].getChildAt(i).findViewById(R.id.name)).getText())) {
                ((AdapterView<?>) grid[0]).performItemClick(grid[0].getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("the chooser offers no " + channel);
    }

    @Test
    public void welcomePictureGoesToWeChatThenASongToQQ() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("stubs.wechat.installed", "true");
        System.setProperty("stubs.wechat.supportapi", "553779201");
        try {
            StartSupport.bindServices();
            StartSupport.notFirstRun();
            EntryActivity.mainStarted = false;
            // 分享 is tapped while the picture shows, before the start goes on (at once when an earlier test left the service connected)
            ActivityController<EntryActivity> start = Robolectric.buildActivity(EntryActivity.class).create();
            EntryActivity entry = start.get();
            entry.findViewById(R.id.bt_share_welcome).performClick();
            start.start().postCreate(null).resume().visible();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, StartSupport.drawAndWaitForNext(entry)).setup().get();
            WXAPIFactory.SENT.clear();
            shareTo("微信好友");
            assertTrue(waitFor(() -> !WXAPIFactory.SENT.isEmpty()));
            WXMediaMessage sent = ((SendMessageToWX.Req) WXAPIFactory.SENT.get(0)).message;
            assertEquals(WelComeConstants.CURPIC_URL, ((WXWebpageObject) sent.mediaObject).webpageUrl);
            assertEquals(main.getString(R.string.music_share_weixin_start_pic), sent.title);
            assertTrue(sent.thumbData != null && sent.thumbData.length > 0);

            // then a song, Night Train from a singer's list: its menu's 分享, QQ好友
            Tencent.SHARED.clear();
            ListView songs = LibraryRecommendFragmentTest.firstSingerSongs(main);
            LibraryRecommendFragmentTest.songMenu(songs, 1003, 3); // 分享
            shareTo("QQ好友");
            assertTrue(waitFor(() -> !Tencent.SHARED.isEmpty()));
            Bundle song = Tencent.SHARED.get(0);
            assertEquals("Night Train", song.getString("title"));
            assertTrue(song.getString("targetUrl"), song.getString("targetUrl").endsWith("mid=MUSIC_1003"));
        } finally {
            server.stop();
            System.clearProperty("stubs.wechat.installed");
            System.clearProperty("stubs.wechat.supportapi");
        }
    }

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
