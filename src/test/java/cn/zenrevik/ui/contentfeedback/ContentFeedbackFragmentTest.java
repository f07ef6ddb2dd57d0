/*
 * Drives the can't-find-it feedback page in a bare activity against the stub server. open builds a
 * fresh fragment with preset text, attaches it and idles the main looper so its view exists. An
 * observer attached in setUp records each send result as success and type, and the first test
 * waits on it after tapping send. Before that, a blank preset is refused with a toast. The second
 * test checks that typed text survives losing and regaining focus.
 */
package cn.zenrevik.ui.contentfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.ContentFeedbackObserver2;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * The "can't find it" page shows its topics and send button as words, marks the tapped topic,
 * sends the searched words as an MV report and hears it accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentFeedbackFragmentTest {

    private StubServer server;
    /**
     * Each entry is {success, type}; the result code the callback also receives is dropped.
     */
    private final List<Object[]> finished = new ArrayList<Object[]>();
    private final ContentFeedbackObserver2 observer = new ContentFeedbackObserver2() {
        public void IContentFeedbackObserver_sendContentFinish(boolean success, int type, int code) {
            finished.add(new Object[]{success, type});
        }

        public void IContentFeedbackObserver_weakPushMsgFinish() {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_CONTENT_FEEDBACK, observer);
    }

    @After
    public void tearDown() {
        // Detaching the same observer object attached in setUp keeps it from receiving later
        // tests' results.
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_CONTENT_FEEDBACK, observer);
        server.stop();
    }

    private ContentFeedbackFragment open(String preset) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        ContentFeedbackFragment fragment = new ContentFeedbackFragment();
        // The preset is set before the fragment is attached, so its field starts with that text.
        fragment.setFeedbackContent(preset);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs 100 ms of main-looper work so the commit and view creation complete before the
        // fragment is returned.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return fragment;
    }

    @Test
    public void reportIsSentAndAccepted() throws Exception {
        // Two spaces count as blank and bring the ask-for-more-detail toast.
        ContentFeedbackFragment blank = open("  ");
        blank.getView().findViewById(R.id.tv_nocontent_feedback_send).performClick();
        assertEquals("您填写的信息越详细，小编会更精确的找给您哦", ShadowToast.getTextOfLatestToast());

        ContentFeedbackFragment fragment = open("Rain Walk live");
        // The four topics and the send button read as words; the tapped topic shows the selected shape.
        int[] ids = {R.id.tv_finding_song, R.id.tv_finding_mv, R.id.tv_finding_album, R.id.tv_finding_other, R.id.tv_nocontent_feedback_send};
        String[] words = {"找歌", "MV", "专辑", "其它", "发送"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((TextView) fragment.getView().findViewById(ids[i])).getText().toString());
        }
        fragment.getView().findViewById(R.id.tv_finding_mv).performClick();
        // The tapped MV topic takes the pressed background, while the untapped song topic keeps
        // the plain one.
        assertEquals(R.drawable.bg_quku_list_round_pressed, shadowOf(fragment.getView().findViewById(R.id.tv_finding_mv).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_quku_list_round, shadowOf(fragment.getView().findViewById(R.id.tv_finding_song).getBackground()).getCreatedFromResId());
        fragment.getView().findViewById(R.id.tv_nocontent_feedback_send).performClick();
        MainScreen.waitFor(() -> !finished.isEmpty());
        assertEquals(1, finished.size());
        assertEquals(true, finished.get(0)[0]);
        // The report is sent with type 3 after the MV topic was chosen.
        assertEquals(3, finished.get(0)[1]);
        // The stub server must have received a submit request.
        assertTrue(server.requests.toString().contains("act=submit"));
    }

    @Test
    public void typedWordsStayWhenTheFieldLosesFocus() {
        ContentFeedbackFragment fragment = open("Rain Walk live");
        EditText field = (EditText) fragment.getView().findViewById(R.id.et_nocontent_feedback);
        field.requestFocus();
        field.setText("Rain Walk, the 2015 live take");
        // Clearing and then requesting focus again simulates the field losing focus and coming
        // back.
        field.clearFocus();
        field.requestFocus();
        assertEquals("Rain Walk, the 2015 live take", field.getText().toString());
    }
}
