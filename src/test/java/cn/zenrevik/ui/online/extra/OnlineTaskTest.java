package cn.zenrevik.ui.online.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies of the online library are unframed before parsing; pan-content sources are told apart. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTaskTest {

    @Test
    public void plainReplyIsKept() throws Exception {
        String xml = "<root><section type=\"music\"/></root>";
        assertEquals(xml, OnlineTask.unframe(xml.getBytes("UTF-8")));
    }

    @Test
    public void emptyListMarker() throws Exception {
        assertEquals("TP=none", OnlineTask.unframe("TP=none\r\n".getBytes("UTF-8")));
    }

    @Test
    public void brokenFrameOrNoReply() throws Exception {
        assertNull(OnlineTask.unframe("sig=1\r\nab".getBytes("UTF-8")));
        assertNull(OnlineTask.unframe(new byte[0]));
        assertNull(OnlineTask.unframe(null));
    }

    @Test
    public void panContentSources() {
        assertTrue(OnlineUrlUtils.isFromPanContent(111));
        assertTrue(OnlineUrlUtils.isFromPanContent(117));
        assertFalse(OnlineUrlUtils.isFromPanContent(113));
        assertFalse(OnlineUrlUtils.isFromPanContent(125));
    }
}
