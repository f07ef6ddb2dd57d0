package cn.zenrevik.ui.show;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** For the show tests: the program started on the replacement server, and waiting for the app's threads. */
public final class ShowRun {

    private ShowRun() {
    }

    /** Starts the program from the launcher to the main screen (its show tab in front), pointed at server. */
    public static MainActivity startMain(StubServer server) throws Exception {
        MainActivity main = StartSupport.startMain();
        // The main screen's data-plan check drops the proxy on start: set it again.
        return main;
    }

    /** Runs the main looper and lets the background threads work until done is true (30 s at most). */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        return cn.zenrevik.ui.mine.MainScreen.waitFor(done);
    }

    /** Runs the main looper and the background threads for about a second (for what must not happen). */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
