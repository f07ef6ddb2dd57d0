package cn.zenrevik.show.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.search.ShowSearchRequest;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.show.ShowRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * A signed-in user opens a room found by number; the room screen enters it, lists the
 * audience and chats; a password room enters only with its password, a priced room not unpaid.
 * The room's actions.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the room actions leave the chat's state behind: last
public class RoomFragmentTest {

    private StubServer server;
    private org.robolectric.android.controller.ActivityController<cn.zenrevik.player.activities.MainActivity> mainScreen;
    private cn.zenrevik.player.activities.MainActivity main;
    private org.robolectric.android.controller.ActivityController<MainActivity> roomScreen;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        mainScreen = cn.zenrevik.player.activities.StartSupport.startMainController();
        main = mainScreen.get();
    }

    @After
    public void stop() throws Exception {
        if (roomScreen != null) {
            // An entered room's audience answer is taken first: the room manager asks one at a time, and
            // an answer left on this test's main looper would never reach it.
            RoomFragment room = (RoomFragment) roomScreen.get().getSupportFragmentManager().findFragmentByTag(RoomFragment.class.getName());
            if (room != null && room.mCurrentRoomInfo != null) {
                ShowRun.waitFor(() -> RoomData.getInstance().getAllUser() != null);
                ShowRun.settle();
            }
            roomScreen.pause().stop().destroy(); // the room is left: its observers go
        }
        com.alipay.sdk.app.PayTask.setAnswerForTest(null);
        cn.zenrevik.base.http.HttpClient2.setProxy(java.net.Proxy.NO_PROXY);
        server.stop();
    }

    /**
     * Signs in as the login form sends it (the account stays signed in for the class's later tests)
     * until the show user (getmyinfo) and its card (getuserinfo: no other card is asked while it runs) came.
     */
    private static void signIn() throws Exception {
        cn.zenrevik.base.bean.UserInfo account = new cn.zenrevik.base.bean.UserInfo();
        account.setUserName("tester");
        account.setPassword("secret1");
        UserManager.getUserInfoMgr().doLogin(account);
        ShowRun.waitFor(() -> UserManager.getUserMgr().getCurrentUser() != null && "10001".equals(UserManager.getUserMgr().getCurrentUser().getId())
                && UserManager.getUserInfoMgr().getCurrentUserSingerInfo() != null);
    }

    /** Opens the room of that number as the hall does for a signed-in user (singer and "myinfo"). */
    private RoomFragment open(String number) throws Exception {
        signIn();
        UserPageInfo me = UserManager.getUserMgr().getCurrentUser();
        final ShowSearchRequest search = new ShowSearchRequest(number);
        search.startSearch();
        ShowRun.waitFor(() -> search.getItems().size() > 0);
        Navigator.open(MainActivity.class).put("myinfo", me).put("singer", search.getItems().get(0))
                .target(NaviTarget.NAVI_SHOW_ROOM).start(main);
        roomScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity room = roomScreen.get();
        return (RoomFragment) room.getSupportFragmentManager().findFragmentByTag(RoomFragment.class.getName());
    }

    private static boolean entered(RoomFragment room, String number) {
        return room.mCurrentRoomInfo != null && number.equals(room.mCurrentRoomInfo.getRoomId());
    }

    /** The public chat as shown, an entry a line. */
    private static String chat(RoomFragment room) {
        String chat = "";
        for (int i = 0; room.pubChatFragment.adapter != null && i < room.pubChatFragment.adapter.getCount(); i++) {
            chat += room.pubChatFragment.adapter.getItem(i) + "\n";
        }
        return chat;
    }

    @Test
    public void entersTheRoomListsTheAudienceAndChats() throws Exception {
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.mCurrentRoomInfo != null && RoomData.getInstance().getAllUser() != null);
        assertEquals("880001", room.mCurrentRoomInfo.getRoomId());
        String audience = "";
        for (Object u : RoomData.getInstance().getAllUser()) {
            audience += ((UserInfo) u).getId() + " ";
        }
        assertTrue(audience, audience.contains("5001 ")); // the singer
        // the chat shows, and its input and send button are on the screen in full
        for (View v : new View[] {room.pubChatFragment.contentList, room.inputFragment.msgContent, room.inputFragment.liveroom_chat_sendbtn_btn}) {
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(v + " shown", v.getHeight() > 0 && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
        }
        assertEquals(room.getActivity().getWindow().getDecorView().getHeight(), room.contentView.getHeight()); // no play bar's room kept
        // The chat server's system message (notifyusercnt) reaches the audience tab.
        ShowRun.waitFor(() -> room.audienceText.getText().toString().startsWith("观众（"));
        assertTrue(room.audienceText.getText().toString(), room.audienceText.getText().toString().matches("观众（[1-9]）"));

        // The chat bar: 点 歌 asks for a song; in the input it turns 发 送 and sends the text.
        LiveRoomInputFragment bar = room.inputFragment;
        bar.liveroom_chat_sendbtn_btn.performClick();
        assertTrue(top() instanceof SelectSongFragment);
        cn.zenrevik.show.ui.fragment.XCFragmentControl.getInstance().closeFragment();
        bar.msgContent.requestFocus();
        bar.msgContent.setText("hello [e1]");
        assertEquals("发 送", bar.liveroom_chat_sendbtn_btn.getText().toString());
        bar.liveroom_chat_sendbtn_btn.performClick();
        ShowRun.waitFor(() -> chat(room).contains("hello [e1]"));
        String chat = chat(room);
        assertTrue(chat, chat.contains("hello [e1]"));
        assertEquals("", bar.msgContent.getText().toString());

        // Two users come in at once (the chat server's notifyaudience, a table of two rows): both join the audience.
        RoomData.getInstance().updateUsers(cn.zenrevik.show.mod.chat.ChatUtil.parseSysMsg("system",
                "cmd=notifyaudience\nuserlist{\ntype=1\nuser<id|nickname|onlinestatus>{\n7001|Ann|1\n7002|Bob|1\n}\n}\n"));
        audience = "";
        for (Object u : RoomData.getInstance().getAllUser()) {
            audience += ((UserInfo) u).getId() + " ";
        }
        assertTrue(audience, audience.contains("7001 ") && audience.contains("7002 "));
    }

    /** Show profile: an account sign-in (as the login form sends it) fetches getmyinfo; the show user is then the signed-in one. */
    @Test
    public void accountSignInMakesTheShowUser() throws Exception {
        signIn();
        String sid = UserManager.getUserInfoMgr().getUserInfo().getSessionId();
        assertTrue(server.requests.toString(), server.requests.toString().contains("cmd=getmyinfo&src=android_mbox&uid=10001&sid=" + sid));
        UserPageInfo me = UserManager.getUserMgr().getCurrentUser();
        assertEquals("10001", me.getId());
        assertEquals(UserPageInfo.TYPE.ACCOUNT, me.getLoginType());
        assertEquals(sid, me.getSid());
    }

    /** Signed out: the hall opens the room and the show server's anonymous user enters it and hears the chat. */
    @Test
    public void signedOutUserEntersAsAnonymous() throws Exception {
        UserManager.getUserMgr().setCurrentUserPageInfo(null); // as the logout leaves it (the class's other tests sign in)
        final ShowSearchRequest search = new ShowSearchRequest("880001");
        search.startSearch();
        ShowRun.waitFor(() -> search.getItems().size() > 0 && UserManager.getUserMgr().getCurrentUser() != null);
        new cn.zenrevik.ui.show.adapter.ShowAdapterMain(null).jumpToShowWithAlert((cn.zenrevik.show.base.bean.Singer) search.getItems().get(0));
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick(); // the mobile data warning
        roomScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = roomScreen.get();
        final RoomFragment room = (RoomFragment) activity.getSupportFragmentManager().findFragmentByTag(RoomFragment.class.getName());
        ShowRun.waitFor(() -> entered(room, "880001"));

        UserPageInfo me = UserManager.getUserMgr().getCurrentUser();
        assertEquals(UserPageInfo.TYPE.ANONY, me.getLoginType());
        assertTrue(server.requests.toString(), server.requests.toString().contains("cmd=enterroom&uid=" + me.getId()));
        assertTrue(entered(room, "880001"));
    }

    @Test
    public void passwordRoomEntersOnlyWithItsPassword() throws Exception {
        final RoomFragment room = open("880003");
        ShowRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing());
        KwDialog ask = (KwDialog) ShadowDialog.getLatestDialog();
        assertFalse(entered(room, "880003"));

        ((EditText) ask.findViewById(R.id.editText)).setText("0000");
        ask.getOkButton().performClick();
        ShowRun.waitFor(() -> server.requests.toString().contains("password=0000"));
        ShowRun.settle();
        assertFalse(entered(room, "880003"));

        room.showPassRoomDialog();
        ask = (KwDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.editText)).setText("1234");
        ask.getOkButton().performClick();
        ShowRun.waitFor(() -> entered(room, "880003"));
        assertTrue(server.requests.toString(), entered(room, "880003"));
    }

    @Test
    public void paidRoomIsNotEnteredUnpaid() throws Exception {
        final RoomFragment room = open("880004");
        ShowRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing());
        KwDialog pay = (KwDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.alert_money2room).replace("%s", "500"), pay.getMessageView().getText().toString());

        pay.getOkButton().performClick();
        ShowRun.waitFor(() -> "not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        ShowRun.settle();
        assertEquals("not enough coins", ShadowToast.getTextOfLatestToast());
        assertFalse(entered(room, "880004"));
    }

    /** Following the singer and unfollowing, the daily sign-in (then "already signed"). */
    @Test
    public void followAndSignIn() throws Exception {
        // 我的关注 of the own profile, left open on the main screen, hears the follow too
        signIn();
        cn.zenrevik.ui.utils.JumperUtils.jumpToMyInfoFragment(0, 3, "10001");
        ShowRun.waitFor(() -> cn.zenrevik.ui.mine.MainScreen.onTop(cn.zenrevik.ui.show.user.MyInfoFragment.class));
        cn.zenrevik.ui.fragment.FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.userinfo_ray_attention).performClick();
        assertTrue(ShowRun.waitFor(() -> cn.zenrevik.ui.mine.MainScreen.onTop(cn.zenrevik.ui.show.user.OnlineResultFragment.class)));
        final RoomFragment room = open("880002");
        ShowRun.waitFor(() -> room.mCurrentRoomInfo != null);
        View follow = room.getView().findViewById(R.id.ll_favSinger);

        follow.performClick();
        ShowRun.waitFor(() -> "2".equals(room.mCurrentRoomInfo.getSingerInfo().getHasfav()));
        assertEquals("已关注", room.tv_fav_text.getText().toString());
        follow.performClick();
        ShowRun.waitFor(() -> "1".equals(room.mCurrentRoomInfo.getSingerInfo().getHasfav()));
        assertEquals("+关注", room.tv_fav_text.getText().toString());
        cn.zenrevik.ui.fragment.FragmentControl.getInstance().closeFragment();
        cn.zenrevik.ui.fragment.FragmentControl.getInstance().closeFragment();

        room.getView().findViewById(R.id.iv_sign).performClick();
        ShowRun.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, room.rl_sign.getVisibility());
        room.getView().findViewById(R.id.iv_sign).performClick();
        ShowRun.waitFor(() -> "已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
    }

    /** The view under root showing text, or null. */
    private static View shown(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = shown(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text reads on what is behind it: its colour against the nearest background colour, at least 4.5:1. */
    private static void assertReadable(View shown) {
        android.widget.TextView text = (android.widget.TextView) shown;
        View behind = text;
        while (!(behind.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            behind = (View) behind.getParent();
        }
        float fore = android.graphics.Color.luminance(text.getCurrentTextColor()), under = android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) behind.getBackground()).getColor());
        assertTrue(fore + " on " + under, (Math.max(fore, under) + 0.05f) / (Math.min(fore, under) + 0.05f) >= 4.5f);
    }

    /** The singer's row in the audience tab, 私聊, two messages: the 私聊 tab shows each once as the user's. */
    @Test
    public void privateChatShowsEachMessageOnce() throws Exception {
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.inputFragment != null && RoomData.getInstance().getAllUser() != null);
        room.getView().findViewById(R.id.tab_audience_layout).performClick();
        final View audience = ((RoomFragment$TabsAdapter) room.pagerView.getAdapter()).getItem(2).getView();
        ShowRun.waitFor(() -> shown(audience, "Evening Songs") != null);
        ((View) shown(audience, "Evening Songs").getParent()).performClick(); // the singer's row opens its options
        ShowRun.waitFor(() -> shown(audience, "私聊") != null);
        shown(audience, "私聊").performClick();
        ShowRun.waitFor(() -> room.inputFragment.checkbox_whisper.isChecked());
        LiveRoomInputFragment bar = room.inputFragment;
        for (String message : new String[] {"psst", "hello"}) {
            bar.msgContent.requestFocus();
            bar.msgContent.setText(message);
            bar.liveroom_chat_sendbtn_btn.performClick();
        }
        ShowRun.waitFor(() -> room.priChatFragment.adapter.getCount() == 2);
        ShowRun.settle(); // what the chat server sends back has come
        assertEquals(1, room.pagerView.getCurrentItem()); // the room shows its private chat
        ChatRecordAdapter chat = room.priChatFragment.adapter;
        String rows = "";
        for (int i = 0; i < chat.getCount(); i++) {
            rows += text(chat.getView(i, null, room.priChatFragment.contentList), R.id.detail_text) + "\n";
        }
        assertEquals("我 对 Evening Songs  说:psst\n我 对 Evening Songs  说:hello\n", rows); // the name's span ends in a space
    }

    /** The room screen's page on top (the room, or its gift page, weekly star, ...). */
    private static android.support.v4.app.Fragment top() {
        return cn.zenrevik.show.ui.fragment.XCFragmentControl.getInstance().getTopFragment();
    }

    /** Taps entry i of the room's menu (资料卡, 周星榜, 送礼动态, ...). */
    private static void menu(RoomFragment room, int i) throws Exception {
        room.getView().findViewById(R.id.btn_right_menu).performClick();
        java.lang.reflect.Field f = room.menu.getClass().getDeclaredField("popupWindow");
        f.setAccessible(true);
        View entry = ((android.view.ViewGroup) ((android.widget.PopupWindow) f.get(room.menu)).getContentView()).getChildAt(i);
        entry.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        entry.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps the 更多 tab, then its entry of that title at position i (粉丝榜, 守护, ...). */
    private static void more(RoomFragment room, String title, int i) throws Exception {
        room.getView().findViewById(R.id.tab_more_layout).performClick();
        final View more = ((RoomFragment$TabsAdapter) room.pagerView.getAdapter()).getItem(3).getView();
        ShowRun.waitFor(() -> shown(more, title) != null);
        ((android.widget.ListView) shown(more, title).getParent()).performItemClick(shown(more, title), i, i);
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the gift of that name on the gift page. */
    private static void tapGift(GiftPageController gifts, String name) {
        for (int i = 0; i < gifts.giftGrid.getChildCount(); i++) {
            android.widget.GridView grid = (android.widget.GridView) gifts.giftGrid.getChildAt(i).findViewById(R.id.gift_shop_grid);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                if (name.equals(((cn.zenrevik.show.base.bean.GifInfo) grid.getAdapter().getItem(j)).getName())) {
                    grid.performItemClick(grid.getAdapter().getView(j, null, grid), j, j);
                }
            }
        }
    }

    /**
     * On entry the singer is the chat target; emoticons tapped are sent in the chat; the VIP
     * coin award is refused (no VIP); the gift page opens in the room screen, its 赠送 button sends
     * the chosen gift: a priced one needs coins
     * (the user has none), a feather is sent and shows in the room's chat and feather count.
     */
    @Test
    public void roomActions() throws Exception {
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.inputFragment != null && room.inputFragment.selectUser != null
                && UserManager.getRoomMgr().getGiftData() != null);
        assertEquals("Evening Songs", room.inputFragment.tv_select.getText().toString());

        // 表情, then shown cells: two emoticons, the page's last cell (delete) twice, the two again;
        // 发 送 sends them into the chat; then delete on the emptied field types nothing
        LiveRoomInputFragment bar = room.inputFragment;
        bar.getView().findViewById(R.id.liveroom_emoticon_btn).performClick();
        ShowRun.waitFor(() -> bar.emoticonView.findViewById(R.id.liveroom_emoticon_gridview) != null
                && ((android.view.ViewGroup) bar.emoticonView.findViewById(R.id.liveroom_emoticon_gridview)).getChildCount() > 1);
        android.widget.GridView grid = (android.widget.GridView) bar.emoticonView.findViewById(R.id.liveroom_emoticon_gridview);
        int del = grid.getCount() - 1;
        int[] taps = {0, 1, del, del, 0, 1};
        String[] field = {"[e1]", "[e1][e2]", "[e1]", "", "[e1]", "[e1][e2]"};
        for (int i = 0; i < taps.length; i++) {
            assertTrue(grid.getChildAt(taps[i]).isShown() && grid.getChildAt(taps[i]).getWidth() > 0);
            grid.performItemClick(grid.getChildAt(taps[i]), taps[i], taps[i]);
            assertEquals(field[i], bar.msgContent.getText().toString());
        }
        bar.liveroom_chat_sendbtn_btn.performClick();
        ShowRun.waitFor(() -> chat(room).contains("[e1][e2]"));
        assertTrue(chat(room), chat(room).contains("[e1][e2]"));
        bar.getView().findViewById(R.id.liveroom_emoticon_btn).performClick();
        assertTrue(grid.getChildAt(del).isShown());
        grid.performItemClick(grid.getChildAt(del), del, del);
        assertEquals("", bar.msgContent.getText().toString());
        // an emoticon typed away by four backspaces: delete no longer fits the field and is dropped
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        for (int i = 0; i < 4; i++) {
            bar.msgContent.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        }
        assertEquals("", bar.msgContent.getText().toString());
        grid.performItemClick(grid.getChildAt(del), del, del);
        assertEquals("", bar.msgContent.getText().toString());
        // an emoticon, then "ab" typed after it: delete takes the emoticon, not the typed text
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        for (int key : new int[] {android.view.KeyEvent.KEYCODE_A, android.view.KeyEvent.KEYCODE_B}) {
            bar.msgContent.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("[e1]ab", bar.msgContent.getText().toString());
        grid.performItemClick(grid.getChildAt(del), del, del);
        assertEquals("ab", bar.msgContent.getText().toString());
        bar.msgContent.setText("");

        room.getView().findViewById(R.id.iv_getcoin).performClick();
        ShowRun.waitFor(() -> "金币领取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("金币领取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.toString().contains("cmd=getawardbyvip&uid=10001"));

        room.inputFragment.getView().findViewById(R.id.liveroom_gift_text).performClick();
        ShowRun.waitFor(() -> top() instanceof GiftPageController);
        GiftPageController gifts = (GiftPageController) top();
        assertTrue(gifts.getActivity() == room.getActivity()); // in the room screen
        View page = gifts.getView();
        assertEquals("返回 充值 赠送", text(page, R.id.gift_back) + " " + text(page, R.id.gift_page_racharge) + " " + text(page, R.id.but_give_gift));
        ShowRun.waitFor(() -> gifts.giftGrid.getChildCount() == 2);
        tapGift(gifts, "Rose");
        page.findViewById(R.id.but_give_gift).performClick();
        assertEquals(room.getString(R.string.alert_no_showb), ((KwDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        tapGift(gifts, "Feather");
        final UserPageInfo card = UserManager.getUserInfoMgr().getCurrentUserSingerInfo();
        page.findViewById(R.id.but_give_gift).performClick();
        ShowRun.waitFor(() -> "赠送成功!".equals(ShadowToast.getTextOfLatestToast()) && chat(room).contains("notifygift")
                && UserManager.getUserInfoMgr().getCurrentUserSingerInfo() != card); // and the balance asked again (getuserinfo)
        assertEquals("赠送成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.toString(), server.requests.toString().contains("cmd=sendgift&uid=10001&sid="));
        ChatRecordAdapter shown = room.pubChatFragment.adapter;
        View row = shown.getView(shown.getCount() - 1, null, room.pubChatFragment.contentList);
        assertEquals("Tester 送给 主播 1个Feather", text(row, R.id.sender) + text(row, R.id.detail_text));
        assertEquals("1", room.tv_normal_yumao_num.getText().toString());
    }

    /** After a Feather, 更多 → 粉丝榜 lists the giver on each tab (本场, 周榜, 月榜). */
    @Test
    public void fansRankListsTheGiver() throws Exception {
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.inputFragment != null && UserManager.getRoomMgr().getGiftData() != null);
        room.inputFragment.getView().findViewById(R.id.liveroom_gift_text).performClick();
        ShowRun.waitFor(() -> top() instanceof GiftPageController && ((GiftPageController) top()).giftGrid.getChildCount() == 2);
        tapGift((GiftPageController) top(), "Feather");
        top().getView().findViewById(R.id.but_give_gift).performClick();
        ShowRun.waitFor(() -> "赠送成功!".equals(ShadowToast.getTextOfLatestToast()) && top() == room); // the gift page closes

        more(room, "粉丝榜", 0);
        ShowRun.waitFor(() -> top() instanceof FansFragment);
        final View page = top().getView();
        final View list = page.findViewById(R.id.content_list);
        for (int tab : new int[] {R.id.select_current_layout, R.id.select_week_layout, R.id.select_month_layout}) {
            page.findViewById(tab).performClick();
            ShowRun.waitFor(() -> !list.isLayoutRequested() && shown(list, "Tester") != null);
            assertTrue(page.findViewById(tab).isSelected() && shown(list, "Tester") != null);
        }
        String asked = server.requests.toString();
        assertTrue(asked, asked.contains("cmd=getfansrank&rid=880001") && asked.contains("GetTopFans7DaysList?uid=5001")
                && asked.contains("GetTopFans30DaysList?uid=5001"));
    }

    /**
     * The room's menu: the weekly star lists the singer's gifts with their ranks; the gift
     * dynamics list the gifts the room received (a flower sent here); 更多's entries read on the page; 守护 shows its title and goes back; the profile card opens on the main screen with the singer's profile;
     * Back there closes it once and the room shows.
     */
    @Test
    public void roomMenuPages() throws Exception {
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.inputFragment != null && UserManager.getRoomMgr().getGiftData() != null);
        menu(room, 1);
        ShowRun.waitFor(() -> top() instanceof ZhouXFragment && ((ZhouXFragment) top()).indexAdapter.getCount() == 2);
        ZhouXFragment star = (ZhouXFragment) top();
        assertEquals("第1名", text(star.indexAdapter.getView(0, null, null), R.id.tv_zhouxvalue));
        assertEquals("第3名", text(star.indexAdapter.getView(1, null, null), R.id.tv_zhouxvalue));
        assertTrue(server.requests.toString().contains("TuneboxLive/GetTopGiftWeekList?uid=5001"));
        cn.zenrevik.show.ui.fragment.XCFragmentControl.getInstance().closeFragment();

        room.inputFragment.getView().findViewById(R.id.plumes_kind).performClick(); // a flower
        ShowRun.waitFor(() -> server.requests.toString().contains("cmd=sendgift"));
        menu(room, 2);
        ShowRun.waitFor(() -> top() instanceof CurrentPressentFragment && ((CurrentPressentFragment) top()).contentList.getChildCount() == 1);
        View gift = ((CurrentPressentFragment) top()).contentList.getChildAt(0);
        assertEquals("Tester X 1", text(gift, R.id.tv_sendname) + text(gift, R.id.tv_count));
        cn.zenrevik.show.ui.fragment.XCFragmentControl.getInstance().closeFragment();

        // 更多 → 守护: its title bar over the (empty) guards; its back button goes back to the room
        more(room, "守护", 1);
        ShowRun.waitFor(() -> top() instanceof DefendFragment && top().getView() != null && top().getView().isShown());
        View guards = top().getView();
        assertTrue(shown(guards, "守护") != null && guards.findViewById(R.id.btn_rigth_menu).isShown());
        guards.findViewById(R.id.btn_rigth_menu).performClick();
        ShowRun.waitFor(() -> top() == room);
        assertTrue(room.getView().isShown());
        assertReadable(shown(((RoomFragment$TabsAdapter) room.pagerView.getAdapter()).getItem(3).getView(), "守护")); // 更多's entries

        // the card is the main screen's: it comes to the front and shows the singer's card
        menu(room, 0);
        Intent card = org.robolectric.Shadows.shadowOf(room.getActivity()).getNextStartedActivity();
        assertEquals(cn.zenrevik.player.activities.MainActivity.class.getName(), card.getComponent().getClassName());
        mainScreen.newIntent(card);
        ShowRun.waitFor(() -> cn.zenrevik.ui.mine.MainScreen.onTop(cn.zenrevik.ui.show.user.MyInfoFragment.class)); // the step is taken after the main screen's resume
        final android.support.v4.app.Fragment top = cn.zenrevik.ui.fragment.FragmentControl.getInstance().getTopFragment();
        assertTrue(top instanceof cn.zenrevik.ui.show.user.MyInfoFragment);
        ShowRun.waitFor(() -> top.getView() != null && text(top.getView(), R.id.userinfo_user_id).length() > 0);
        assertTrue(server.requests.toString().contains("cmd=getuserinfo&src=android_mbox&uid=10001&tid=5001"));
        assertEquals("Evening Songs ID:5001", text(top.getView(), R.id.userinfo_user_nickname) + " " + text(top.getView(), R.id.userinfo_user_id));

        // Back on the card brings the room to the front; back on the main screen the card is gone, Back and the tabs work
        cn.zenrevik.player.activities.MainActivity main = mainScreen.get();
        org.robolectric.Shadows.shadowOf(main).clearNextStartedActivities(); // the room it opened at first
        assertTrue(main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        Intent back = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        mainScreen.pause().stop();
        roomScreen.pause().stop().newIntent(back).restart().resume(); // the room, gone behind the card, comes to the front
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // and takes its step (after its resume)
        assertTrue(room.isResumed());
        roomScreen.pause().stop(); // left for the main screen
        mainScreen.restart().resume();
        cn.zenrevik.ui.fragment.FragmentControl control = cn.zenrevik.ui.fragment.FragmentControl.getInstance();
        assertEquals(cn.zenrevik.ui.show.ShowLibFragment.class.getName(), control.getTopFragmentName()); // the start's list of shows
        assertTrue(main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(control.isMainLayerShow());
        ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(0)).getChildAt(0).performClick(); // 我的
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(control.getTopFragment() instanceof cn.zenrevik.ui.mine.fragment.MineFragment);
    }

    /** Brings to's activity forward with the intent from's started (REORDER_TO_FRONT), as Android does: from goes behind. */
    private static void forward(org.robolectric.android.controller.ActivityController<?> from, org.robolectric.android.controller.ActivityController<?> to) {
        Intent intent = org.robolectric.Shadows.shadowOf(from.get()).getNextStartedActivity();
        assertEquals(to.get().getClass().getName(), intent.getComponent().getClassName());
        from.pause().stop();
        to.newIntent(intent).restart().resume();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the step it came for is taken after its resume
    }

    /**
     * From the room at 0 coins (by name before roomGuardIsBoughtAndListed's recharge): a
     * gift's 余额不足，请先充值 → 确定 shows the main screen's charge page; Back there brings the room
     * back and the same 确定 shows the charge page again; so does 开通守护's 余额不足 → 确定 after
     * 支付宝 → Back.
     */
    @Test
    public void roomChargeDialogShowsTheChargePageEachTrip() throws Exception {
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.mCurrentRoomInfo != null && room.inputFragment != null && UserManager.getRoomMgr().getGiftData() != null);
        mainScreen.pause().stop(); // behind the room
        final cn.zenrevik.ui.fragment.FragmentControl control = cn.zenrevik.ui.fragment.FragmentControl.getInstance();
        for (int trip = 1; trip <= 3; trip++) {
            if (trip < 3) {
                room.inputFragment.getView().findViewById(R.id.liveroom_gift_text).performClick();
                ShowRun.waitFor(() -> top() instanceof GiftPageController && ((GiftPageController) top()).giftGrid.getChildCount() == 2);
                tapGift((GiftPageController) top(), "Rose");
                top().getView().findViewById(R.id.but_give_gift).performClick();
            } else {
                more(room, "开通守护", 2);
                ShowRun.waitFor(() -> top() instanceof DredgeDefendFragment && top().getView() != null && top().getView().isShown());
                top().getView().findViewById(R.id.defend_30days_open).performClick();
            }
            ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick(); // 余额不足 → 确定
            forward(roomScreen, mainScreen);
            ShowRun.waitFor(() -> cn.zenrevik.ui.mine.MainScreen.onTop(cn.zenrevik.ui.show.payxc.PayFragment.class) && control.getTopFragment().getView().isShown());
            assertTrue("trip " + trip + ": " + control.getTopFragmentName(), cn.zenrevik.ui.mine.MainScreen.onTop(cn.zenrevik.ui.show.payxc.PayFragment.class)
                    && control.getTopFragment().getView().isShown());
            if (trip == 2) {
                cn.zenrevik.ui.show.payxc.PayFragmentTest.openAlipay(); // 支付宝 (the charge page is on top: only the tap)
            }
            if (trip < 3) {
                assertTrue(main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
                forward(mainScreen, roomScreen); // the room comes back
                assertTrue(room.isResumed() && top() == room);
            }
        }
    }

    /**
     * 更多 → 开通守护: at 0 coins 开通30天 is refused and nothing is sent; after a paid recharge of
     * 300 yuan (Alipay's answer paid, set here) 水星 → 开通30天 → 确定 makes the user the singer's
     * guard for 30000 coins, 守护 never opened before; then 更多 → 守护 lists the buyer, readable.
     */
    @Test
    public void roomGuardIsBoughtAndListed() throws Exception {
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.inputFragment != null && room.mCurrentRoomInfo != null);
        more(room, "开通守护", 2);
        ShowRun.waitFor(() -> top() instanceof DredgeDefendFragment && top().getView() != null && top().getView().isShown());
        top().getView().findViewById(R.id.defend_30days_open).performClick();
        assertEquals("余额不足,请先充值", ((KwDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        top().getView().findViewById(R.id.lay_header).performClick();
        ShowRun.waitFor(() -> top() == room);

        com.alipay.sdk.app.PayTask.setAnswerForTest(com.alipay.sdk.app.PayTask.PAID);
        final View pay = cn.zenrevik.ui.show.payxc.PayFragmentTest.openAlipay().getView();
        ((EditText) pay.findViewById(R.id.et_money_other)).setText("300");
        pay.findViewById(R.id.lay_submit).performClick();
        ShowRun.waitFor(() -> "30000".equals(text(pay, R.id.pay_detail_has)));
        more(room, "开通守护", 2);
        ShowRun.waitFor(() -> top() instanceof DredgeDefendFragment && top().getView() != null && top().getView().isShown());
        final View buy = top().getView();
        assertEquals("账户余额：30000秀币", text(buy, R.id.tv_cash_defend));
        buy.findViewById(R.id.iv_water_defend).performClick();
        buy.findViewById(R.id.defend_30days_open).performClick();
        KwDialog confirm = (KwDialog) ShadowDialog.getLatestDialog();
        assertEquals("守护对象：Evening Songs\n守护时长：30天\n守护类型：水星\n价格：30000秀币", confirm.getTitleView().getText().toString());
        assertFalse(server.requests.toString().contains("cmd=buyguard"));
        confirm.getOkButton().performClick();
        ShowRun.waitFor(() -> "账户余额：0秀币".equals(text(buy, R.id.tv_cash_defend)) && server.requests.toString().contains("cmd=getroomguardianlist"));
        assertEquals("恭喜你成为Evening Songs的守护对象", ((KwDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        String asked = server.requests.toString();
        assertTrue(asked, asked.contains("cmd=buyguard&src=android_mbox&uid=10001&sid=") && asked.contains("cmd=getroomguardianlist")); // the list loaded again
        buy.findViewById(R.id.lay_header).performClick();
        ShowRun.waitFor(() -> top() == room);

        more(room, "守护", 1);
        ShowRun.waitFor(() -> top() instanceof DefendFragment && top().getView() != null && shown(top().getView(), "Tester") != null);
        assertReadable(shown(top().getView(), "Tester"));
    }

    /**
     * 点歌 (the chat bar's 点 歌): 可点歌曲 lists the singer's songs; a song asked by name while
     * signed in opens the request, not the sign-in prompt; its 确定 asks 1500 coins, which a paid
     * recharge of 50 yuan gave (Alipay's answer paid, set here): the request is accepted and, the
     * page opened again, listed under 已点歌曲.
     */
    @Test
    public void selectSongListsTheSingersSongs() throws Exception {
        signIn();
        com.alipay.sdk.app.PayTask.setAnswerForTest(com.alipay.sdk.app.PayTask.PAID);
        final View pay = cn.zenrevik.ui.show.payxc.PayFragmentTest.openAlipay().getView();
        pay.findViewById(R.id.ray_money_50).performClick();
        pay.findViewById(R.id.lay_submit).performClick();
        ShowRun.waitFor(() -> "5000".equals(text(pay, R.id.pay_detail_has))); // the page's balance, read again
        assertEquals("5000", text(pay, R.id.pay_detail_has));
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.inputFragment != null && room.mCurrentRoomInfo != null);
        room.inputFragment.liveroom_chat_sendbtn_btn.performClick();
        final SelectSongFragment select = (SelectSongFragment) top();
        final android.widget.ListView list = (android.widget.ListView) select.getView().findViewById(R.id.content_list);
        ShowRun.waitFor(() -> list.isShown() && list.getChildCount() == 5); // the header row and the songs
        String rows = "";
        for (int i = 1; i < list.getChildCount(); i++) {
            rows += text(list.getChildAt(i), R.id.song_name) + "\n";
        }
        assertEquals("Morning Light-Anna Vale\nNight Train-Anna Vale\n晴天的歌-林小雨\nGolden Hour-Mira Stone\n", rows);
        select.et_songName.setText("Blue Window");
        select.getView().findViewById(R.id.select_song_sendbtn).performClick();
        KwDialog ask = (KwDialog) ShadowDialog.getLatestDialog();
        assertEquals("Blue Window", text(ask.getWindow().getDecorView(), R.id.song_name));
        ask.findViewById(R.id.select_song_sendbtn).performClick();
        ShowRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("点歌成功"));
        assertEquals("点歌成功---1分钟之后可查看自己的点歌状态@@", ShadowToast.getTextOfLatestToast());
        select.getView().findViewById(R.id.select_song_back).performClick();
        room.inputFragment.liveroom_chat_sendbtn_btn.performClick();
        final View again = top().getView();
        again.findViewById(R.id.select_song_selected_layout).performClick();
        final android.widget.ListView selected = (android.widget.ListView) again.findViewById(R.id.content_list);
        ShowRun.waitFor(() -> selected.isShown() && selected.getChildCount() == 2); // the header row and the request
        View row = selected.getChildAt(1);
        assertEquals("Blue Window Tester 未操作", text(row, R.id.song_name) + " " + text(row, R.id.fans_name) + " " + text(row, R.id.song_stutas));
    }

    /** 点歌 while the songs can't be fetched (no route: no message) shows the error panel; its refresh, the route back, lists them and the panel goes. */
    @Test
    public void selectSongRefreshListsTheSongs() throws Exception {
        final RoomFragment room = open("880001");
        ShowRun.waitFor(() -> room.inputFragment != null && room.mCurrentRoomInfo != null);
        cn.zenrevik.base.http.HttpClient2.setProxy(new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 1)));
        room.inputFragment.liveroom_chat_sendbtn_btn.performClick();
        final View page = top().getView();
        final View refresh = page.findViewById(R.id.online_error_refresh);
        ShowRun.waitFor(() -> refresh.isShown());
        cn.zenrevik.base.http.HttpClient2.setProxy(java.net.Proxy.NO_PROXY);
        refresh.performClick();
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.content_list);
        ShowRun.waitFor(() -> list.isShown() && list.getChildCount() == 5); // the header row and the songs
        assertTrue(list.isShown());
        assertEquals(5, list.getChildCount());
        assertFalse(refresh.isShown());
    }
}
