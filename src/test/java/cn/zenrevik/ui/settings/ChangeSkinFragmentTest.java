package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeSkinFragmentTest {

    /** M9: the skin screen's online tab lists the server's skins. */
    @Test
    public void onlineTabListsServerSkins() throws Exception {
        final StubServer server = StubServer.start(0);
        try {
            MainScreen.start();
            JumperUtils.JumpToChangeSkinSetting(null);
            MainScreen.idle(5);
            final ChangeSkinFragment skins = (ChangeSkinFragment) FragmentControl.getInstance().getTopFragment();
            skins.getView().findViewById(R.id.btn_skin_online).performClick();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    List list = UserManager.getSkinManager().getNetSkinList();
                    return list != null && !list.isEmpty() && skins.onlineAdapter != null
                            && skins.onlineAdapter.getCount() == list.size();
                }
            }));
        } finally {
            server.stop();
        }
    }
}
