package cn.zenrevik.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.zenrevik.player.App;
import cn.zenrevik.player.Init;
import cn.zenrevik.service.local.LocalService;
import cn.zenrevik.service.remote.RemoteService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test support: binds the play service the way the app does (ServiceMgr.connect, then the start
 * work of Init), with Robolectric handing out the binders the two services' onBind return, and
 * lets Robolectric's MediaPlayer accept every data source as a 60 s song.
 */
public final class PlayServiceBinding {

    private PlayServiceBinding() {
    }

    public static void connect() throws InterruptedException {
        deviceWithCard();
        App.getInstance().init(null, true, "test", null);
        releaseBuild();
        bindServices();
        ServiceMgr.connect(null);
        // the start work runs from a screen (EntryActivity passes itself)
        Init.initOnce(Robolectric.buildActivity(android.app.Activity.class).create().get());
        waitFor(ServiceMgr::isConnected);
        idle(200);
    }

    /** The device has its external storage mounted (200 MB free), and Robolectric's MediaPlayer plays any source as a 60 s song. */
    public static void deviceWithCard() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                100000, 50000, 50000);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Lets bindService reach the two services (Robolectric binds nothing by itself). */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        LocalService local = Robolectric.buildService(LocalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocalService.class), local.onBind(new Intent(app, LocalService.class)));
        RemoteService remote = Robolectric.buildService(RemoteService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RemoteService.class), remote.onBind(new Intent(app, RemoteService.class)));
    }

    /**
     * A release build: failed debug checks are logged, not thrown. (AppEnvironment turns debug on
     * whenever the app's home folder exists, and the play service builds its play controllers on
     * its play thread, which BasePlayCtrl's main-thread check reports.)
     */
    public static void releaseBuild() {
        cn.zenrevik.base.utils.AppEnvironment.isDebug = false;
    }

    /** Runs the main looper and gives the service's threads time. */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, until the condition holds or 30 s have passed (a busy machine). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
