package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.library.LibrarySongListTabFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** A share link and a local file, opened from outside, reach the main screen through the entry screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRoutingTest {

    @Test
    public void shareLinkAndLocalFileAreRouted() throws Exception {
        StubServer server = StubServer.start(0);
        ActivityController<MainActivity> controller = StartSupport.startMainController();
        MainActivity main = controller.get();
        FragmentControl control = FragmentControl.getInstance();
        // a sub page does not open over the list of all shows the start opens: close it first
        control.closeFragment();

        deliver(controller, "kwapp://open?t=8&u=11&n=Trial%20Songs");
        assertTrue(control.getTopFragment() instanceof LibrarySongListTabFragment);

        File song = new File(main.getFilesDir(), "shared.wav");
        FileOutputStream out = new FileOutputStream(song);
        out.write(new byte[] { 'R', 'I', 'F', 'F' });
        out.close();
        deliver(controller, Uri.fromFile(song).toString());
        assertEquals("NowPlayFragment", control.getTopFragmentName());
        assertEquals(song.getPath(), UserManager.getPlayControl().getNowPlayingMusic().filePath);
        server.stop();
    }

    /** A share link whose type is not a number leaves the main screen running. */
    @Test
    public void shareLinkOfUnknownTypeIsIgnored() throws Exception {
        StubServer server = StubServer.start(0);
        ActivityController<MainActivity> controller = StartSupport.startMainController();
        deliver(controller, "kwapp://open?t=mv&u=11");
        assertTrue(!controller.get().isFinishing());
        server.stop();
    }

    /** A VIEW intent opens the entry screen, which hands it to the running main screen. */
    private static void deliver(ActivityController<MainActivity> main, String uri) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, view).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main.newIntent(next);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }
}
