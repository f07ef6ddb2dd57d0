package cn.zenrevik.mod.pancontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.online.pancontent.MyProgramEditFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * O4: a followed program learns from the server how many tracks came since it was last opened; the
 * program page says when there is none, and 开始播放 on an album program plays the album; its title
 * bar's right button opens the edit page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProgramMgrImplTest {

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
        assertFalse(mgr.addToMyProgram(info));
        assertTrue(mgr.isMyProgram(11));
        mgr.setNeedShowUpdate(false);
        mgr.updateLatestNum();
        PlayServiceBinding.waitFor(mgr::isNeedShowUpdate);
        assertTrue(mgr.isNeedShowUpdate());
        assertEquals(2, mgr.getUpdateMusicNum(11));
        mgr.updateLatestCheck(0);
        assertEquals(0, mgr.getUpdateMusicNum(11));
        assertTrue(mgr.deleteMyProgram(11));
        assertFalse(mgr.isMyProgram(11));
    }

    @Test
    public void albumProgramPlays() throws Exception {
        StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        JumperUtils.JumpToMyProgram();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View page = FragmentControl.getInstance().getTopFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_my_program_empty).getVisibility());
        assertEquals("还没有常听的节目\n点击返回", ((TextView) page.findViewById(R.id.tv_my_program_empty_delete)).getText().toString());
        FragmentControl.getInstance().closeFragment();

        ProgramInfo info = new ProgramInfo();
        info.setId(303); // the album Harbour: 1004, 1005, 1006
        info.setName("Harbour");
        info.setImageUrl("http://file.tunebox.example/pic/album/303.png");
        assertTrue(UserManager.getProgramMgr().addToMyProgram(info));
        JumperUtils.JumpToMyProgram();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView list = (ListView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.lv_my_program_list);
        TextView play = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_program_play);
        assertEquals("开始播放", play.getText().toString());
        play.performClick();
        MainScreen.waitFor(() -> playing(1004));
        assertEquals(ListType.LIST_MY_PROGRAM, UserManager.getPlayControl().getNowPlayingList().getType());
        assertEquals(1004, UserManager.getPlayControl().getNowPlayingMusic().rid);

        // The title bar's right button opens the edit page.
        MainScreen.tapTitleRight(FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.rl_setting_header));
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof MyProgramEditFragment));
    }

    private static boolean playing(long rid) {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        return music != null && music.rid == rid;
    }
}
