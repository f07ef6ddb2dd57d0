/*
 * Robolectric test of the first-run bundle screen. It checks that the list offers one partner app,
 * and that ticking it and tapping the continue button queues one request with the system
 * DownloadManager. The request is then read back through Robolectric's download manager shadow.
 */
package cn.zenrevik.ui.guide;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.startedApp;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.top;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BundleFragmentTest {

    // The bundled partner apps (raw bundleapp) are offered on first run; a ticked one is downloaded.
    @Test
    public void tickedPartnerAppIsDownloaded() throws Exception {
        // The shared helper brings the app up before BundleActivity is built.
        startedApp();
        BundleActivity act = Robolectric.buildActivity(BundleActivity.class).setup().get();
        // Runs the work posted during setup, so the fragment and its list are in place before they
        // are read.
        ShadowLooper.idleMainLooper();
        // The fragment is looked up by the tag "BundleActivity"; under any other tag this lookup
        // yields null.
        BundleFragment f = (BundleFragment) act.getSupportFragmentManager().findFragmentByTag("BundleActivity");
        ListView list = (ListView) f.getView().findViewById(R.id.guide_bundle_above_list);
        // Exactly one row, matching the single partner app the bundle data offers.
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter, so the test does not depend on the ListView
        // having laid out children; the tick on it has to reach the fragment for the download
        // check below to pass.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.bind_check_btn)).setChecked(true);
        // the continue button under the list, with its word
        TextView go = (TextView) f.getView().findViewById(R.id.guide_normal_bottom_btn);
        assertEquals("开始体验", go.getText().toString());
        // Visible and laid out with a height, as a user would see it, not merely present in the
        // tree.
        assertTrue(go.isShown() && go.getHeight() > 0);
        go.performClick();

        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        // One request, for the one ticked app.
        assertEquals(1, sdm.getRequestCount());
        assertEquals("http://apps.example/partner.apk", shadowOf(sdm.getRequest(0)).getUri().toString());
    }
}

