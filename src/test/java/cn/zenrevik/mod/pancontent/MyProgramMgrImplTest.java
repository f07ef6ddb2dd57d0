/*
 * Exercises the followed-programs manager in two ways. It is called directly, adding a program and
 * checking duplicate adds, update counts and deletion. It is also driven through the UI: the test
 * follows albums in the pan zone, sees them on Mine, plays one, deletes one on the edit page and
 * unfollows the other. The helpers walk the screens as a user does: tap finds a list row by item
 * name, panZone and followButton open pages and wait for their lists to load, row scrolls Mine's
 * list to the followed-programs row, and back presses Back and lets the UI idle.
 */
package cn.zenrevik.mod.pancontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.online.library.LibraryRecommendFragmentTest;
import cn.zenrevik.ui.online.pancontent.MyProgramEditFragment;
import cn.zenrevik.ui.online.pancontent.PanAlbumFragmentV3;
import cn.zenrevik.ui.online.pancontent.PanMainFragmentV3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * A followed program learns from the server how many tracks came since it was last opened.
 * Albums followed in the pan zone (乐库's 有声专区) show on Mine as 我常听的节目, whose 我的节目
 * plays, edits and empties them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProgramMgrImplTest {

    /**
     * Started before each test and stopped after it; it answers the album, song and latest-count
     * requests.
     */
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
    public void followedProgramCountsNewTracks() throws Exception {
        IMyProgramMgr mgr = UserManager.getProgramMgr();
        ProgramInfo info = new ProgramInfo();
        info.setId(11);
        info.setName("Trial Songs");
        info.setLatest(1);
        info.setLatestCheck(1);
        assertTrue(mgr.addToMyProgram(info));
        // A second add of the same id is refused, so the manager holds each program once.
        assertFalse(mgr.addToMyProgram(info));
        assertTrue(mgr.isMyProgram(11));
        // Clears the flag first, so the wait below can only end because updateLatestNum set it.
        mgr.setNeedShowUpdate(false);
        mgr.updateLatestNum();
        // updateLatestNum's result arrives later, so this waits for the update flag before the
        // counts are read.
        PlayServiceBinding.waitFor(mgr::isNeedShowUpdate);
        assertTrue(mgr.isNeedShowUpdate());
        assertEquals(2, mgr.getUpdateMusicNum(11));
        mgr.updateLatestCheck(0);
        assertEquals(0, mgr.getUpdateMusicNum(11));
        assertTrue(mgr.deleteMyProgram(11));
        assertFalse(mgr.isMyProgram(11));
    }

    @Test
    public void followedFromThePanZoneOnMine() throws Exception {
        MainActivity main = StartSupport.startMain();
        // Starts from the library tab's recommend list, whose 有声专区 entry leads into the pan zone;
        // home is kept and used again for the unfollow later.
        ListView home = LibraryRecommendFragmentTest.libraryTab(main).mOnlineListView.getListView();
        ListView albums = panZone(home);
        // Opening Harbour's page shows it not yet followed; the click changes the label at once,
        // with no wait.
        TextView follow = followButton(albums, "Harbour");
        assertEquals("设为常听节目", follow.getText().toString());
        follow.performClick();
        assertEquals("取消常听", follow.getText().toString());
        // Back returns from Harbour's page to the pan zone, so albums can be used for the second
        // follow; the two Backs after it leave that page and the pan zone.
        back(main);
        followButton(albums, "First Steps").performClick();
        back(main);
        back(main);

        // Mine: 我常听的节目, 2档节目; the row opens 我的节目 listing both, newest first.
        main.getMainController().setCurrentTab(MainController.Pages.MINE.ordinal());
        // Read from the current tab right after the switch and kept; every later step reads Mine's
        // rows from this same ListView.
        ListView rows = (ListView) FragmentControl.getInstance().getMainControl().getCurrentTab().getView().findViewById(R.id.playlist_listview);
        // row waits for the followed-programs row and scrolls it into view, since getChildAt only
        // reaches rows that are on screen.
        View row = row(rows);
        assertEquals("2档节目", ((TextView) row.findViewById(R.id.tv_mine_list_count)).getText().toString());
        // Goes through the list's item click path with the row's own view and position, as a tap
        // would.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        // Lets the UI run, so the 我的节目 page is on top and its list filled before it is read.
        MainScreen.idle(5);
        View page = FragmentControl.getInstance().getTopFragment().getView();
        ListView list = (ListView) page.findViewById(R.id.lv_my_program_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is First Steps, which was followed last, so the newest follow comes first.
        assertEquals("First Steps", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_program_list_title)).getText().toString());
        // Row 1 is Harbour, whose play button starts its songs.
        TextView play = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.iv_program_play);
        assertEquals("开始播放", play.getText().toString());
        play.performClick();
        MainScreen.waitFor(() -> playing(1004)); // Harbour: 1004, 1005, 1006
        assertEquals(ListType.LIST_MY_PROGRAM, UserManager.getPlayControl().getNowPlayingList().getType());
        assertEquals(1004, UserManager.getPlayControl().getNowPlayingMusic().rid);

        // The edit page (the title bar's right button) deletes First Steps.
        MainScreen.tapTitleRight(page.findViewById(R.id.rl_setting_header));
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(MyProgramEditFragment.class)));
        ListView edit = (ListView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.lv_my_program_list);
        // Deleting asks first; clicking the dialog's OK confirms it, and the list then drops to
        // one program.
        edit.getAdapter().getView(0, null, edit).findViewById(R.id.iv_delete_list_icon).performClick();
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertEquals(1, edit.getAdapter().getCount());
        assertFalse(UserManager.getProgramMgr().isMyProgram(301));

        // 取消常听节目 on Harbour's page in the pan zone takes it off; 我的节目 says it has none, and its tap drops Mine's row.
        back(main);
        back(main);
        main.getMainController().setCurrentTab(MainController.Pages.RECOMMEND.ordinal());
        TextView unfollow = followButton(panZone(home), "Harbour");
        // Once the page is reopened, a followed album's button reads 取消常听节目.
        assertEquals("取消常听节目", unfollow.getText().toString());
        unfollow.performClick();
        assertFalse(UserManager.getProgramMgr().isMyProgram(303));
        back(main);
        back(main);
        main.getMainController().setCurrentTab(MainController.Pages.MINE.ordinal());
        // The row is looked up again, for Mine's list as it is after the changes.
        row = row(rows);
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        MainScreen.idle(5);
        TextView empty = (TextView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.tv_my_program_empty_delete);
        assertEquals("还没有常听的节目\n点击返回", empty.getText().toString());
        empty.performClick();
        // Tapping the empty text leads back, and Mine drops the row, so programs finds none and
        // returns -1.
        assertTrue(MainScreen.waitFor(() -> programs(rows) < 0));
    }

    /** The Back key, as a user presses it. */
    private static void back(MainActivity main) throws Exception {
        // Sent to the activity's onKeyDown so that its own Back handling runs, as with the
        // hardware key, then the UI is idled.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MainScreen.idle(5);
    }

    /** 乐库's 有声专区 tapped: the pan zone's albums, once loaded. */
    private static ListView panZone(ListView home) throws Exception {
        tap(home, "有声专区");
        PanMainFragmentV3 pan = (PanMainFragmentV3) FragmentControl.getInstance().getTopFragment();
        // The albums load after the page opens; until the list view exists and has an adapter,
        // there is nothing to tap.
        assertTrue(MainScreen.waitFor(() -> pan.mOnlineListView != null && pan.mOnlineListView.getListView().getAdapter() != null));
        return pan.mOnlineListView.getListView();
    }

    /** Taps the row of the list showing that title (past the list's one-second guard against double taps). */
    private static void tap(ListView list, String title) throws Exception {
        // A full second passes first, so this tap is not dropped as a double tap of the one
        // before.
        Thread.sleep(1000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only rows backed by a BaseQukuItem with exactly this name match, so other kinds of
            // rows are skipped; a title that no row has fails the test with that title.
            if (item instanceof BaseQukuItem && title.equals(((BaseQukuItem) item).getName())) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    /** The pan zone's album of that name opened: its 设为常听节目 / 取消常听节目 button, once the album's songs are in. */
    private static TextView followButton(ListView albums, String name) throws Exception {
        tap(albums, name);
        PanAlbumFragmentV3 album = (PanAlbumFragmentV3) FragmentControl.getInstance().getTopFragment();
        // The follow button is looked up only after the album's songs are listed, since the page
        // may not have it earlier.
        assertTrue(MainScreen.waitFor(() -> album.mOnlineListView != null && album.mOnlineListView.getListView().getAdapter() != null
                && album.getView().findViewById(R.id.pan_album_program_set) != null));
        return (TextView) album.getView().findViewById(R.id.pan_album_program_set);
    }

    /** Where Mine lists the followed programs, -1 when it does not. */
    private static int programs(ListView rows) {
        // Scans by adapter position rather than on-screen children, so a row scrolled out of view
        // is still found.
        for (int p = 0; p < rows.getCount(); p++) {
            if (rows.getItemAtPosition(p) instanceof MusicList && ((MusicList) rows.getItemAtPosition(p)).getType() == ListType.LIST_MY_PROGRAM) {
                return p;
            }
        }
        return -1;
    }

    /** Mine's row of the followed programs, once on screen (scrolled to, as a user does), showing 我常听的节目. */
    private static View row(ListView rows) throws Exception {
        assertTrue(MainScreen.waitFor(() -> programs(rows) >= 0));
        // Scrolls the row into the visible window; idling then lets the list lay it out before its
        // children are read.
        rows.setSelection(programs(rows));
        MainScreen.idle(3);
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible position; for example, position 7 with 5 first visible is child 2.
        View row = rows.getChildAt(programs(rows) - rows.getFirstVisiblePosition());
        assertEquals("我常听的节目", ((TextView) row.findViewById(R.id.tv_mine_list_name)).getText().toString());
        return row;
    }

    private static boolean playing(long rid) {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        // There is no song before one is loaded, which counts as not playing, so the wait keeps
        // going.
        return music != null && music.rid == rid;
    }
}
