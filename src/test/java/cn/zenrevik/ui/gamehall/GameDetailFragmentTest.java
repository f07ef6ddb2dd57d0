/*
 * Opens game 7001's detail page from the hall index served by StubServer and checks what the page
 * shows. It also checks that initDetail(null) changes nothing already shown, and that the title
 * survives the hall activity going to the background and back. Each test stops the server in
 * finally.
 */
package cn.zenrevik.ui.gamehall;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.hallIndex;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.openHall;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.top;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameDetailFragmentTest {

    // Tapping a game of the hall opens its detail: intro, screenshots, related games and its gift.
    @Test
    public void detailShowsIntroRelatedGamesAndGift() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            GameHallActivity act = openHall();
            // openDetail returns only after mGameDetail is set, so the fields read below are
            // already loaded.
            GameDetailFragment detail = GameHallActivityTest.openDetail(act, 7001);
            assertEquals("Beat Tapper", detail.mGameDetail.getName());
            assertEquals("Tap to the beat", detail.viewHolder.tvIntro.getText().toString());
            assertEquals(2, detail.mGameDetail.getFooterGameInfoList().size());
            // The two related games from the detail become two child views, so this count checks
            // the rendering and not only the data.
            assertEquals(2, detail.viewHolder.recommendLayout.getChildCount());
            assertEquals("801", detail.mGameDetail.getGift().getId());
            assertEquals(android.view.View.VISIBLE, detail.viewHolder.layoutGift.getVisibility());
        } finally {
            server.stop();
        }
    }

    // A null detail, which initDetail checks for, leaves the shown detail and its gift as they are.
    @Test
    public void nullDetailLeavesThePage() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            GameDetailFragment detail = GameHallActivityTest.openDetail(openHall(), 7001);
            // This is called directly on the loaded page, so any field it cleared would show up in
            // the two checks below.
            detail.viewHolder.initDetail(null);
            assertEquals("Tap to the beat", detail.viewHolder.tvIntro.getText().toString());
            assertEquals(android.view.View.VISIBLE, detail.viewHolder.layoutGift.getVisibility());
        } finally {
            server.stop();
        }
    }

    // A user who leaves the app from a game's detail and comes back still sees the game's name as the title.
    @Test
    public void titleStaysAfterLeavingAndReturning() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainActivity main = StartSupport.startMain();
            MainScreen.tapSideMenu(main, "游戏中心");
            // The hall is built from the intent the side-menu tap started, so it opens the way a
            // user's tap would.
            ActivityController<GameHallActivity> hall = Robolectric.buildActivity(GameHallActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            GameHallActivityTest.openDetail(hall.get(), 7001);
            // Pause, stop, restart and resume take the activity out of the foreground and back
            // without recreating it.
            hall.pause().stop().restart().resume();
            assertEquals("Beat Tapper", ((TextView) hall.get().findViewById(R.id.game_title)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
