/*
 * Exercises the Mine list tools: creating and renaming lists through the name dialog, adding a
 * song, and renaming from a list's own page reached from the Mine tab. The steps carry one list
 * from workout to evening to night, so they can't be reordered. answer plays a user typing into
 * the latest name dialog, and listRow finds a list's Mine row, scrolling to it first.
 */
package cn.zenrevik.ui.mine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.fragment.CreateListFragment;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.ui.mine.fragment.UserSongListTabFragment;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineUtilityTest {

    /**
     * Acts on whichever dialog was shown last, so it must follow the call that opens the name
     * dialog, and it idles afterwards so the caller's checks see the result.
     */
    private static void answer(String name) throws Exception {
        KwDialog dlg = (KwDialog) ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edt_mine_list_add)).setText(name);
        dlg.getOkButton().performClick();
        MainScreen.idle(3);
    }

    /**
     * List tools: create and rename through the name dialog (bad names refused), add songs to a
     * list; a list's own page renames it through 编辑.
     */
    @Test
    public void createRenameAndAddToLists() throws Exception {
        MainScreen.start();
        IListMgr lists = UserManager.getListMgr();

        // No new createList comes before the second answer, so the refused name leaves a name
        // dialog open for the next try.
        MineUtility.createList(null);
        answer("a/b");
        assertEquals("列表名不能包含\\/:*?\"<>|字符", ShadowToast.getTextOfLatestToast());
        assertNull(lists.getList("a/b"));
        answer("workout");
        assertNotNull(lists.getList("workout"));

        MineUtility.createList(null);
        answer("workout");
        assertEquals("列表workout已存在", ShadowToast.getTextOfLatestToast());

        Music song = new Music();
        song.rid = 7;
        song.name = "tone";
        song.artist = "artist";
        assertTrue(MineUtility.realCollectSongs("workout", Collections.singletonList(song), null));
        assertEquals(1, lists.getList("workout").size());

        // Renaming keeps the contents: the old name no longer resolves, and the new one holds the
        // same song.
        MineUtility.renameList(lists.getList("workout"));
        answer("evening");
        assertNull(lists.getList("workout"));
        MusicList renamed = lists.getList("evening");
        assertEquals(1, renamed.size());

        // The list opened from the Mine tab: its title bar names it; 编辑 opens the rename page,
        // which refuses an empty name and renames it; the new name shows on the page and on Mine.
        FragmentControl.getInstance().getMainControl().setCurrentTab(0);
        // listRow returns null until the row is laid out in view, so waitFor keeps retrying.
        final MineFragment mine = (MineFragment) FragmentControl.getInstance().getMainControl().getCurrentTab();
        final ListView rows = (ListView) mine.getView().findViewById(R.id.playlist_listview);
        assertTrue(MainScreen.waitFor(() -> listRow(rows, "evening") != null));
        View row = listRow(rows, "evening");
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        MainScreen.idle(5);
        UserSongListTabFragment page = (UserSongListTabFragment) FragmentControl.getInstance().getTopFragment();
        KwTitleBar bar = (KwTitleBar) page.getView().findViewById(R.id.mine_header);
        assertEquals("evening", bar.getMainTitle());
        MainScreen.tapTitleRight(bar);
        CreateListFragment rename = (CreateListFragment) FragmentControl.getInstance().getTopFragment();
        EditText name = (EditText) rename.getView().findViewById(R.id.create_list_name);
        assertEquals("evening", name.getText().toString());
        // The empty-name tip shows as a dialog title; after it is dismissed, the rename page stays
        // on top and the list keeps its name.
        name.setText("");
        MainScreen.tapTitleRight(rename.getView().findViewById(R.id.create_list_title));
        assertEquals(rename.getString(R.string.mine_create_list_emptytip), ((KwDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(FragmentControl.getInstance().getTopFragment() == rename);
        assertNotNull(lists.getList("evening"));
        name.setText("night");
        MainScreen.tapTitleRight(rename.getView().findViewById(R.id.create_list_title));
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() == page));
        assertNull(lists.getList("evening"));
        assertEquals(1, lists.getList("night").size());
        // The title bar fetched before the rename now shows the new name, so the page updated that
        // same bar.
        assertEquals("night", bar.getMainTitle());
        bar.getChildAt(0).performClick(); // back
        assertTrue(MainScreen.waitFor(() -> listRow(rows, "night") != null && rows.isShown()));
    }

    /** The Mine tab's row on screen that shows this list's name (scrolled to first, as a user does). */
    private static View listRow(ListView rows, String listName) {
        // Walks adapter positions rather than child views, so a list far down the tab is still
        // found when its row isn't built.
        for (int p = 0; p < rows.getCount(); p++) {
            Object item = rows.getItemAtPosition(p);
            if (item instanceof MusicList && listName.equals(((MusicList) item).getShowName())) {
                // When the match is off screen, it asks the list to scroll there and returns null;
                // the caller's next poll finds the row once it is laid out.
                if (p < rows.getFirstVisiblePosition() || p > rows.getLastVisiblePosition()) {
                    rows.setSelection(p);
                    return null;
                }
                // Children are indexed from the first visible position, so position 5 with 3 first
                // visible is child 2; the shown name is checked too, so a row still showing old
                // text isn't returned.
                View row = rows.getChildAt(p - rows.getFirstVisiblePosition());
                TextView name = (TextView) row.findViewById(R.id.tv_mine_list_name);
                return listName.equals(name.getText().toString()) ? row : null;
            }
        }
        return null;
    }
}
