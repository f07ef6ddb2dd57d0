package cn.zenrevik.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ranking.RankingAdapter;
import cn.zenrevik.ui.show.ranking.RankingListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The show side menu (the right button of the show list's title bar), signed out (its rows, profile and recharge ask to sign in first, the rankings open with the server's list) and signed in. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the sign-in stays: last
public class ShowNaviFragmentTest {

    @Test
    public void signedOutMenuAsksToSignInAndOpensRankings() throws Exception {
        StubServer server = StubServer.start(0);
        ShowRun.startMain(server);
        final ShowNaviFragment menu = openMenu();
        assertEquals("未登录", menu.username.getText().toString());
        String rows = "";
        for (int id : new int[] {R.id.favlist, R.id.charge, R.id.store, R.id.rank, R.id.help}) {
            rows += ((android.widget.TextView) menu.getView().findViewById(id)).getText() + " ";
        }
        assertEquals("我的关注 充值 商城 排行榜 帮助 ", rows);

        for (int id : new int[] {R.id.user_pic, R.id.charge}) {
            int shown = ShadowDialog.getShownDialogs().size();
            menu.getView().findViewById(id).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertEquals(menu.getString(R.string.alert_title_islogin), ((KwDialog) ask).getTitleView().getText().toString());
            ask.dismiss();
        }
        assertTrue(FragmentControl.getInstance().getTopFragment() == menu);

        menu.getView().findViewById(R.id.rank).performClick();
        ShowRun.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof RankingListFragment);
        final java.lang.reflect.Field adapter = RankingListFragment.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        final Object ranks = FragmentControl.getInstance().getTopFragment();
        // the singers, most watched first
        ShowRun.waitFor(() -> adapter.get(ranks) != null && ((RankingAdapter) adapter.get(ranks)).getCount() > 0);
        server.stop();
        assertEquals(20, ((RankingAdapter) adapter.get(ranks)).getCount());
        assertEquals("Evening Songs", ((RankingAdapter) adapter.get(ranks)).getItem(0).getNickName());
        assertTrue(server.requests.toString().contains("x.tunebox.example/TuneboxLive/lb/GetTopList?type=1"));
    }

    /** The side menu, opened by the right button of the title bar of the list of shows that the start opens. */
    private static ShowNaviFragment openMenu() throws Exception {
        ShowRun.waitFor(() -> cn.zenrevik.ui.mine.MainScreen.onTop(ShowLibFragment.class));
        cn.zenrevik.ui.mine.MainScreen.tapTitleRight(FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.mine_header));
        ShowRun.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof ShowNaviFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null);
        return (ShowNaviFragment) FragmentControl.getInstance().getTopFragment();
    }

    /** The texts a view shows, in tree order. */
    private static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText() + " ";
        }
        String out = "";
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out += texts(((android.view.ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    /** The rows of the list on top (out of the list's header and footer wrapper). */
    private static android.widget.ListAdapter rows() {
        android.widget.ListAdapter rows = ((android.widget.ListView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.content_list)).getAdapter();
        return rows instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
    }

    /** The picture of the first row's level badge (view id) of the list on top, as its row binds now. */
    private static int badge(int id) {
        android.view.View row = rows().getView(0, null, null);
        return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Signed in: 我的关注 lists the followed singer, the profile counts follows and fans and lists the fans and follows (a row's rich badge after its rich level); help and store open their pages. */
    @Test
    public void signingInShowsFollowsFansHelpAndStore() throws Exception {
        StubServer server = StubServer.start(0);
        ShowRun.startMain(server);
        cn.zenrevik.base.bean.UserInfo account = new cn.zenrevik.base.bean.UserInfo();
        account.setUserName("tester");
        account.setPassword("secret1");
        cn.zenrevik.app.core.UserManager.getUserInfoMgr().doLogin(account);
        ShowRun.waitFor(() -> cn.zenrevik.app.core.UserManager.getUserMgr().getCurrentUser() != null);
        // Tester follows Piano Corner's singer (5002); Singer (10002) follows Tester.
        String sid = cn.zenrevik.app.core.UserManager.getUserInfoMgr().getUserInfo().getSessionId();
        new cn.zenrevik.base.http.HttpClient2().get(cn.zenrevik.base.utils.UrlManagerUtils2.getAddFavUrl("10001", sid, "5002"));
        new cn.zenrevik.base.http.HttpClient2().get(cn.zenrevik.base.utils.UrlManagerUtils2.getAddFavUrl("10002", "s2", "10001"));
        final ShowNaviFragment menu = openMenu();

        menu.getView().findViewById(R.id.favlist).performClick();
        ShowRun.waitFor(() -> texts(FragmentControl.getInstance().getTopFragment().getView()).contains("Piano Corner"));
        assertTrue(texts(FragmentControl.getInstance().getTopFragment().getView()), texts(FragmentControl.getInstance().getTopFragment().getView()).contains("Piano Corner"));
        FragmentControl.getInstance().closeFragment();

        menu.getView().findViewById(R.id.user_pic).performClick();
        ShowRun.waitFor(() -> texts(FragmentControl.getInstance().getTopFragment().getView()).contains("我的粉丝:1"));
        final android.view.View profile = FragmentControl.getInstance().getTopFragment().getView();
        assertTrue(texts(profile), texts(profile).contains("我的关注:1") && texts(profile).contains("我的粉丝:1"));
        profile.findViewById(R.id.userinfo_ray_fans).performClick();
        ShowRun.waitFor(() -> texts(FragmentControl.getInstance().getTopFragment().getView()).contains("Singer"));
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof cn.zenrevik.ui.show.user.MyFansFragment);
        assertTrue(texts(FragmentControl.getInstance().getTopFragment().getView()).contains("Singer"));
        ((cn.zenrevik.ui.show.adapter.MyFansAdapter) rows()).getItem(0).setRichlvl("5"); // singer level 0
        assertEquals(R.drawable.f5, badge(R.id.myfans_result_iv_richlvl));
        FragmentControl.getInstance().closeFragment();
        profile.findViewById(R.id.userinfo_ray_attention).performClick();
        ShowRun.waitFor(() -> texts(FragmentControl.getInstance().getTopFragment().getView()).contains("Piano Corner"));
        ((cn.zenrevik.ui.show.adapter.OnlineResultAdapter) rows()).getItem(0).setRichlvl("5"); // singer level 0
        assertEquals(R.drawable.f5, badge(R.id.online_result_iv_richlvl));
        FragmentControl.getInstance().closeFragment();
        // 签到日历: today is not signed yet (getmyinfo's map); 签到 signs it
        profile.findViewById(R.id.rel_sign_calender).performClick();
        ShowRun.waitFor(() -> cn.zenrevik.ui.mine.MainScreen.onTop(cn.zenrevik.ui.show.signview.SignFragment.class));
        final android.widget.TextView sign = (android.widget.TextView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.sign_btn);
        assertEquals("签到", sign.getText().toString());
        sign.performClick();
        ShowRun.waitFor(() -> "已签到".equals(sign.getText().toString()));
        assertEquals("已签到", sign.getText().toString());
        FragmentControl.getInstance().closeFragment();
        FragmentControl.getInstance().closeFragment();

        // The help and the store: web pages of the server (the store lists the gifts on sale).
        String[] pages = {"怎样送礼物？", "Feather (Feathers): 0 coins"};
        int[] rows = {R.id.help, R.id.store};
        for (int i = 0; i < 2; i++) {
            menu.getView().findViewById(rows[i]).performClick();
            ShowRun.waitFor(() -> cn.zenrevik.ui.mine.MainScreen.onTop(cn.zenrevik.ui.web.WebFragment.class));
            android.webkit.WebView web = (android.webkit.WebView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.webView);
            // Robolectric's web view fetches nothing: the page it loads, as the server answers it.
            String page = new cn.zenrevik.base.http.HttpClient2().get(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()).dataToString();
            assertTrue(page, page.contains(pages[i]));
            FragmentControl.getInstance().closeFragment();
        }
        server.stop();
        // 我的粉丝 unanswered: its retry button shows
        cn.zenrevik.ui.utils.JumperUtils.jumpToMyFansFragment(3, "10001");
        ShowRun.waitFor(() -> FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.online_error_refresh).isShown());
        assertTrue(FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.online_error_refresh).isShown());
    }
}
