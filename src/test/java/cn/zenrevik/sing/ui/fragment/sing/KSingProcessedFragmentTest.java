package cn.zenrevik.sing.ui.fragment.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.d.player.DecodePlayer;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

/** After singing, the score card is saved to the pictures; the review screen mixes the take into the accompaniment (native mixer) and saves the work. */
@RunWith(RobolectricTestRunner.class)
public class KSingProcessedFragmentTest {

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
    public void finishedTakeIsMixedAndSaved() throws Exception {
        final KSingSingFragment sing = SingScreen.sing(server);
        final FragmentActivity screen = sing.getActivity();
        // The first lyric line (to 4 s) is sung and scored, then the singer taps finish and confirms.
        assertTrue(MainScreen.waitFor(() -> sing.scoreTracker.getMaxScore() >= 100));
        final int score = sing.scoreTracker.getTotalScore();
        sing.getView().findViewById(R.id.sing_finish_view).performClick();
        KwDialog confirm = (KwDialog) ShadowDialog.getLatestDialog();
        confirm.getOkButton().performClick();
        assertTrue(MainScreen.waitFor(() -> screen.getSupportFragmentManager()
                .findFragmentById(R.id.sing_main_container) instanceof KSingProcessedFragment));
        KSingProcessedFragment review = (KSingProcessedFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.sing_main_container);
        // The score card: the total, and the share of the song's works it beats (works.txt: 410 and 62).
        assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KSingScoreDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        View card = ShadowDialog.getLatestDialog().findViewById(R.id.rl_top_content);
        assertEquals("演唱得分：" + score + "分", ((TextView) card.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("您的唱功击败了全国" + (score > 62 ? 50 : 0) + "%的歌手",
                ((TextView) card.findViewById(R.id.tv_tip)).getText().toString());
        assertTrue(server.requests.toString().contains("score_percent.htm?rid=1001&score=" + score));
        // 保存卡片 saves the card to the device's pictures (the host's own media store), then closes it.
        final android.app.Dialog scoreCard = ShadowDialog.getLatestDialog();
        scoreCard.findViewById(R.id.ksing_process_save_card).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(!scoreCard.isShowing());
        ContentResolver resolver = screen.getContentResolver();
        Cursor pictures = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE}, null, null, null);
        assertTrue(pictures.moveToFirst());
        assertTrue(pictures.getString(1).endsWith("_1001.jpg"));
        Bitmap picture = BitmapFactory.decodeStream(resolver.openInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.getLong(0))));
        assertEquals(card.getWidth(), picture.getWidth());
        assertEquals(String.valueOf(score), ((TextView) review.getView().findViewById(R.id.tv_score)).getText().toString());
        MainScreen.idle(3);

        // The device's AAC codecs: the downloaded accompaniment reads as its PCM; decoder and
        // encoder hand the samples through.
        SingScreen.accompanimentReadsAsItsPcm("1001");
        ShadowMediaCodec.CodecConfig through = new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", through);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", through);

        review.getView().findViewById(R.id.post_processed_sing_save).performClick();
        assertTrue(MainScreen.waitFor(() -> KSingDao.countRecords() == 1));
        KSingLocalRecord saved = (KSingLocalRecord) KSingDao.queryRecords(0, 10).get(0);
        assertEquals(1001L, saved.getRid());
        File mix = new AudioFiles().composeFile("1001", saved.getCompoundTime());
        assertTrue(mix.length() > 0);
    }

    /**
     * The review player paused and played again while its loop is still in a buffer: that loop
     * ends there and only the new one plays on. Each loop reports its position once a buffer; the
     * first is held in its first report, and the new one waits in its report until the first ended.
     */
    @Test
    public void reviewPausedAndPlayedAgainPlaysOneLoop() throws Exception {
        File take = File.createTempFile("take", ".raw");
        Files.write(take.toPath(), new byte[200000]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/acc.aac"),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[176400]);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        final List<Thread> reports = Collections.synchronizedList(new ArrayList<Thread>());
        final CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);
        DecodePlayer player = new DecodePlayer(0) {
            @Override
            protected void notifyPosition(long position) {
                reports.add(Thread.currentThread());
                try {
                    if (reports.get(0) != Thread.currentThread()) {
                        reports.get(0).join(10000);
                    } else if (reports.size() == 1) {
                        held.countDown();
                        go.await();
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        player.setDecodePath("/sdcard/acc.aac");
        player.prepare(take.getAbsolutePath());
        player.start();
        assertTrue(held.await(10, TimeUnit.SECONDS));
        player.pause();
        player.start();
        go.countDown();
        reports.get(0).join(10000);
        assertFalse(reports.get(0).isAlive());
        assertEquals(1, Collections.frequency(reports, reports.get(0)));
        player.stop();
    }

    /**
     * The review player stopped during playback (its loop held in a report) frees its track and
     * mixer only once the loop has ended; prepared and played again, it mixes the take in again.
     */
    @Test
    public void reviewStoppedAndPlayedAgainMixesTheTake() throws Exception {
        File take = File.createTempFile("take", ".raw");
        byte[] voice = new byte[200000];
        java.util.Arrays.fill(voice, (byte) 1);
        Files.write(take.toPath(), voice);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/acc.aac"),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[176400]);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        final List<Thread> loops = Collections.synchronizedList(new ArrayList<Thread>());
        DecodePlayer player = new DecodePlayer(0) {
            @Override
            protected void notifyPosition(long position) {
                try {
                    if (loops.isEmpty()) {
                        loops.add(Thread.currentThread());
                        Thread.sleep(300);
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        player.setDecodePath("/sdcard/acc.aac");
        player.prepare(take.getAbsolutePath());
        player.start();
        assertTrue(MainScreen.waitFor(() -> !loops.isEmpty()));
        player.stop();
        assertFalse(loops.get(0).isAlive());
        player.prepare(take.getAbsolutePath());
        final CountDownLatch heard = new CountDownLatch(1);
        player.audioTrack = new android.media.AudioTrack(android.media.AudioManager.STREAM_MUSIC, 44100,
                android.media.AudioFormat.CHANNEL_OUT_STEREO, android.media.AudioFormat.ENCODING_PCM_16BIT,
                65536, android.media.AudioTrack.MODE_STREAM) {
            @Override
            public int write(short[] data, int offset, int size) {
                if (data[offset] != 0) {
                    heard.countDown();
                }
                return size;
            }
        };
        player.start();
        assertTrue(heard.await(10, TimeUnit.SECONDS));
        player.stop();
    }

    /**
     * In the take's first second the singer turns the sync dial all the way left (vocals a second
     * later): the take plays on to its end.
     */
    @Test
    public void vocalsDelayedAtTheStartPlayOnToTheEnd() throws Exception {
        final KSingProcessedFragment review = reviewWithScoreCard();
        // The device's AAC decoder reads the accompaniment as its PCM as fast as it plays.
        SingScreen.accompanimentReadsAsItsPcm("1001");
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1600, 1600, (in, out) -> {
            try {
                Thread.sleep(in.remaining() / 16);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            out.put(in);
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.ksing_show_score_close).performClick();
        assertTrue(MainScreen.waitFor(() -> review.isPlaying));

        View dial = review.getView().findViewById(R.id.process_sync_adjust);
        assertTrue(dial.isShown() && dial.getWidth() > 0);
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1, 0));
        assertEquals("人声延后1000毫秒", ShadowToast.getTextOfLatestToast());
        assertTrue(MainScreen.waitFor(() -> !review.isPlaying));
    }

    @Test
    public void takePausedByHandStaysPausedWhenACallEnds() throws Exception {
        final KSingProcessedFragment review = reviewWithScoreCard();
        ShadowDialog.getLatestDialog().findViewById(R.id.ksing_show_score_close).performClick();
        assertTrue(MainScreen.waitFor(() -> review.isPlaying));

        // A call rings and ends: the take pauses for it and plays on.
        ShadowTelephonyManager phone = Shadows.shadowOf((TelephonyManager) review.getActivity().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(MainScreen.waitFor(() -> !review.isPlaying));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MainScreen.waitFor(() -> review.isPlaying));
        // The singer pauses it; the next call's end leaves it paused.
        review.getView().findViewById(R.id.post_processed_play_btn).performClick();
        assertTrue(MainScreen.waitFor(() -> !review.isPlaying));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        MainScreen.idle(3);
        assertFalse(review.isPlaying);
    }

    /** Sings the first line, finishes and confirms: the review screen with its score card shown. */
    private KSingProcessedFragment reviewWithScoreCard() throws Exception {
        final KSingSingFragment sing = SingScreen.sing(server);
        final FragmentActivity screen = sing.getActivity();
        assertTrue(MainScreen.waitFor(() -> sing.scoreTracker.getMaxScore() >= 100));
        sing.getView().findViewById(R.id.sing_finish_view).performClick();
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(MainScreen.waitFor(() -> screen.getSupportFragmentManager()
                .findFragmentById(R.id.sing_main_container) instanceof KSingProcessedFragment));
        final KSingProcessedFragment review = (KSingProcessedFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.sing_main_container);
        assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KSingScoreDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return review;
    }

}
