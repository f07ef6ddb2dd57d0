/*
 * Checks the report-text validator's return codes: 2 for empty text, punctuation alone, or 51
 * characters, and 3 for ordinary words.
 */
package cn.zenrevik.ui.contentfeedback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A "can't find it" report must say something and stay short. */
@RunWith(RobolectricTestRunner.class)
public class ContentFeedbackControllerTest {

    @Test
    public void reportText() {
        ContentFeedbackController controller = ContentFeedbackController.getInstance();
        assertEquals(2, controller.isContentValid(""));
        assertEquals(2, controller.isContentValid("！！？"));
        // new char[51] is 51 NUL characters; replace turns them into 51 'a' letters, which are
        // rejected for length.
        assertEquals(2, controller.isContentValid(new String(new char[51]).replace('\0', 'a')));
        assertEquals(3, controller.isContentValid("周杰伦 新歌"));
    }
}
