package cn.zenrevik.sing.ui.fragment.sing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Environment;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.ui.activity.KSingSingActivity;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.StubServer;

/** The sing screen downloads the accompaniment and lyrics, then records the microphone while scoring. */
@RunWith(RobolectricTestRunner.class)
public class KSingSingFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void accompanimentIsDownloadedThenRecorded() throws Exception {
        KSingSingFragment fragment = SingScreen.sing(server);
        assertTrue(fragment.recorder != null);
        assertTrue(server.requests.toString().contains("type=convert_url&rid=1001"));
        assertTrue(server.requests.toString().contains("/ksong/1001.wav"));
        assertTrue(server.requests.toString().contains("type=lyric"));
        // The scoring lyric is read once downloaded; the first line (0.5 s to 4 s) is scored from the
        // microphone's level: a 440 Hz tone at a quarter of full scale, 100 - 15 dB.
        assertTrue(fragment.scoreTracker.hasLyric());
        assertTrue(MainScreen.waitFor(() -> fragment.scoreTracker.getMaxScore() >= 100));
        int lines = fragment.scoreTracker.getMaxScore() / 100;
        int mean = fragment.scoreTracker.getTotalScore() / lines;
        assertTrue(String.valueOf(mean), mean >= 80 && mean <= 88);

        // Opened again, the files are there: the countdown runs, then the microphone is recorded.
        fragment.getActivity().finish();
        KSingNavigator.openSingActivity(fragment.getActivity(), accompany());
        Intent again = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        KSingSingActivity second = Robolectric.buildActivity(KSingSingActivity.class, again).setup().get();
        final KSingSingFragment next = (KSingSingFragment) second.getSupportFragmentManager()
                .findFragmentById(R.id.sing_main_container);
        // The countdown is a view animation: it moves on as the screen is drawn, frame by frame.
        final View screen = second.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(MainScreen.waitFor(() -> {
            screen.draw(canvas);
            return next.recorder != null;
        }));
    }

    @Test
    public void recordingGoesOnAfterAFailedRead() throws Exception {
        SingScreen.sing(server, MainScreen.start(), 1011, "Long Road", 65, true);
        // The microphone fails one read while the singer sings, then hears the tone again.
        final File take = new AudioFiles().recordTempFile();
        final AtomicLong failedAt = new AtomicLong(-1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (failedAt.compareAndSet(-1, take.length())) {
                    return AudioRecord.ERROR;
                }
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size - size % 2;
            }
        });
        // The take goes on being written after the failed read.
        assertTrue(MainScreen.waitFor(() -> failedAt.get() >= 0 && take.length() > failedAt.get() + 44100));
    }

    private static KSingAccompany accompany() {
        KSingAccompany accompany = new KSingAccompany();
        accompany.setRid(1001);
        accompany.setName("Morning Light");
        return accompany;
    }
}
