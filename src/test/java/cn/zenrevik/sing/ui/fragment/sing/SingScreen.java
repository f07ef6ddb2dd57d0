package cn.zenrevik.sing.ui.fragment.sing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.ui.activity.KSingSingActivity;
import cn.zenrevik.sing.ui.activity.KSingUploadActivity;
import cn.zenrevik.sing.ui.fragment.song.KSingLocalRecordingFragment;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.StubServer;

/** Test start for the sing and review screen tests: from the main screen the singer opens the sing screen for an accompaniment and sings. */
public final class SingScreen {

    private SingScreen() {
    }

    /**
     * From the main screen, opens the sing screen for song 1001 as the app does (KSingNavigator), lets it download from
     * server, taps away the first-run guide and returns once the microphone's take is being written.
     */
    public static KSingSingFragment sing(StubServer server) throws Exception {
        return sing(server, MainScreen.start(), 1001, "Morning Light", 20, true);
    }

    /**
     * The same for the accompaniment rid of seconds length (its data's duration), from the main
     * screen main; the microphone delivers in real time, or (paced false) as fast as it is read,
     * as a device's full buffers would.
     */
    public static KSingSingFragment sing(StubServer server, MainActivity main, long rid, String name, int seconds,
            final boolean paced) throws Exception {
        // The play service's start clears the proxy setting; point the app at the server.
        // The device's storage has room for the downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Earphones are plugged in, so the screen does not ask for them.
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // The device's media player knows the downloaded tracks (as long as the song's data says).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        // The microphone hears a steady 440 Hz tone, delivered in real time (16-bit mono, 44.1 kHz).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(paced ? size * 1000L / 88200 : 0);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size - size % 2;
            }
        });
        KSingAccompany accompany = new KSingAccompany();
        accompany.setRid(rid);
        accompany.setName(name);
        KSingNavigator.openSingActivity(main, accompany);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<KSingSingActivity> controller = Robolectric.buildActivity(KSingSingActivity.class, started).create();
        // The screen's data-plan check clears the proxy setting (no carrier proxy here); set it again.
        KSingSingActivity sing = controller.start().postCreate(null).resume().visible().get();
        MainScreen.idle(3);
        final KSingSingFragment fragment = (KSingSingFragment) sing.getSupportFragmentManager()
                .findFragmentById(R.id.sing_main_container);
        assertNotNull(fragment);
        // With the files in, the first run shows the sound-effect guide; the singer taps it away.
        final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> app.getLatestPopupWindow() != null
                && app.getLatestPopupWindow().isShowing()));
        // The guide shows at a finger's size (48 dp) to be tapped.
        android.view.View guide = app.getLatestPopupWindow().getContentView();
        float dp = guide.getResources().getDisplayMetrics().density;
        assertTrue(guide.isShown() && guide.getWidth() >= 48 * dp && guide.getHeight() >= 48 * dp);
        // It sits above the 音效 button it points at, shown in the button bar under it.
        android.view.View effect = sing.findViewById(R.id.sing_effect_view);
        int[] at = new int[2];
        int[] pos = new int[2];
        effect.getLocationOnScreen(at);
        guide.getLocationOnScreen(pos);
        assertTrue(effect.isShown() && effect.getWidth() > 0 && effect.getHeight() > 0 && pos[1] + guide.getHeight() <= at[1]
                && pos[0] < at[0] + effect.getWidth() && pos[0] + guide.getWidth() > at[0]);
        guide.performClick();
        // The countdown runs, then the microphone is recorded.
        assertTrue(MainScreen.waitFor(() -> fragment.recorder != null));
        // The microphone's take is written as it is sung.
        final File take = new AudioFiles().recordTempFile();
        assertTrue(MainScreen.waitFor(() -> take.length() > 44100));
        return fragment;
    }

    /** The signed-in user publishes from 本地录音 a saved take of Long Road (song 1011) of over a minute, its record and mix as the review screen saves them, and the upload ends. */
    public static void publishSavedTake(MainActivity main, StubServer server) throws Exception {
        KSingLocalRecord take = new KSingLocalRecord();
        take.setRid(1011);
        take.setTitle("Long Road");
        take.setDuration(61000);
        take.setCompoundTime(1000L);
        assertTrue(KSingDao.insertRecord(take));
        File mix = new AudioFiles().composeFile("1011", 1000L);
        mix.getParentFile().mkdirs();
        Files.write(mix.toPath(), new byte[4096]);
        final KSingLocalRecordingFragment records = KSingLocalRecordingFragment.newInstance("K歌", "本地录音");
        FragmentControl.getInstance().showSubFrag(records, KSingLocalRecordingFragment.class.getName());
        final View[] release = new View[1];
        assertTrue(MainScreen.waitFor(() -> records.getView() != null
                && (release[0] = records.getView().findViewById(R.id.ksing_item_btn)) != null && release[0].isShown()));
        release[0].performClick();
        final KSingUploadActivity upload = Robolectric.buildActivity(KSingUploadActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ArrayList<View> publish = new ArrayList<View>();
        upload.getWindow().getDecorView().findViewsWithText(publish, "发布", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(publish.get(0).performClick());
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> upload.isFinishing()));
        FragmentControl.getInstance().closeFragmentSync();
    }

    /** The downloaded accompaniment of song rid (8-bit WAV) reads from the device's extractor as its PCM (16-bit, 8 kHz mono). */
    public static void accompanimentReadsAsItsPcm(String rid) throws Exception {
        String accompaniment = new AudioFiles().accompanimentPath(rid);
        byte[] wav = Files.readAllBytes(new File(accompaniment).toPath());
        byte[] pcm = new byte[(wav.length - 44) * 2];
        for (int i = 44; i < wav.length; i++) {
            pcm[(i - 44) * 2 + 1] = (byte) ((wav[i] & 0xff) - 128);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(accompaniment),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), pcm);
    }
}
