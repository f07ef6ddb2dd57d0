/*
 * Starts the app against a stub server, opens the skin screen and checks the online tab, the
 * built-in skins, the download of a tapped online skin and the applying of a picked built-in one.
 * The server is started before the try, so the finally block stops it whichever assertion fails.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ImageView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.skinmgr.SkinPack;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the skins' pictures decoded as on a device
public class ChangeSkinFragmentTest {

    /** The skin screen shows the built-in skins and lists the server's skins; a tapped one is downloaded; a picked built-in one applies. */
    @Test
    public void onlineTabListsServerSkins() throws Exception {
        final StubServer server = StubServer.start(0);
        try {
            StartSupport.startMain();
            JumperUtils.JumpToChangeSkinSetting(null);
            MainScreen.idle(5);
            final ChangeSkinFragment skins = (ChangeSkinFragment) FragmentControl.getInstance().getTopFragment();
            skins.getView().findViewById(R.id.btn_skin_online).performClick();
            // Polls until the skin manager holds a non-empty net skin list and the online adapter
            // has one cell per entry; only then does the adapter have a first item to read and
            // tap.
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    List list = UserManager.getSkinManager().getNetSkinList();
                    return list != null && !list.isEmpty() && skins.onlineAdapter != null
                            && skins.onlineAdapter.getCount() == list.size();
                }
            }));
            // The local tab holds the built-in skins 1 and 2 (assets/skin/1, skin/2).
            boolean one = false;
            boolean two = false;
            // The flags are ORed over all packs, so the order of getSkins does not matter; both
            // skins must also be marked as system skins.
            for (SkinPack pack : UserManager.getSkinManager().getSkins()) {
                one |= pack.skinID == 1 && pack.bSystemSkin;
                two |= pack.skinID == 2 && pack.bSystemSkin;
            }
            assertTrue(one && two);
            // On Wi-Fi, tapping an online skin downloads its pack; it becomes local skin 10000 + id.
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network is set to connected Wi-Fi before the tap, because the download is
            // expected on Wi-Fi.
            Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The id is read before the tap so that the wait below can ask for that skin by id.
            final int id = ((SkinInfo) ((UrlDownloadTask) skins.onlineAdapter.getItems().get(0)).extra).getSkinId();
            GridView grid = (GridView) skins.getView().findViewById(R.id.OnlineSkinGridView);
            grid.performItemClick(grid, 0, 0);
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return UserManager.getSkinManager().hasDownloadNetSkin(id);
                }
            }));
            // Picking the built-in skin 2 (cell 2: cell 0 adds a picture) puts it behind the screens.
            skins.getView().findViewById(R.id.btn_skin_local).performClick();
            GridView local = (GridView) skins.getView().findViewById(R.id.SkinGridView);
            // No wait follows: the current skin id is expected to be 2 as soon as the click
            // returns.
            local.performItemClick(local, 2, 2);
            assertEquals(2, UserManager.getSkinManager().getCurrentSkinId());
            ImageView behind = (ImageView) MainActivity.getInstance().findViewById(R.id.skinbk);
            // The skinbk image in the main activity must show the bitmap that the skin manager
            // gives as the current background.
            assertEquals(UserManager.getSkinManager().getCurBkImage(), ((BitmapDrawable) behind.getDrawable()).getBitmap());
        } finally {
            server.stop();
        }
    }
}
