package cn.zenrevik.sing.ui.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.bean.msg.KSingMsgTypeInfo;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** K10: the message centre lists the signed-in user's message types with their latest message, and a type's messages (a flower message names its work). */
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

    @Test
    public void messageTypesAreListed() throws Exception {
        MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server.
        // Signed in as the sign-in result handler leaves it (sign-in itself is M5's job).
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
}
