package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {

    private static Music local(long time, String name, String artist) {
        Music m = new Music();
        m.name = name;
        m.artist = artist;
        m.filePath = "/sdcard/music/" + name + ".mp3";
        m.createTime = time;
        return m;
    }

    private static Object field(Class<?> type, Object o, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The button of that name in the menu dialog now open (its rows come from the list adapter). */
    private static View menuButton(String text) {
        KwDialog dlg = (KwDialog) ShadowDialog.getLatestDialog();
        ListAdapter rows = dlg.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, dlg.getListView());
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String first(MusicList list) {
        return ((Music) list.toList().get(0)).name;
    }

    /** M2: the local tile opens the local songs; the menu sorts them by time or name; search filters them. */
    @Test
    public void localSongsListSortAndSearch() throws Exception {
        MainScreen.start();
        String local = ListType.LIST_LOCAL_ALL.getName();
        UserManager.getListMgr().insertMusic(local, local(1, "b song", "y"));
        UserManager.getListMgr().insertMusic(local, local(3, "a song", "z"));
        UserManager.getListMgr().insertMusic(local, local(2, "c tune", "x"));
        FragmentControl.getInstance().getMainControl().setCurrentTab(0);
        MainScreen.idle(5);
        MineFragment mine = (MineFragment) FragmentControl.getInstance().getMainControl().getCurrentTab();
        GridView grid = (GridView) field(MineFragment.class, mine, "mGridView");
        grid.performItemClick(null, 0, 0);
        MainScreen.idle(10);

        LocalMusicFragment screen = (LocalMusicFragment) FragmentControl.getInstance().getTopFragment();
        LocalFragment songs = (LocalFragment) screen.getFragments().get(0);
        assertEquals(3, songs.musicList.size());
        // The page gives the list its room: the songs' rows are on screen.
        assertTrue(((ListView) songs.getView().findViewById(R.id.listview_music)).getChildCount() >= 3);

        screen.onRightClick();
        View byTime = menuButton("按添加时间排序");
        assertNotNull(byTime);
        byTime.performClick();
        assertEquals("a song", first(UserManager.getListMgr().getList(local)));
        screen.dialog = null;
        screen.onRightClick();
        menuButton("按歌曲名排序").performClick();
        assertEquals("a song", first(UserManager.getListMgr().getList(local)));
        assertEquals("c tune", ((Music) UserManager.getListMgr().getList(local).toList().get(2)).name);

        SearchFragment search = new SearchFragment();
        search.argument = songs.musicList;
        MineBaseFragment.navigateToMainFragment(search, SearchFragment.class.getName());
        MainScreen.idle(5);
        ((EditText) field(SearchFragment.class, search, "searchEdit")).setText("song");
        assertEquals(2, search.musicList.size());
        ((EditText) field(SearchFragment.class, search, "searchEdit")).setText("x");
        assertEquals(1, search.musicList.size());
        assertTrue(search.musicList.toList().get(0) instanceof Music);
    }
}
