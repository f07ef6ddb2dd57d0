/*
 * Starts a two-song list and drives the player with the events a phone delivers. These are media
 * button intents handed straight to HeadsetControlReceiver, a headset plug and then unplug, a
 * ringing and then idle call through the TelephonyManager shadow, and audio focus changes through
 * the listener the player last registered. Each step waits for the play control to reach the
 * expected state before the next event is sent, because each event assumes the state the previous
 * one left.
 */
package cn.zenrevik.mod.playcontrol;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Headset buttons and unplugging, an incoming call and a loss of audio focus drive the player. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetControlReceiverTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        PlayServiceBinding.connect();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void button(Application app, int keyCode) {
        // Each press is sent as a single ACTION_UP key event inside a media button intent.
        new HeadsetControlReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    private static boolean statusIs(PlayProxy.Status status) throws InterruptedException {
        return waitFor(() -> UserManager.getPlayControl().getStatus() == status);
    }

    @Test
    public void headsetCallAndFocusControlPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPlayControl control = UserManager.getPlayControl();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        for (long rid : new long[] { 1001, 1002 }) {
            Music m = new Music();
            m.rid = rid;
            m.name = "song " + rid;
            list.add(m);
        }
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        control.play(list, 0);
        assertTrue(statusIs(PlayProxy.Status.PLAYING));

        // HEADSETHOOK toggles: here it pauses the playing song, and later it resumes a paused one.
        button(app, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(statusIs(PlayProxy.Status.PAUSE));
        button(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(statusIs(PlayProxy.Status.PLAYING));
        // Keeps this next request more than 200 ms after the last play request, which the player
        // would otherwise refuse.
        Thread.sleep(250);
        button(app, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(waitFor(() -> control.getNowPlayMusicIndex() == 1));
        assertTrue(statusIs(PlayProxy.Status.PLAYING));

        HeadsetControlReceiver receiver = new HeadsetControlReceiver();
        // Plugs in (state 1) first, then unplugs (state 0); the assertion checks that playback
        // pauses after the unplug.
        receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(statusIs(PlayProxy.Status.PAUSE));

        button(app, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(statusIs(PlayProxy.Status.PLAYING));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow reports the ringing state, and the player pauses in response.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "100");
        assertTrue(statusIs(PlayProxy.Status.PAUSE));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "100");
        // Idles 500 ms after the call ends, so any resume would have had time to happen before the
        // check.
        PlayServiceBinding.idle(500);
        assertTrue(control.getStatus() == PlayProxy.Status.PAUSE); // after a call it stays paused

        button(app, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(statusIs(PlayProxy.Status.PLAYING));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The listener is taken from the player's latest focus request, so the changes go to the
        // listener the player is using now.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(statusIs(PlayProxy.Status.PAUSE));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(statusIs(PlayProxy.Status.PLAYING)); // a short focus loss resumes
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(statusIs(PlayProxy.Status.PAUSE)); // another app takes the sound for good
    }
}
