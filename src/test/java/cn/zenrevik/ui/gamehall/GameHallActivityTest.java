package cn.zenrevik.ui.gamehall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameHallActivityTest {

    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app is past its start screen: set up, main screen started. */
    public static Activity startedApp() throws Exception {
        App.getInstance().init(App.getInstance(), true, "test", null);
        java.lang.reflect.Field started = EntryActivity.class.getDeclaredField("mainStarted");
        started.setAccessible(true);
        started.set(null, true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the game hall as a user does from the start: the side menu's 游戏中心. */
    public static GameHallActivity openHall() throws Exception {
        return openHall(StartSupport.startMain());
    }

    /** Taps the side menu's 游戏中心 on the main screen and opens the game hall it starts. */
    public static GameHallActivity openHall(MainActivity main) throws Exception {
        MainScreen.tapSideMenu(main, "游戏中心");
        Intent hall = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GameHallActivity.class, hall).setup().get();
    }

    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        return cn.zenrevik.ui.mine.MainScreen.waitFor(done);
    }

    public static void click(Object owner, String viewField) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(viewField);
        f.setAccessible(true);
        ((android.view.View) f.get(owner)).performClick();
    }

    public static Fragment top(android.support.v4.app.FragmentActivity act) {
        ShadowLooper.idleMainLooper();
        act.getSupportFragmentManager().executePendingTransactions();
        return act.getSupportFragmentManager().findFragmentById(R.id.game_rootview);
    }

    /** Opens the hall and waits for its index from the server. */
    public static GameIndexFragment hallIndex(GameHallActivity act) throws Exception {
        final GameIndexFragment index = (GameIndexFragment) top(act);
        assertTrue(waitFor(() -> index.hotAdapter != null && index.hotAdapter.getCount() > 0));
        return index;
    }

    /** Game id of the hall index's hot section. */
    public static cn.zenrevik.mod.gamehall.bean.GameInfo game(GameHallActivity act, int id) throws Exception {
        for (Object o : hallIndex(act).hotSection.gameList) {
            if (((cn.zenrevik.mod.gamehall.bean.GameInfo) o).mId == id) {
                return (cn.zenrevik.mod.gamehall.bean.GameInfo) o;
            }
        }
        return null;
    }

    /** Taps game id on the hall's index and waits for its detail page to load. */
    public static GameDetailFragment openDetail(GameHallActivity act, int id) throws Exception {
        act.OnClickListener(R.id.game_ll_gamehall_index, game(act, id));
        final GameDetailFragment detail = (GameDetailFragment) top(act);
        assertTrue(waitFor(() -> detail.mGameDetail != null));
        return detail;
    }

    // The hall shows the index from the server; classify, rankings and search with its hot words open.
    @Test
    public void browseIndexClassifyRankingsAndSearch() throws Exception {
        final GameHallActivity act = openHall();
        final GameIndexFragment index = hallIndex(act);
        assertTrue(index.recomAdapter.getCount() > 0);

        click(index, "classifyView");
        final GameClassifyPagerFragment classify = (GameClassifyPagerFragment) top(act);
        assertTrue(waitFor(() -> ((android.widget.ListView) ((android.view.ViewGroup) classify.getView()).getChildAt(0)).getCount() > 0));
        ((android.widget.ListView) ((android.view.ViewGroup) classify.getView()).getChildAt(0)).performItemClick(null, 0, 0);
        assertTrue(top(act) instanceof GameTypeFragment);

        click(index, "topView");
        assertTrue(top(act) instanceof GameTopFragment);
        assertTrue(waitFor(() -> server.requests.toString().contains("type=game_type&id=-2")));

        assertTrue(act.findViewById(R.id.rl_gamehall_search_titletext).getHeight() > 0);
        act.findViewById(R.id.rl_gamehall_search_titletext).performClick();
        final GameSearchFragment search = (GameSearchFragment) top(act);
        // the hot words of search?reqType=hotwords: a page of six names on the flipper
        final android.view.ViewGroup words = (android.view.ViewGroup) search.getView().findViewById(R.id.rl_gamesearchmain_hotcontent);
        assertTrue(waitFor(() -> words.getChildCount() > 0 && ((android.view.ViewGroup) words.getChildAt(0)).getChildCount() == 6));
        TextView first = (TextView) ((android.view.ViewGroup) words.getChildAt(0)).getChildAt(0).findViewById(R.id.tv_gamehall_hotword);
        assertEquals("Note Match", first.getText().toString());
        assertTrue(server.requests.toString().contains("reqType=hotwords"));
        // a tapped hot word opens its game
        ((android.view.ViewGroup) words.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(top(act) instanceof GameDetailFragment);
    }

    // The hall's entry popup offers the server's most played game (an H5 game: "play now").
    @Test
    public void entryPopupOffersTheMostPlayedGame() throws Exception {
        openHall();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_game) != null));
        android.app.Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("Note Match: Match the notes", ((TextView) pop.findViewById(R.id.tv_game)).getText().toString());
        assertEquals("点开即玩", ((TextView) pop.findViewById(R.id.kuwo_alert_dialog_button1)).getText().toString());

        pop.findViewById(R.id.kuwo_alert_dialog_button1).performClick();
        assertFalse(pop.isShowing());
    }
}
