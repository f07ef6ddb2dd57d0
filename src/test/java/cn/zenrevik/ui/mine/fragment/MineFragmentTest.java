package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
// tall enough that the Mine list shows its header and three list rows
@Config(qualifiers = "w320dp-h640dp")
public class MineFragmentTest {

    /** The Mine tab shows the local / download / MV tiles and the user's lists, and follows list changes; Manage deletes a list. */
    @Test
    public void mineTabShowsTilesAndUserLists() throws Exception {
        MainScreen.start();
        FragmentControl.getInstance().getMainControl().setCurrentTab(0);
        MainScreen.idle(5);
        final MineFragment mine = (MineFragment) FragmentControl.getInstance().getMainControl().getCurrentTab();
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine.mGridAdapter != null && mine.mGridAdapter.getCount() >= 3;
            }
        }));
        boolean local = false;
        for (int i = 0; i < mine.mGridAdapter.getCount(); i++) {
            MusicList tile = (MusicList) mine.mGridAdapter.getItem(i);
            if (tile.getType() == ListType.LIST_LOCAL_ALL) {
                local = true;
                assertEquals("本地歌曲", tile.getShowName());
            } else if (tile.getType() == ListType.LIST_DOWNLOAD_FINISHED) {
                assertEquals("已下载", tile.getShowName());
            }
        }
        assertTrue(local);
        assertEquals("最近播放", UserManager.getListMgr().getUniqueList(ListType.LIST_RECENTLY_PLAY).getShowName());

        UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, "mine run");
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Object o : mine.mListViewDatas) {
                    if (o != null && "mine run".equals(((MusicList) o).getShowName())) {
                        return true;
                    }
                }
                return false;
            }
        }));
        // Each shown list row (我喜欢听, the made list, 新建歌单) has a picture in its icon slot.
        ViewGroup listRows = (ViewGroup) mine.getView().findViewById(R.id.playlist_listview);
        assertTrue(MainScreen.waitFor(() -> {
            String names = "";
            for (int i = 0; i < listRows.getChildCount(); i++) {
                ImageView icon = (ImageView) listRows.getChildAt(i).findViewById(R.id.iv_mine_list_icon);
                if (icon != null && icon.isShown()) {
                    assertNotNull(icon.getDrawable());
                    names += ((TextView) listRows.getChildAt(i).findViewById(R.id.tv_mine_list_name)).getText() + ";";
                }
            }
            return names.contains("我喜欢听;") && names.contains("mine run;") && names.contains("新建歌单;");
        }));
        // Manage: the delete mark on the list's row asks, then deletes.
        View manageButton = mine.getView().findViewById(R.id.tv_mine_list_section_manage);
        assertTrue(MainScreen.waitFor(() -> manageButton.isShown() && manageButton.getWidth() > 0 && manageButton.getHeight() > 0));
        manageButton.performClick();
        MainScreen.idle(5);
        ListManageFragment manage = (ListManageFragment) FragmentControl.getInstance().getTopFragment();
        View delete = null;
        ViewGroup rows = (ViewGroup) manage.getView().findViewById(R.id.mine_list_manage_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_mine_list_name);
            delete = "mine run".equals(name.getText().toString()) ? rows.getChildAt(i).findViewById(R.id.iv_mine_delete_list_icon) : delete;
        }
        assertTrue(delete.isShown() && delete.getWidth() > 0);
        delete.performClick();
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertNull(UserManager.getListMgr().getList("mine run"));
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Object o : mine.mListViewDatas) {
                    if (o != null && "mine run".equals(((MusicList) o).getShowName())) {
                        return false;
                    }
                }
                return true;
            }
        }));
    }

    /** Made lists without a cover show their first song's singer picture, each row its own, also after a scroll. */
    @Test
    public void listsWithoutCoverShowTheirFirstSingersPicture() throws Exception {
        MainScreen.start();
        FragmentControl.getInstance().getMainControl().setCurrentTab(0);
        MainScreen.idle(5);
        MineFragment mine = (MineFragment) FragmentControl.getInstance().getMainControl().getCurrentTab();
        int[] colors = {Color.RED, Color.BLUE};
        ListView rows = (ListView) mine.getView().findViewById(R.id.playlist_listview);
        int shown = 0;
        // singers new to this run: the pictures of an earlier run in this JVM stay cached
        long run = System.nanoTime();
        try {
            for (int i = 0; i < 14; i++) {
                UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, "made " + i);
                Music song = new Music();
                song.name = "song " + i;
                song.artist = "singer " + i + run;
                UserManager.getListMgr().insertMusic("made " + i, song);
            }
            MainScreen.idle(10);
            for (int i = 0; i < 2; i++) {
                Bitmap pic = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
                pic.eraseColor(colors[i]);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                pic.compress(Bitmap.CompressFormat.PNG, 100, png);
                // the singer's head picture, kept when one of their songs played meanwhile
                CacheManager.getInstance().cache("HEADPIC_CACHE", 24 * 3600, 30, "singer " + i + run, png.toByteArray());
            }
            for (int i = 0; i < 20; i++) {
                rows.scrollListBy(i < 10 ? 300 : -300);
            }
            // the pictures come as they are read; the clock stands, so no later redraw hides a wrong row
            for (long end = System.currentTimeMillis() + 10000; shown < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
                ShadowLooper.idleMainLooper();
                shown = 0;
                for (int r = 0; r < rows.getChildCount(); r++) {
                    TextView name = (TextView) rows.getChildAt(r).findViewById(R.id.tv_mine_list_name);
                    ImageView icon = (ImageView) rows.getChildAt(r).findViewById(R.id.iv_mine_list_icon);
                    for (int i = 0; name != null && i < 2; i++) {
                        shown += ("made " + i).contentEquals(name.getText()) && icon.getDrawable() instanceof BitmapDrawable
                                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == colors[i] ? 1 : 0;
                    }
                }
            }
        } finally {
            // the list manager outlives a test: the next test's lists would show below these
            for (int i = 0; i < 14; i++) {
                UserManager.getListMgr().deleteList("made " + i);
            }
        }
        assertEquals(2, shown);
    }

    /** Rows scrolled away and back while list covers download show no cover that is not theirs. */
    @Test
    public void scrolledRowsKeepTheirOwnCover() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainScreen.start();
            FragmentControl.getInstance().getMainControl().setCurrentTab(0);
            MainScreen.idle(5);
            MineFragment mine = (MineFragment) FragmentControl.getInstance().getMainControl().getCurrentTab();
            for (int i = 0; i < 14; i++) {
                // two made lists, then lists kept from online song lists, which carry the song list's picture
                MusicList list = UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, "list " + i);
                list.setPicturePath(i < 2 ? "" : "http://img1.tunebox.example/pic/list" + i + ".jpg");
            }
            MainScreen.idle(10);
            ListView rows = (ListView) mine.getView().findViewById(R.id.playlist_listview);
            for (int i = 0; i < 20; i++) {
                rows.scrollListBy(i < 10 ? 300 : -300);
            }
            MainScreen.idle(20);
            // the rows shown again (我喜欢听 and the made lists) have no cover: they show their icons
            for (int r = 1; r < rows.getChildCount(); r++) {
                assertFalse(rows.getChildAt(r).findViewById(R.id.img_mine_list_icon).isShown());
            }
        } finally {
            for (int i = 0; i < 14; i++) {
                UserManager.getListMgr().deleteList("list " + i);
            }
            server.stop();
        }
    }
}
