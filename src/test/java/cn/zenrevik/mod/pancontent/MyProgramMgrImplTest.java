package cn.zenrevik.mod.pancontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** O4: a followed program learns from the server how many tracks came since it was last opened. */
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
        for (int i = 0; i < 200 && !mgr.isNeedShowUpdate(); i++) {
            Thread.sleep(20);
        }
        assertTrue(mgr.isNeedShowUpdate());
        assertEquals(2, mgr.getUpdateMusicNum(11));
        mgr.updateLatestCheck(0);
        assertEquals(0, mgr.getUpdateMusicNum(11));
        assertTrue(mgr.deleteMyProgram(11));
        assertFalse(mgr.isMyProgram(11));
    }
}
