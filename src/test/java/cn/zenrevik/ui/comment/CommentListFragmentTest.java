/*
 * Checks comment posting against the stub server. A signed-in session is installed directly. A
 * comment list fragment is then opened in a bare activity, where a too-short comment is refused
 * with a toast and a longer one is posted. A fresh fragment is opened afterwards to read the
 * posted comment back from the server. Every activity controller that is opened is kept, so
 * tearDown can stop and destroy each one before stopping the server.
 */
package cn.zenrevik.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** A signed-in user posts a comment on a work and sees it in the list the next time it is opened. */
@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {

    private StubServer server;
    /**
     * Filled by open and emptied only by JVM teardown; each entry is wound down in tearDown.
     */
    private final List<ActivityController<FragmentActivity>> opened = new ArrayList<ActivityController<FragmentActivity>>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        for (ActivityController<FragmentActivity> controller : opened) {
            // Stop runs before destroy to follow the activity lifecycle order.
            controller.stop().destroy();
        }
        server.stop();
    }

    private CommentListFragment open() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create().start();
        opened.add(controller);
        FragmentActivity activity = controller.get();
        // Each call builds a new fragment with the same arguments, so the second open reloads this
        // work's comments from the server rather than reusing the first list.
        CommentListFragment fragment = CommentListFragment.newInstance(null, 102, "rainy", 401, -1L, "评论", "Tester", null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // The waitFor result is ignored; if loading never sets mAllList, the assertions after open
        // fail instead.
        MainScreen.waitFor(() -> fragment.mAllList != null);
        return fragment;
    }

    @Test
    public void postedCommentIsListed() throws Exception {
        // Signed in as the sign-in result handler leaves it (sign-in itself has tests of its own).
        UserInfo user = new UserInfo();
        user.setUserName("tester");
        user.setUid(10001);
        user.setSessionId("809633825");
        user.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        // Stores the user as logged in with a session id, so posting is allowed without running
        // sign-in.
        UserManager.getUserInfoMgr().updateUserInfo(user);

        CommentListFragment fragment = open();
        assertNotNull(fragment.mAllList);
        // The work starts with no comments.
        assertEquals(0, fragment.mAllList.getNew_total());
        Button send = fragment.mInputControllder.getSendButton();
        assertEquals("发送", send.getText().toString());
        // 好听 is two characters, below the five the refusal toast names, so nothing is posted.
        fragment.mInputControllder.setText("好听");
        send.performClick();
        assertEquals("评论不能少于5个字哦！", ShadowToast.getTextOfLatestToast());
        fragment.mInputControllder.setText("Lovely songs for a rainy day");
        send.performClick();
        // The post runs asynchronously, so the test polls until the success toast appears.
        MainScreen.waitFor(() -> "评论发表成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());

        CommentListFragment again = open();
        // The reopened list now holds exactly the one comment posted above.
        assertEquals(1, again.mAllList.getNew_total());
        assertEquals("Lovely songs for a rainy day", again.mAllList.getInfoComment(0).getMsg());
    }
}
