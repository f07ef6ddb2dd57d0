/*
 * Opens the app recommend page from the side menu against a local stub server with the Wi-Fi-only
 * setting on, and checks that only the refresh tip shows. It then confirms the pending dialog,
 * waits for the list adapter to fill, and clicks the first app's download button. Finally it
 * follows the app manager's state for that package until it is downloaded and an APK view intent
 * has been started. The stub server is stopped in the finally block, so a failed assertion does
 * not leave it running.
 */
package cn.zenrevik.ui.recomapp;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.mod.recomapp.AppRecommendInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendFragmentTest {

    // The app recommend page shows its tips only in their states, lists the server's apps; download fetches the APK and hands it to the installer.
    @Test
    public void recommendListDownloadsAndInstalls() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            final MainActivity main = StartSupport.startMain();
            // Wi-Fi only, not on Wi-Fi: the page shows just its Wi-Fi-only tip until the user connects
            ConfigManager.setBoolean("", "audition_use_only_wifi_enable", true, false);
            MainScreen.tapSideMenu(main, "应用推荐");
            final AppRecommendFragment page = (AppRecommendFragment) FragmentControl.getInstance().getTopFragment();
            ShadowLooper.idleMainLooper();
            final Button refresh = (Button) page.getView().findViewById(R.id.btn_only_wifi_refresh);
            final View setNet = page.getView().findViewById(R.id.btn_quku_set_net), toLocal = page.getView().findViewById(R.id.btn_quku_to_local);
            assertTrue(waitFor(() -> refresh.isShown()));
            assertEquals("刷新", refresh.getText().toString());
            assertFalse(setNet.isShown() || toLocal.isShown());
            ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
            // The adapter is read through its declared field by reflection; setAccessible lets the
            // test read it whatever its visibility.
            final java.lang.reflect.Field f = AppRecommendFragment.class.getDeclaredField("mAppRecommendListAdapter");
            f.setAccessible(true);
            assertTrue(waitFor(() -> f.get(page) != null && ((AppRecommendListAdapter) f.get(page)).getCount() > 0));
            assertFalse(refresh.isShown() || setNet.isShown() || toLocal.isShown());
            AppRecommendListAdapter list = (AppRecommendListAdapter) f.get(page);
            // The row is built straight from the adapter with a detached ListView as parent, so
            // its download view can be clicked without the page laying the list out.
            View row = list.getView(0, null, new ListView(main));
            View download = row.findViewById(R.id.tv_app_recom_download);
            download.performClick();
            final String pkg = UserManager.getAppRecomMgr().getCurrentApp();
            assertNotNull(pkg);
            assertTrue(waitFor(() -> UserManager.getAppRecomMgr().getState(pkg) == AppDownType.DOWNLOADED));
            Intent install = shadowOf(main).getNextStartedActivity();
            // Other activities may have been started before, so started intents are skipped until
            // the first ACTION_VIEW one, whose type must be the package-archive type.
            while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
                install = shadowOf(main).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop();
        }
    }
}
