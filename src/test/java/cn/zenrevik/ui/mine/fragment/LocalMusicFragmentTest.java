/*
 * Robolectric test of the local songs screen. It writes 200 KB files under the external storage
 * folder Music/local; the first start's own scan finds one, and two more are added through the
 * title bar menu's full scan. It checks that three songs are listed with at least three rows laid
 * out, then sorts by add time and by name and checks the order of the shared LIST_LOCAL_ALL list.
 * Last, it opens SearchFragment over the songs and checks the filtered counts. Helpers read
 * private fields by reflection and find menu rows in the latest KwDialog.
 */
package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {

    /**
     * getDeclaredField sees only fields declared on exactly this type, so the owner class has to
     * be passed, not a subclass.
     */
    private static Object field(Class<?> type, Object o, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The button of that name in the menu dialog now open (its rows come from the list adapter). */
    private static View menuButton(String text) {
        // The cast fails if the last dialog shown is not a KwDialog.
        KwDialog dlg = (KwDialog) ShadowDialog.getLatestDialog();
        ListAdapter rows = dlg.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are built from the adapter rather than read from laid-out children, so a button
            // is found even before the dialog's list has had layout.
            View row = rows.getView(i, null, dlg.getListView());
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                return row;
            }
        }
        // No row with that text gives null, and the caller's click then throws.
        return null;
    }

    private static String first(MusicList list) {
        // An empty list makes get(0) throw; the cast is needed because the elements come back
        // untyped.
        return ((Music) list.toList().get(0)).name;
    }

    private static void putSong(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/local");
        dir.mkdirs();
        // The file's base name is the song name the list shows, as the name checks below rely on.
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".mp3"));
        // Only zero bytes are written, so the name cannot come from tags inside the file.
        out.write(new byte[200 * 1024]);
        out.close();
    }

    /** Puts a song file on the card, then scans the card through the title bar's menu (扫描歌曲, 全盘扫描). */
    private static void addSongAndScan(LocalMusicFragment screen, String name) throws Exception {
        putSong(name);
        // mine_header is the title bar whose right button opens the menu.
        MainScreen.tapTitleRight(screen.getView().findViewById(R.id.mine_header));
        menuButton("扫描歌曲").performClick();
        MainScreen.idle(5);
        final ScanFragment scan = (ScanFragment) FragmentControl.getInstance().getTopFragment();
        scan.getView().findViewById(R.id.btn_mine_scan_scanall).performClick();
        final TextView info = (TextView) scan.getView().findViewById(R.id.tv_mine_scan_info);
        // The scan runs in the background; each call adds exactly one new file, so the info text
        // must end by reporting one new song.
        assertTrue(MainScreen.waitFor(() -> !UserManager.getLocalMgr().isScaning() && info.getText().toString().endsWith("新增1首歌曲")));
        // Closes the scan page, returning to the local songs screen.
        FragmentControl.getInstance().closeFragment();
        MainScreen.idle(3);
    }

    /**
     * The local tile opens the local songs; the title bar's menu scans the card (扫描歌曲)
     * and sorts the songs by the time they came in, the latest first, or by name; search filters them.
     */
    @Test
    public void localSongsScanSortAndSearch() throws Exception {
        // Written before the start, so the first start's own scan finds it.
        putSong("b song");
        StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of shows the start opens
        // The first start scans the card by itself (5 s in).
        final MusicList local = UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName());
        assertTrue(MainScreen.waitFor(() -> local.size() == 1 && !UserManager.getLocalMgr().isScaning()));
        FragmentControl.getInstance().getMainControl().setCurrentTab(0);
        MainScreen.idle(5);
        MineFragment mine = (MineFragment) FragmentControl.getInstance().getMainControl().getCurrentTab();
        // mGridView is private, so it is read by reflection; item 0 is the local tile.
        GridView grid = (GridView) field(MineFragment.class, mine, "mGridView");
        grid.performItemClick(null, 0, 0);
        MainScreen.idle(10);
        LocalMusicFragment screen = (LocalMusicFragment) FragmentControl.getInstance().getTopFragment();
        addSongAndScan(screen, "c tune");
        addSongAndScan(screen, "a song");

        LocalFragment songs = (LocalFragment) screen.getFragments().get(0);
        // Three songs: one from the start's scan and one from each menu scan.
        assertEquals(3, songs.musicList.size());
        // The page gives the list its room: the songs' rows are on screen.
        ListView rows = (ListView) songs.getView().findViewById(R.id.listview_music);
        // At least three children means the list got enough height to lay out every song.
        assertTrue(rows.getChildCount() >= 3);

        MainScreen.tapTitleRight(screen.getView().findViewById(R.id.mine_header));
        View byTime = menuButton("按添加时间排序");
        assertNotNull(byTime);
        byTime.performClick();
        MainScreen.idle(3);
        // Latest first: the second menu scan's song, then the first's, then the start's.
        assertEquals("a song", first(local));
        assertEquals("c tune", ((Music) local.toList().get(1)).name);
        assertEquals("b song", ((Music) local.toList().get(2)).name);
        MainScreen.tapTitleRight(screen.getView().findViewById(R.id.mine_header));
        menuButton("按歌曲名排序").performClick();
        MainScreen.idle(3);
        // By name: a, b, c, so the tune is third.
        assertEquals("a song", first(local));
        assertEquals("c tune", ((Music) local.toList().get(2)).name);

        // The search page is made directly with the songs list as its argument, then opened like
        // any other page.
        SearchFragment search = new SearchFragment();
        search.argument = songs.musicList;
        MineBaseFragment.navigateToMainFragment(search, SearchFragment.class.getName());
        MainScreen.idle(5);
        ((EditText) field(SearchFragment.class, search, "searchEdit")).setText("song");
        // "song" matches the names with "song" in them, two of the three.
        assertEquals(2, search.musicList.size());
        ((EditText) field(SearchFragment.class, search, "searchEdit")).setText("tune");
        assertEquals(1, search.musicList.size());
        assertTrue(search.musicList.toList().get(0) instanceof Music);
    }
}
