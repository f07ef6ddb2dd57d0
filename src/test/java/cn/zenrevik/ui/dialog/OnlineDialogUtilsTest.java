/*
 * Exercises the playlist dialogs in a bare activity. createList opens the create dialog, types a
 * name, presses OK and idles the looper. The test checks that an empty name and a repeated name
 * are each refused with a toast, while a new name creates an empty list. A one-song list is then
 * passed to the add-to-list dialog, and pressing its OK is expected to add the song to the new
 * list.
 */
package cn.zenrevik.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A new list is made in the create dialog, then a song is added to it from the add-to-list dialog. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDialogUtilsTest {

    private Dialog createList(FragmentActivity activity, String name) {
        OnlineDialogUtils.showCreatePlayListDialog(activity, null);
        // The latest dialog is the one just shown, since nothing else opens dialogs in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_mine_list_add)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        // Runs 100 ms of main-looper work so the toast or the list creation posted by OK has
        // happened before the caller checks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return dialog;
    }

    @Test
    public void createListThenAddASong() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        createList(activity, "");
        assertEquals("请输入列表名", ShadowToast.getTextOfLatestToast());

        createList(activity, "Rainy Songs");
        MusicList list = UserManager.getListMgr().getList("Rainy Songs");
        assertNotNull(list);
        assertEquals(0, list.size());
        // Making the same name a second time is refused, and the existing list is kept.
        createList(activity, "Rainy Songs");
        assertEquals("列表Rainy Songs已存在", ShadowToast.getTextOfLatestToast());

        Music song = new Music();
        song.rid = 1006;
        song.name = "Rain Walk";
        song.artist = "Leo Marsh";
        List<Music> songs = new ArrayList<Music>();
        songs.add(song);
        OnlineDialogUtils.showAddToPlayListDialog2(activity, songs);
        // OK is pressed without choosing a list, so the test relies on the dialog's default choice
        // being the list just created.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Adding is asynchronous, so the test polls until the list is no longer empty and then
        // checks that exactly the one song arrived.
        MainScreen.waitFor(() -> list.size() > 0);
        assertEquals(1, list.size());
        assertEquals(1006, list.get(0).rid);
    }
}
