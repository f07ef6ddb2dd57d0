/*
 * Robolectric tests that drive the desktop game box screen, DeskIconMainActivity, against a
 * StubServer that each test starts and stops in a finally block. The first test reaches the box
 * the way a user would. It leaves the game hall through the helpers imported from
 * GameHallActivityTest, confirms the dialog, and launches the intent carried by the resulting
 * shortcut broadcast. It then checks the game list, the download centre and the 加速 tab after a
 * simulated install. The second test widens the server's data and checks that the list footer
 * loads the rest.
 */
package com.melretix.icon.ui.activity;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.hallIndex;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.openHall;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.zenrevik.ui.gamehall.GameHallActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeskIconMainActivityTest {

    /**
     * A fresh folder per test, so the games file written in moreShowsTheBoxsLastGames does not
     * leak into other tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Leaving the hall offers the desktop game box; yes makes the shortcut, which opens the box's games;
    // a game downloaded there and installed is listed to accelerate.
    @Test
    public void leavingTheHallMakesTheBoxShortcut() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            GameHallActivity hall = openHall();
            hallIndex(hall);
            // Pressing back in the hall is what raises the dialog; ShadowAlertDialog then returns
            // it as the latest one.
            hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work posted by the positive button, so the shortcut broadcast is recorded
            // before the list is read.
            ShadowLooper.idleMainLooper();
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The last broadcast is taken because the hall may have sent others earlier; the
            // shortcut is expected to be the newest.
            Intent shortcut = sent.get(sent.size() - 1);
            assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
            Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(DeskIconMainActivity.class.getName(), target.getComponent().getClassName());

            // The controller is kept, not just the activity, so the lifecycle can be driven again
            // after the install below.
            org.robolectric.android.controller.ActivityController<DeskIconMainActivity> boxScreen = Robolectric.buildActivity(DeskIconMainActivity.class, target).setup();
            DeskIconMainActivity box = boxScreen.get();
            final ListView list = (ListView) box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "desk_icon_recom_gv"));
            // the two APK games of the server, by downloads (the list's own count holds its header too)
            assertTrue(waitFor(() -> list != null && list.getAdapter() != null
                    && ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0));
            // Unwrapping drops the header and footer, so the count is the games alone: two, with
            // Beat Tapper first.
            ListAdapter games = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            assertEquals(2, games.getCount());
            assertEquals("Beat Tapper", ((com.melretix.icon.bean.AppInfo) games.getItem(0)).mName);

            // Piano Steps downloaded from the box and installed: the 加速 tab lists it, without the empty tip.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            // Waits until the item click has started some activity, the download or installer
            // step, before the package is installed.
            assertTrue(cn.zenrevik.ui.show.ShowRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
            android.content.pm.PackageInfo piano = new android.content.pm.PackageInfo();
            piano.packageName = "example.games.pianosteps";
            piano.applicationInfo = new android.content.pm.ApplicationInfo();
            piano.applicationInfo.packageName = piano.packageName;
            // Registering the package with the shadow PackageManager makes the game appear
            // installed to the box.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(piano);
            // Runs the full restart path so the activity's restart and resume code runs again and
            // sees the newly installed package.
            boxScreen.pause().stop().restart().start().resume(); // back from the installer
            // the download centre lists the game downloaded since the box opened
            box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "ll_game_gift")).performClick();
            ListView down = (ListView) box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "desk_icon_downcenter_lv"));
            assertEquals("Piano Steps", ((com.melretix.icon.bean.Task) down.getAdapter().getItem(0)).mItem.mName);
            android.widget.TextView accTab = (android.widget.TextView) box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "tv_game_acc"));
            assertEquals("加速", accTab.getText().toString());
            // A positive height shows that the tab was laid out and not collapsed.
            assertTrue(accTab.getHeight() > 0);
            box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "ll_game_acc")).performClick();
            final android.widget.GridView acc = (android.widget.GridView) box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "gv_gamelistshow"));
            assertTrue(cn.zenrevik.ui.show.ShowRun.waitFor(() -> acc.getAdapter() != null && acc.getAdapter().getCount() == 1));
            assertEquals("Piano Steps", ((com.melretix.icon.bean.LocalAppInfo) acc.getAdapter().getItem(0)).getName());
            // The empty tip must be hidden once the accelerate grid holds a game.
            assertFalse(box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "tv_desk_icon_up")).isShown());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    // A box of 12 games shows 10; the list's 更多 shows the other two.
    @Test
    public void moreShowsTheBoxsLastGames() throws Exception {
        File data = cn.zenrevik.ui.mine.MainScreen.serverData(tmp.newFolder("data"));
        FileWriter games = new FileWriter(new File(data, "games.txt"), true);
        for (int i = 1; i <= 10; i++) {
            // The rows are appended to the folder's existing games.txt. The ninth field runs from
            // 99 for Drum Run 1 down to 90 for Drum Run 10, and the test expects Drum Run 10 last,
            // at index 11.
            games.write((7100 + i) + "\tDrum Run " + i + "\t1\tRun to the drums\t4\t1.0\texample.games.drumrun" + i + "\tAndroid\t" + (100 - i) + "\t-\n");
        }
        games.close();
        StubServer server = StubServer.start(0, data);
        try {
            DeskIconMainActivity box = Robolectric.buildActivity(DeskIconMainActivity.class).setup().get();
            box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "ll_game_hot")).performClick();
            final ListView list = (ListView) box.findViewById(com.melretix.icon.util.ResInfoUtil.getResIdByName(box, "id", "desk_icon_recom_gv"));
            // The wrapped adapter is kept so the same object can be re-counted after the footer
            // click: 10 before, 12 after.
            final ListAdapter games12 = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            assertTrue(waitFor(() -> games12.getCount() > 0));
            // The last position of the full adapter is the footer. Its first child is the button
            // that loads the remaining games.
            android.view.ViewGroup footer = (android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            footer.getChildAt(0).performClick();
            // Lets the load posted by the footer click finish before the count is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(12, games12.getCount());
            assertEquals("Drum Run 10", ((com.melretix.icon.bean.AppInfo) games12.getItem(11)).mName);
        } finally {
            server.stop();
        }
    }
}
