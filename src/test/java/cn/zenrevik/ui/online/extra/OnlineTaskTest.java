/*
 * Checks on how raw replies and source ids are read, plus one end-to-end flow. OnlineTask.unframe
 * is fed raw reply bytes and must return the text to parse, or null.
 * OnlineUrlUtils.isFromPanContent is probed with sample source ids. The Robolectric test uses
 * network to swap the faked active connection and share to push a shared song link through
 * EntryActivity into the running MainActivity. It then reads the play state and dialogs.
 */
package cn.zenrevik.ui.online.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/**
 * Replies of the online library are unframed before parsing; pan-content sources are told apart;
 * the Wi-Fi-only rule stops online play on mobile data only.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTaskTest {

    @Test
    public void plainReplyIsKept() throws Exception {
        // A reply with no frame header comes back unchanged as a string.
        String xml = "<root><section type=\"music\"/></root>";
        assertEquals(xml, OnlineTask.unframe(xml.getBytes("UTF-8")));
    }

    @Test
    public void emptyListMarker() throws Exception {
        // The empty-list marker loses its trailing CRLF.
        assertEquals("TP=none", OnlineTask.unframe("TP=none\r\n".getBytes("UTF-8")));
    }

    @Test
    public void brokenFrameOrNoReply() throws Exception {
        // A frame header followed by a body that does not fit, an empty array and a null array
        // each give null rather than throwing.
        assertNull(OnlineTask.unframe("sig=1\r\nab".getBytes("UTF-8")));
        assertNull(OnlineTask.unframe(new byte[0]));
        assertNull(OnlineTask.unframe(null));
    }

    @Test
    public void panContentSources() {
        assertTrue(OnlineUrlUtils.isFromPanContent(111));
        assertTrue(OnlineUrlUtils.isFromPanContent(117));
        assertFalse(OnlineUrlUtils.isFromPanContent(113));
        assertFalse(OnlineUrlUtils.isFromPanContent(125));
    }

    /** A shared song link adds the song to the default list and plays it: at once on Wi-Fi, only after the dialog on mobile data. */
    @Test
    public void wifiOnlyBlocksMobileDataNotWifi() throws Exception {
        StubServer server = StubServer.start(0);
        ActivityController<MainActivity> main = StartSupport.startMainController();
        // The Wi-Fi-only flag is set once for both links, so only the network type differs between
        // the two shares.
        ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", true, false);
        network(ConnectivityManager.TYPE_WIFI);
        share(main, "kwapp://open?t=5&u=1004&n=Paper Boats-Leo Marsh");
        // On Wi-Fi the link plays straight away: song 1004 is now playing and is in the default
        // list.
        assertEquals(1004, UserManager.getPlayControl().getNowPlayingMusic().rid);
        assertTrue(UserManager.getMusicListManager().getList("默认列表").indexOfEx(
                UserManager.getPlayControl().getNowPlayingMusic()) >= 0);

        network(ConnectivityManager.TYPE_MOBILE);
        share(main, "kwapp://open?t=5&u=1002&n=River Song-Anna Vale");
        // On mobile data the second link does not replace the playing song; 1004 stays current
        // while the dialog is shown.
        assertEquals(1004, UserManager.getPlayControl().getNowPlayingMusic().rid);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        server.stop();
    }

    private static void network(int type) {
        // This replaces the shadow's active NetworkInfo with a connected one of the given type and
        // subtype 0, which the Wi-Fi-only check then reads.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void share(ActivityController<MainActivity> main, String uri) {
        // setup runs EntryActivity through its lifecycle with a VIEW intent for the link.
        // EntryActivity then starts the next activity, which Robolectric records rather than
        // launches.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        // The recorded intent is handed to the already running MainActivity as a new intent, as a
        // second launch would do.
        main.newIntent(shadowOf(entry).getNextStartedActivity());
        // Idling the looper for a second lets the play or the dialog that the link triggers run
        // before the caller asserts.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }
}
