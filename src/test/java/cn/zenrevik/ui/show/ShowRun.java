package cn.zenrevik.ui.show;

import android.content.Intent;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** For the show tests: the main screen on the replacement server, and waiting for the app's threads. */
public final class ShowRun {

    private ShowRun() {
    }

    /** Opens the main screen (its show tab in front) as after the start, with the app pointed at server. */
    public static MainActivity startMain(StubServer server) throws Exception {
        java.lang.reflect.Field started = EntryActivity.class.getDeclaredField("mainStarted");
        started.setAccessible(true);
        started.setBoolean(null, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The main screen's data-plan check drops any proxy on start: set it after.
        HttpClient2.setProxy(server.proxy());
        return main;
    }

    /** Runs the main looper and lets the background threads work until done is true (10 s at most). */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
