/*
 * Runs VoiceSearchActivity under Robolectric with the words to be heard put in the stubs.voice
 * system property, then taps the finish button. Spoken words must come back as a search keyword in
 * the result intent; with no words the screen stays open and shows its retry button.
 */
package cn.zenrevik.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The voice search screen records what is said, reads a keyword from it and hands it back to the search page. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchActivityTest {

    @After
    public void tearDown() {
        // Cleared after each test so that words set for one test are not heard in the next.
        System.clearProperty("stubs.voice");
    }

    private VoiceSearchActivity speak(String words) throws Exception {
        // With null the property stays unset, the case silenceOffersRetry checks.
        if (words != null) {
            System.setProperty("stubs.voice", words);
        }
        VoiceSearchActivity activity = Robolectric.buildActivity(VoiceSearchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("说完了", ((android.widget.Button) activity.findViewById(R.id.record_finish)).getText().toString());
        activity.findViewById(R.id.record_finish).performClick();
        // Waits for either outcome, a finishing activity or a visible retry button; the tests then
        // assert which one happened.
        MainScreen.waitFor(() -> activity.isFinishing() || activity.findViewById(R.id.retry_record).getVisibility() == android.view.View.VISIBLE);
        return activity;
    }

    @Test
    public void spokenSearchReturnsItsKeyword() throws Exception {
        VoiceSearchActivity activity = speak("我想听Anna Vale的Morning Light");
        assertTrue(activity.isFinishing());
        assertEquals(VoiceSearchActivity.SR_RESULT_OK, shadowOf(activity).getResultCode());
        // The request around the names is dropped, and the artist and title are joined with one
        // space.
        assertEquals("Anna Vale Morning Light",
                shadowOf(activity).getResultIntent().getStringExtra(VoiceSearchActivity.FIRST_SR_RESULT));
    }

    @Test
    public void silenceOffersRetry() throws Exception {
        VoiceSearchActivity activity = speak(null);
        assertTrue(!activity.isFinishing());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.retry_record).getVisibility());
    }
}
