package cn.zenrevik.ui.mine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineUtilityTest {

    private static void answer(String name) throws Exception {
        KwDialog dlg = (KwDialog) ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edt_mine_list_add)).setText(name);
        dlg.getOkButton().performClick();
        MainScreen.idle(3);
    }

    /** M4: list tools: create and rename through the name dialog (bad names refused), add songs to a list. */
    @Test
    public void createRenameAndAddToLists() throws Exception {
        MainScreen.start();
        IListMgr lists = UserManager.getListMgr();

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

        MineUtility.renameList(lists.getList("workout"));
        answer("evening");
        assertNull(lists.getList("workout"));
        MusicList renamed = lists.getList("evening");
        assertEquals(1, renamed.size());
    }
}
