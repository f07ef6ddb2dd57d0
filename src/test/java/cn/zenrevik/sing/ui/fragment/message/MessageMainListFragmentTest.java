package cn.zenrevik.sing.ui.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.bean.msg.KSingMsgTypeInfo;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.comment.CommentListFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The message centre lists the signed-in user's message types with their latest message, and a type's messages (a flower message names its work). */
@RunWith(RobolectricTestRunner.class)
public class MessageMainListFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the main screen, signed in as the tester, the message centre is opened and listed. */
    private MessageMainListFragment messageCentre() throws Exception {
        MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server.
        // Signed in as the sign-in result handler leaves it (sign-in itself has tests of its own).
        UserInfo user = new UserInfo();
        user.setUserName("tester");
        user.setUid(10001);
        user.setSessionId("809633825");
        user.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        UserManager.getUserInfoMgr().updateUserInfo(user);

        JumperUtils.jumpToMessageCenter("test");
        MainScreen.idle(3);
        final MessageMainListFragment fragment = (MessageMainListFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> fragment.adapter != null));
        return fragment;
    }

    @Test
    public void messageTypesAreListed() throws Exception {
        final MessageMainListFragment fragment = messageCentre();
        assertTrue(server.requests.toString().contains("cmd=getMainPage&encoding=utf8&uid=10001"));
        assertEquals(3, fragment.adapter.getCount());
        KSingMsgTypeInfo comment = (KSingMsgTypeInfo) fragment.adapter.getItem(1);
        assertEquals(KSingMsgTypeInfo.TYPE_COMMENT, comment.type);
        assertEquals("Singer", comment.getLastMsgUserName());

        // Tapping the comment type lists its messages.
        ListView types = (ListView) fragment.getView().findViewById(R.id.online_content_listview_v3);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof MessageDetailListFragment));
        final MessageDetailListFragment detail = (MessageDetailListFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> detail.adapter != null && detail.adapter.getCount() > 0));
        assertTrue(server.requests.toString().contains("cmd=get&encoding=utf8&type=" + KSingMsgTypeInfo.TYPE_COMMENT));
        KSingMsgDetailItem message = (KSingMsgDetailItem) detail.adapter.getItem(0);
        assertEquals("Lovely voice", message.getMessageContent());
        assertEquals("Morning Light (cover)", message.getWorksName());
        // The empty tip (暂时没有消息) shows only for an empty list.
        assertFalse(detail.getView().findViewById(R.id.kw_tip_view).isShown());

        // A flower message names the work the flowers went to.
        FragmentControl.getInstance().closeFragmentSync();
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof MessageDetailListFragment));
        final MessageDetailListFragment flowers = (MessageDetailListFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> flowers.adapter != null && flowers.adapter.getCount() > 0));
        assertEquals("送花给《Morning Light (cover)》", ((TextView) flowers.adapter.getView(0, null, null)
                .findViewById(R.id.msg_item_detail_overview)).getText().toString());
    }

    @Test
    public void commentMessageIsAnswered() throws Exception {
        MessageMainListFragment centre = messageCentre();
        // The phone is on Wi-Fi (on mobile data a comment first asks).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView types = (ListView) centre.getView().findViewById(R.id.online_content_listview_v3);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof MessageDetailListFragment));
        final MessageDetailListFragment detail = (MessageDetailListFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> detail.adapter != null && detail.adapter.getCount() > 0));

        // A reply sent before tapping a comment goes nowhere and leaves the send button usable.
        Button send = detail.inputController.getSendButton();
        detail.inputController.setText("Thanks, glad you liked it");
        send.performClick();
        // Tapping Singer's comment makes the input a reply to it; a typed reply is sent.
        detail.adapter.getView(0, null, null).performClick();
        assertTrue(send.isEnabled());
        assertEquals("回复 Singer:", ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).getHint().toString());
        detail.inputController.setText("Thanks, glad you liked it");
        send.performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> "评论发表成功".equals(ShadowToast.getTextOfLatestToast())));

        // The work's comments list the reply, answering Singer's comment.
        SingUtils.showCommentFragment(null, "k1", 9001, "Morning Light (cover)", null);
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(CommentListFragment.class)));
        final View comments = FragmentControl.getInstance().getTopFragment().getView();
        boolean listed = MainScreen.waitFor(() -> text(comments, R.id.item_comment_content)
                .equals(Arrays.asList("Thanks, glad you liked it", "Lovely voice")));
        assertTrue(text(comments, R.id.item_comment_content) + " " + server.requests, listed);
        assertEquals(Arrays.asList("@Singer: Lovely voice"), text(comments, R.id.item_comment_replytv));
    }

    /** The texts shown in the views with this id below root, in order. */
    private static List<String> text(View root, int id) {
        List<String> out = new ArrayList<String>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(text(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }
}
