/*
 * Opens the feedback page against a stub server and checks that a send without content is refused.
 * A send with content must post to the log server, show the sending overlay, and then close the
 * page with a success toast. The posts helper counts the server's requests to the log path, so a
 * new post shows as a rise in that count.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    /** Requests to the log server (ConfigKeys.LOGURL), where feedback records are posted. */
    private static int posts(StubServer server) {
        int n = 0;
        // Counts every recorded request whose text begins with the log host and path, including
        // earlier ones; callers therefore compare against a count taken before.
        for (String r : server.requests) {
            if (r.startsWith("log.tunebox.example/music.yl")) {
                n++;
            }
        }
        return n;
    }

    /** Feedback without content is refused; with content it is sent to the log server, and the page closes once it is taken. */
    @Test
    public void contentIsRequiredThenSent() throws Exception {
        final StubServer server = StubServer.start(0);
        try {
            MainScreen.start();
            JumperUtils.JumpToFeedbackSetting();
            MainScreen.idle(5);
            FeedbackFragment feedback = (FeedbackFragment) FragmentControl.getInstance().getTopFragment();
            View root = feedback.getView();
            EditText content = (EditText) root.findViewById(R.id.et_recommend_content);
            EditText contact = (EditText) root.findViewById(R.id.et_recommend_contact);
            View send = root.findViewById(R.id.iv_feedbak_send_btn);

            // Content is left empty while the contact is filled, so the refusal comes from the
            // content check alone.
            contact.setText("tester@example.com");
            send.performClick();
            assertEquals(feedback.getString(R.string.recommend_hint1), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, root.findViewById(R.id.rl_feedback_sending).getVisibility());

            // Taken after the refused send, so any rise counted below comes from the second send.
            final int before = posts(server);
            content.setText("the lyric is late");
            send.performClick();
            // Checked right after the click, with no wait, so the overlay must appear as soon as
            // the send starts.
            assertEquals(View.VISIBLE, root.findViewById(R.id.rl_feedback_sending).getVisibility());
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return posts(server) > before;
                }
            }));
            // The server took it: the overlay goes, a toast says so and the page closes.
            final FeedbackFragment page = feedback;
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Waits until another fragment is on top, which means this page has closed;
                    // the toast is checked only after that.
                    return FragmentControl.getInstance().getTopFragment() != page;
                }
            }));
            assertEquals(App.getInstance().getString(R.string.recommend_send_success), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
