package cn.zenrevik.mod.popularizepolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.zenrevik.base.bean.online.PopuItem;
import cn.zenrevik.player.App;

import java.lang.reflect.Field;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlinePopularizeSection;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.library.LibrarySongListFragment;
import cn.zenrevik.ui.online.library.LibrarySongListTabFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The promotion card draws by weight and drops apps already installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OnlinePopularizePolicyTest {

    // The start fetches the promotion list; the card shows one of the server's apps, after the songs of a list of 10.
    @Test
    public void startFetchesTheCards() throws Exception {
        stubs.server.StubServer server = stubs.server.StubServer.start(0);
        try {
            cn.zenrevik.player.activities.StartSupport.startMain();
            final OnlinePopularizePolicy policy = OnlinePopularizePolicy.getInstance();
            // the card is shown while the server's shield switches allow it (an earlier run in
            // this process may have loaded switches that hide it)
            policy.shieldSettings(false);
            assertTrue(cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor(() -> policy.display() != null));
            assertTrue(policy.display().getPackageName().startsWith("example.apps."));

            // a list of at least 10 songs shows the card after its songs (opened from the tabs: the
            // start's all-shows page is left first)
            FragmentControl.getInstance().naviFragment("TabFragment");
            cn.zenrevik.ui.utils.JumperUtils.JumpToQukuSongList("404", "All Time Favourites", true);
            Field page = LibrarySongListTabFragment.class.getDeclaredField("songListFragment");
            page.setAccessible(true);
            assertTrue(cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor(() -> {
                Object top = FragmentControl.getInstance().getTopFragment();
                LibrarySongListFragment songs = top instanceof LibrarySongListTabFragment
                        ? (LibrarySongListFragment) page.get(top) : null;
                if (songs == null || songs.mOnlineListView == null) {
                    return false;
                }
                List<BaseOnlineSection> sections = songs.mOnlineListView.getOnlineRootInfo().getSections();
                return sections.get(0).getItemCount() == 10 && sections.get(sections.size() - 1) instanceof OnlinePopularizeSection;
            }));
        } finally {
            server.stop();
        }
    }

    @Test
    public void installedAppsAreDroppedFromTheDraw() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "heavy.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "heavy.installed";
        installed.applicationInfo.flags = 0;
        shadowOf(context.getPackageManager()).installPackage(installed);

        OnlinePopularizePolicy policy = OnlinePopularizePolicy.getInstance();
        Field ctx = OnlinePopularizePolicy.class.getDeclaredField("mContext");
        ctx.setAccessible(true);
        ctx.set(policy, context);
        policy.loadSuccess("[{\"app\":\"heavy.installed\",\"weight\":1000},"
                + "{\"app\":\"light.new\",\"weight\":1}]");

        for (int i = 0; i < 20; i++) {
            PopuItem item = policy.display();
            assertEquals("light.new", item.getPackageName());
        }
    }
}
