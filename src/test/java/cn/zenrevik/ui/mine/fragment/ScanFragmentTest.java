package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    private static void write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    private static boolean inLocal(String name) {
        for (Object o : UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName()).toList()) {
            if (((Music) o).filePath.endsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /** M3: scanning a folder adds its audio files to the local songs; the short-file filter leaves small ones out. */
    @Test
    public void scanAddsAudioFilesAndFiltersShortOnes() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/run");
        dir.mkdirs();
        write(new File(dir, "long song.mp3"), 200 * 1024);
        write(new File(dir, "ring.mp3"), 10 * 1024);
        write(new File(dir, "notes.txt"), 200 * 1024);
        MainScreen.start();

        final int before = UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName()).size();
        MineUtility.naviToScan();
        MainScreen.idle(5);
        final ScanFragment scan = (ScanFragment) FragmentControl.getInstance().getTopFragment();
        ScanFragment.timeLimit = true;
        scan.scan(Collections.singletonList(dir.getPath()));
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UserManager.getLocalMgr().isScaning() && inLocal("long song.mp3");
            }
        }));
        assertFalse(inLocal("ring.mp3"));
        assertFalse(inLocal("notes.txt"));

        // Without the filter the short file is taken too.
        ScanFragment.timeLimit = false;
        scan.scan(Collections.singletonList(dir.getPath()));
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UserManager.getLocalMgr().isScaning() && inLocal("ring.mp3");
            }
        }));
        assertEquals(before + 2, UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName()).size());
    }
}
