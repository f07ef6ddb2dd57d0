/*
 * Drives the karaoke flow end to end against a stub server. First, a saved record just under a
 * minute is opened on the upload page, and publishing is checked to send nothing. Then a 65-second
 * accompaniment is sung past the minute and finished through the confirm and score dialogs. The
 * take is mixed through pass-through AAC codecs, saved as a record and published whole. Each step
 * polls through MainScreen.waitFor, and the assertions read the stub server's request log, the
 * record database and the composed file.
 */
package cn.zenrevik.sing.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.bean.KSingUploaderInfo;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.ui.activity.KSingUploadActivity;
import cn.zenrevik.sing.ui.fragment.sing.KSingProcessedFragment;
import cn.zenrevik.sing.ui.fragment.sing.KSingScoreDialog;
import cn.zenrevik.sing.ui.fragment.sing.KSingSingFragment;
import cn.zenrevik.sing.ui.fragment.sing.SingScreen;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

import stubs.server.StubServer;

/** A take of over a minute is mixed, saved and uploaded whole from the review screen; a shorter record is refused. */
@RunWith(RobolectricTestRunner.class)
public class WorkUploaderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        // Resets the shadow recorder's audio source so a configured source does not carry into
        // later tests.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void longTakeIsUploadedWhole() throws Exception {
        MainActivity main = MainScreen.start();
        MainScreen.signIn("tester", "secret1");

        // A saved record under a minute is refused on the upload page before anything is sent.
        KSingLocalRecord short1 = new KSingLocalRecord();
        short1.setRid(1001);
        short1.setTitle("Morning Light");
        // 59000 ms is one second short of 60000 ms, so this record sits just on the refused side
        // of the one-minute rule.
        short1.setDuration(59000);
        // Opening the upload activity only records an intent on the main activity; the next line
        // builds the page from that intent through Robolectric.
        KSingNavigator.openUploadActivity(main, short1, new KSingUploaderInfo(10001, "Tester", "", "", "10001"), null);
        KSingUploadActivity page = Robolectric.buildActivity(KSingUploadActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        button(page, "发布").performClick();
        MainScreen.idle(3);
        // A refused record must produce no request to the work upload path, so the stub server's
        // whole request log is searched for it.
        assertFalse(server.requests.toString().contains("upload/work.htm"));
        // The page's first text view still shows the record's title, showing the page stayed open
        // after the refusal.
        assertEquals("Morning Light", ((TextView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0)).getText().toString());

        // Long Road's accompaniment runs 65 s; the singer sings over a minute of it and finishes.
        final KSingSingFragment sing = SingScreen.sing(server, main, 1011, "Long Road", 65, false);
        final File take = new AudioFiles().recordTempFile();
        // 61 × 88200 is 5,380,200 bytes. The wait ends once the recording temp file is larger than
        // that, and the 61 matches the 61000 ms the saved record's duration is checked against
        // below.
        assertTrue(MainScreen.waitFor(() -> take.length() > 61L * 88200));
        final FragmentActivity screen = sing.getActivity();
        sing.getView().findViewById(R.id.sing_finish_view).performClick();
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KSingScoreDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.ksing_show_score_close).performClick();
        // Closing the score dialog must leave the processed review fragment in the sing container.
        Fragment review = screen.getSupportFragmentManager().findFragmentById(R.id.sing_main_container);
        assertTrue(review instanceof KSingProcessedFragment);

        // The device's AAC codecs hand the samples through (the accompaniment's PCM, 16-bit 8 kHz mono).
        SingScreen.accompanimentReadsAsItsPcm("1011");
        // Each codec copies every input buffer straight to its output, with 65536 given for both
        // buffer sizes, so decoding and re-encoding leave the samples unchanged.
        ShadowMediaCodec.CodecConfig through = new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in));
        // The same pass-through config is registered as both decoder and encoder for the AAC MIME
        // type, so the mix step finds both.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", through);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", through);

        // Upload saves the mix, then opens the upload page; publishing sends the whole work.
        // The sing screen runs in its own process (":ksing") and ends it once the upload page is
        // open; this JVM holds every process, so that exit is stopped here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("ksing process exit");
            }
        });
        // A one-element array lets the lambda below store the started intent.
        final Intent[] opened = new Intent[1];
        try {
            review.getView().findViewById(R.id.post_processed_sing_upload).performClick();
            // If the exit is attempted during the click or the wait, the SecurityException skips
            // this assignment and the catch reads the started intent instead.
            MainScreen.waitFor(() -> (opened[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        } catch (SecurityException exit) {
            opened[0] = Shadows.shadowOf(screen).getNextStartedActivity();
        } finally {
            // Removing the manager in finally keeps the exit block from outliving this step, even
            // when an assertion or other exception is thrown.
            System.setSecurityManager(null);
        }
        assertTrue(opened[0] != null);
        // Takes the first of at most ten stored records, which should be the work just saved.
        KSingLocalRecord saved = (KSingLocalRecord) KSingDao.queryRecords(0, 10).get(0);
        assertEquals(1011L, saved.getRid());
        assertTrue(saved.getDuration() >= 61000);
        // The composed file is located from the record's rid and compound time; its size is kept
        // so it can be matched against the upload request.
        File work = new AudioFiles().composeFile("1011", saved.getCompoundTime());
        long size = work.length();
        assertTrue(size > 0);
        final KSingUploadActivity upload = Robolectric.buildActivity(KSingUploadActivity.class, opened[0]).setup().get();
        button(upload, "发布").performClick();
        // The upload page finishing marks a completed publish; the request log is the failure
        // message so a timeout shows what was sent.
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> upload.isFinishing()));
        // The request must carry the rid and the full file size, showing the whole work was
        // uploaded.
        assertTrue(server.requests.toString().contains("&rid=1011&size=" + size + "&"));
        // After a successful upload, the local record is deleted and the composed file is removed.
        assertEquals(0, KSingDao.countRecords());
        assertFalse(work.exists());
    }

    /**
     * Looks only at the direct children of the content view's root layout, so a button nested
     * deeper is not found.
     */
    private static Button button(KSingUploadActivity page, String text) {
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        // The error message is the button label, so a failure names the missing button.
        throw new AssertionError(text);
    }
}
