/*
 * Drives the player from home-screen widgets with a StubServer running. A widget broadcast, sent
 * while the play service is not connected, marks the app as started from a widget and is applied
 * once after the service connects. The large AppWidget is created through the Robolectric shadow;
 * its view shows the current song and its buttons pause and skip. A launcher activity hosting the
 * 91 layout is filled by Widget91Service, and the intents its buttons start are handed to the
 * service by hand.
 */
package cn.zenrevik.ui.widget;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.widget91.Widget91Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import stubs.server.StubServer;

/** A widget button starts the app when it is not running and is replayed once it is; the large widget and the 91 launcher widget show and drive the song. */
@RunWith(RobolectricTestRunner.class)
public class WidgetReceiverTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As a device: the running services come as an ArrayList, the 91 widget's service among them. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(RuntimeEnvironment.getApplication(), Widget91Service.class);
            return new ArrayList<ActivityManager.RunningServiceInfo>(Collections.singletonList(running));
        }
    }

    @Test
    @Config(shadows = DeviceActivityManager.class)
    public void widgetButtonsDrivePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayServiceBinding.deviceWithCard();
        PlayServiceBinding.bindServices();
        PlayServiceBinding.releaseBuild();
        int mode = 2;
        // Sent before the service is connected, so the receiver marks the start as coming from a
        // widget.
        new WidgetReceiver().onReceive(app, new Intent("cn.zenrevik.player.CHANGE_MODE"));
        assertTrue(WidgetReceiver.isInitFromWidget());
        // The flag clears once the service connects; mode 2 becoming 3 shows the change-mode
        // action was applied exactly once.
        assertTrue(waitFor(() -> ServiceMgr.isConnected() && !WidgetReceiver.isInitFromWidget()));
        assertEquals(mode + 1, UserManager.getPlayControl().getPlayMode());

        // the start's Unicom check (UnicomProxyUtils.stopProxy) sets the HTTP proxy to none
        PlayServiceBinding.idle(1000);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widget = shadowOf(widgets).createWidget(LargeAppWidgetProvider.class, R.layout.widget_large);
        // Sets the mode back to 2 after the receiver's change, before playback starts.
        UserManager.getPlayControl().setPlayMode(2);
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        for (long rid : new long[] { 1001, 1002 }) {
            Music m = new Music();
            m.rid = rid;
            m.name = "song " + rid;
            list.add(m);
        }
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        // Plays index 0, so the widget should show song 1001 first.
        assertTrue(UserManager.getPlayControl().play(list, 0));
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        // The widget view is fetched again on each poll, since its shown view can be replaced when
        // it updates.
        assertTrue(waitFor(() -> "song 1001".equals(((TextView) shadowOf(widgets).getViewFor(widget)
                .findViewById(R.id.widget_title)).getText().toString())));

        View shown = shadowOf(widgets).getViewFor(widget);
        shown.findViewById(R.id.widget_play_btn).performClick();
        // The play button pauses a song that is playing.
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE));
        Thread.sleep(250);
        // The view is fetched fresh for the next click, for the same reason as above.
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_next_btn).performClick();
        assertTrue(waitFor(() -> "song 1002".equals(((TextView) shadowOf(widgets).getViewFor(widget)
                .findViewById(R.id.widget_title)).getText().toString())));

        // the 91 launcher shows its widget: the service it starts fills it and takes its buttons
        Widget91Service service91 = Robolectric.setupService(Widget91Service.class);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.setContentView(R.layout.widget91);
        TextView first = (TextView) launcher.findViewById(R.id.widget_lyric_first);
        assertTrue(waitFor(() -> "song 1002".equals(first.getText().toString())));
        // Nonzero sizes show that the layout was laid out, not just inflated.
        assertTrue(first.getHeight() > 0 && launcher.findViewById(R.id.widget_next_btn).getWidth() > 0);
        Thread.sleep(500);
        launcher.findViewById(R.id.widget_pre_btn).performClick();
        // Robolectric records started services without running them, so each intent aimed at
        // Widget91Service is handed to onStart by hand.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
            if (started.getComponent() != null && Widget91Service.class.getName().equals(started.getComponent().getClassName())) {
                service91.onStart(started, 1);
            }
        }
        // Previous from song 1002 goes back to index 0, which is song 1001.
        assertTrue(waitFor(() -> UserManager.getPlayControl().getNowPlayMusicIndex() == 0));
        assertTrue(waitFor(() -> !"song 1002".equals(first.getText().toString())));

        // the cover opens the player and starts the widget's service
        launcher.findViewById(R.id.widget_image).performClick();
        // Only the next recorded start is checked; it must target Widget91Service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Widget91Service.class.getName(), started.getComponent().getClassName());
    }
}
