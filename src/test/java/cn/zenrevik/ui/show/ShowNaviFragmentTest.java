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

/** V5: the show side menu, signed out: its rows, profile and recharge ask to sign in first, the rankings open with the server's list. */
@RunWith(RobolectricTestRunner.class)
public class ShowNaviFragmentTest {

    @Test
    public void signedOutMenuAsksToSignInAndOpensRankings() throws Exception {
        StubServer server = StubServer.start(0);
        ShowRun.startMain(server);
        final ShowNaviFragment menu = new ShowNaviFragment();
        FragmentControl.getInstance().showMainFrag(menu, ShowNaviFragment.class.getName());
        ShowRun.waitFor(() -> menu.getView() != null);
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
        assertEquals("Evening Songs", ((RankingAdapter) adapter.get(ranks)).getItem(0).f());
        assertTrue(server.requests.toString().contains("x.tunebox.example/TuneboxLive/lb/GetTopList?type=1"));
    }
}
