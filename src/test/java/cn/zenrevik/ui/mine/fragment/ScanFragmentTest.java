/*
 * Exercises the scan page end to end: it writes files of chosen sizes under the card's Music/run
 * folder, runs a full scan and then a folder scan into the local songs list, and restores a song
 * removed from that list from the scan settings' deleted songs. The steps must stay in this order,
 * since each check counts on the list the earlier steps left.
 */
package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    /**
     * Fills the file with size zero bytes, so the test files differ only in name and length.
     */
    private static void write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    /**
     * Reads the local-all list again on each call, so it sees songs added or removed since the
     * last call, and matches by the end of each song's file path so the card's folder need not be
     * known.
     */
    private static boolean inLocal(String name) {
        for (Object o : UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName()).toList()) {
            if (((Music) o).filePath.endsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /** 全盘扫描 scans the card and adds its audio files to the local songs; the short-file filter leaves small ones out. */
    @Test
    public void scanAddsAudioFilesAndFiltersShortOnes() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/run");
        dir.mkdirs();
        // Two full-size songs, one short song and a full-size text file: the expected 3 scanned
        // and 2 new come from the text file being skipped as non-audio and ring.mp3 being left out
        // by the short-file filter.
        write(new File(dir, "long song.mp3"), 200 * 1024);
        write(new File(dir, "other song.mp3"), 200 * 1024);
        write(new File(dir, "ring.mp3"), 5 * 1024);
        write(new File(dir, "notes.txt"), 200 * 1024);
        StartSupport.startMain();

        // Taken after the start, so the later before + 3 check counts only what this test's scans
        // add.
        final int before = UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName()).size();
        MineUtility.naviToScan();
        MainScreen.idle(5);
        final ScanFragment scan = (ScanFragment) FragmentControl.getInstance().getTopFragment();
        // The scan result is polled rather than read at once: both the manager's scanning flag and
        // the final info text must be in place.
        scan.getView().findViewById(R.id.btn_mine_scan_scanall).performClick();
        final TextView info = (TextView) scan.getView().findViewById(R.id.tv_mine_scan_info);
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UserManager.getLocalMgr().isScaning() && info.getText().toString().equals("扫描完成，共扫描到3首歌曲，新增2首歌曲");
            }
        }));
        assertTrue(inLocal("long song.mp3") && inLocal("other song.mp3"));
        assertFalse(inLocal("ring.mp3"));
        assertFalse(inLocal("notes.txt"));

        // Without the filter the short file is taken too.
        ScanFragment.timeLimit = false;
        // With the filter off, a scan of just this folder also takes ring.mp3, bringing the count
        // to before + 3; notes.txt stays out.
        scan.scan(Collections.singletonList(dir.getPath()));
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UserManager.getLocalMgr().isScaning() && inLocal("ring.mp3");
            }
        }));
        assertEquals(before + 3, UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName()).size());

        // A song deleted from the local songs, its file kept, shows under 扫描设置's deleted songs, whose 恢复 brings it back.
        FragmentControl.getInstance().closeFragment();
        MainScreen.idle(2);
        FragmentControl.getInstance().closeFragment(); // the list of shows the start opens
        MainScreen.idle(2);
        JumperUtils.JumpToLocalMusic();
        MainScreen.idle(10);
        // The first inner fragment of the local music page holds the song rows, and a row shows
        // the song's name without its .mp3 ending.
        ListView songs = (ListView) ((LocalFragment) ((LocalMusicFragment) FragmentControl.getInstance().getTopFragment())
                .getFragments().get(0)).getView().findViewById(R.id.listview_music);
        for (int i = 0; i < songs.getChildCount(); i++) {
            TextView name = (TextView) songs.getChildAt(i).findViewById(R.id.list_music_name);
            if (name != null && name.getText().toString().equals("other song")) {
                View opt = songs.getChildAt(i).findViewById(R.id.list_menu_opt_btn);
                assertTrue(opt.isShown() && opt.getWidth() > 0 && opt.getHeight() > 0);
                opt.performClick();
            }
        }
        // The option button opens a popup whose last child is the grid of actions.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView items = (GridView) menu.getChildAt(menu.getChildCount() - 1);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItemId(i) == 6) { // 删除
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
            }
        }
        // With the checkbox unticked, only the list entry goes, so the next checks find the song
        // missing from the list while its file remains.
        KwDialog confirm = (KwDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.cb_music_delete)).setChecked(false);
        confirm.getOkButton().performClick();
        assertFalse(inLocal("other song.mp3"));
        assertTrue(new File(dir, "other song.mp3").exists());
        FragmentControl.getInstance().closeFragment();
        MineUtility.naviToScan();
        MainScreen.idle(5);
        // In the scan filter settings, the arrow opens the deleted-songs list, which should hold
        // just the one removed song.
        FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.btn_scan_choose_filter).performClick();
        MainScreen.idle(5);
        View filter = FragmentControl.getInstance().getTopFragment().getView();
        filter.findViewById(R.id.btn_arrow).performClick();
        MainScreen.idle(5);
        ListView deleted = (ListView) filter.findViewById(R.id.list_musics);
        assertEquals(1, deleted.getChildCount());
        assertEquals("other song", ((TextView) deleted.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        deleted.getChildAt(0).findViewById(R.id.button_add).performClick();
        assertTrue(inLocal("other song.mp3"));
    }
}
