package cn.zenrevik.player.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;

import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.service.local.LocalService;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.ui.guide.BaseGuideActivity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

/** What the device does around the start screens that Robolectric leaves out. */
public final class StartSupport {

    private StartSupport() {
    }

    /**
     * Lets bindService reach the app's services (Robolectric binds nothing by itself). LocalService
     * first: RemoteService binds it back when it is created. The start sound and songs get a
     * playable file; the storage card is mounted and listed as a storage volume.
     */
    public static void bindServices() {
        useNativeGraphicsFirst();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "card", Environment.getExternalStorageDirectory(), "card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> c : java.util.Arrays.asList(LocalService.class, RemoteService.class)) {
            Service service = Robolectric.setupService(c);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c),
                    service.onBind(new Intent(app, c)));
        }
    }

    /**
     * Robolectric's native graphics set up their cached Java classes on first use and abort if two
     * threads do that at once (see README): the main thread does it here, before the app's threads.
     */
    public static void useNativeGraphicsFirst() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    /** Draws the screen once (Robolectric does not draw), then runs the start until the next screen opens. */
    public static Intent drawAndWaitForNext(Activity activity) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888)));
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && next == null; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Not a first run: the guide has been seen and the bundled partner apps offered once. */
    public static void notFirstRun() {
        CfgStore.setBoolean(RuntimeEnvironment.getApplication(), "show_guide", true);
        BaseGuideActivity.showBundleOnlyOne = false;
    }

    /** Starts the program from the launcher, past the guide (not a first run), to the main screen. */
    public static MainActivity startMain() throws InterruptedException {
        return startMainController().get();
    }

    /** The same, handing back the main screen's controller (for new intents). */
    public static ActivityController<MainActivity> startMainController() throws InterruptedException {
        bindServices();
        notFirstRun();
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class).setup();
        Intent next = drawAndWaitForNext(entry.get());
        entry.pause(); // the entry screen goes when the main screen comes
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        if (entry.get().isFinishing()) {
            entry.stop().destroy();
        }
        return main;
    }
}
