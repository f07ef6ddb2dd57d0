/*
 * Drives the game hall's download flow against a local stub server. A tap on the detail page's
 * button, or on hot-list entries, starts a download. The tests then poll the game download
 * manager's downloaded list until the task for game 7001 shows up. They check the APK request in
 * the server log, the saved file, the installer intent and the status-bar notification. The first
 * test then fakes the install through the shadow package manager and a PACKAGE_ADDED broadcast,
 * and follows the button to a run action and to the downloads tab.
 */
package cn.zenrevik.mod.gamehall;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.hallIndex;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.openHall;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.top;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.GameDetailFragment;
import cn.zenrevik.ui.gamehall.GameHallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadMgrImplTest {

    // The detail page's button downloads the game's APK, hands it to the installer and offers it in the status bar; once added, the game runs and the downloads page lists it.
    @Test
    public void detailButtonDownloadsAndInstalls() throws Exception {
        // The stub server is stopped in the finally block, so a failed assertion does not leave it
        // running for the next test.
        StubServer server = StubServer.start(0);
        try {
            // Both tests connect the play service binding before they open any screen or reach a
            // manager through UserManager.
            cn.zenrevik.service.PlayServiceBinding.connect();
            // from the main screen (the install notification opens over it)
            cn.zenrevik.player.activities.MainActivity main = cn.zenrevik.player.activities.StartSupport.startMain();
            GameHallActivity act = openHall(main);
            // Game 7001 is the id that the downloaded-list search, the notification lookup and the
            // second test all key on.
            GameDetailFragment detail = cn.zenrevik.ui.gamehall.GameHallActivityTest.openDetail(act, 7001);
            // The click only starts the download and nothing is awaited here, so completion is
            // found by polling the downloaded list below.
            detail.getView().findViewById(R.id.game_detail_opt).performClick();
            // A one-element array lets the lambda given to waitFor hand the found task out,
            // because locals captured by a lambda must be effectively final.
            final cn.zenrevik.base.bean.UrlDownloadTask[] done = new cn.zenrevik.base.bean.UrlDownloadTask[1];
            assertTrue(waitFor(() -> {
                // The list holds UrlDownloadTask objects whose extra field is the GameInfo, so
                // each entry is cast twice to compare ids. If several tasks match, the last one
                // wins.
                for (Object o : UserManager.getGameDownloadMgr().getDownloadedList()) {
                    cn.zenrevik.base.bean.UrlDownloadTask t = (cn.zenrevik.base.bean.UrlDownloadTask) o;
                    if (((GameInfo) t.extra).mId == 7001) {
                        done[0] = t;
                    }
                }
                return done[0] != null;
            }));
            cn.zenrevik.base.bean.UrlDownloadTask task = done[0];
            // The server log must contain the APK path for game 7001, and the file at the task's
            // local path must be non-empty.
            assertTrue(server.requests.contains("file.tunebox.example/apk/7001.apk"));
            assertTrue(new java.io.File(task.localPath).length() > 0);
            Intent install = null;
            // Polls for up to 30 seconds in 50 ms steps, calling waitFor with an always-true
            // condition between sleeps, and stops as soon as the hall has started an activity. If
            // none is started, install stays null and the next line throws.
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && install == null; ) {
                Thread.sleep(50);
                waitFor(() -> true);
                install = shadowOf(act).getNextStartedActivity();
            }
            // The installer intent must be a VIEW of the package-archive MIME type, and its data
            // path must be exactly the downloaded task's local file.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(task.localPath, install.getData().getPath());
            // the status bar offers the install too
            android.app.NotificationManager nm = (android.app.NotificationManager) act.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // The notification is fetched under id 7001, the same number as the game id.
            assertEquals("点击安装 Beat Tapper", shadowOf(shadowOf(nm).getNotification(7001)).getContentTitle().toString());

            // the package is added: the notification goes, the button offers to run the game
            android.content.pm.PackageInfo added = new android.content.pm.PackageInfo();
            added.packageName = "example.games.beattapper";
            added.versionName = "1.2";
            added.applicationInfo = new android.content.pm.ApplicationInfo();
            added.applicationInfo.packageName = added.packageName;
            shadowOf(act.getPackageManager()).installPackage(added);
            // A MAIN/LAUNCHER ResolveInfo limited to this package lets a launch intent for it
            // resolve to its .Main activity. The button click at the end is checked against this
            // package.
            android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
            launcher.activityInfo = new android.content.pm.ActivityInfo();
            launcher.activityInfo.packageName = added.packageName;
            launcher.activityInfo.name = added.packageName + ".Main";
            shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(added.packageName), launcher);
            // The broadcast carries a package: URI. After it, the button must switch to the run
            // label and notification 7001 must be gone.
            act.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + added.packageName)));
            final android.widget.TextView button = (android.widget.TextView) detail.getView().findViewById(R.id.game_detail_opt);
            assertTrue(waitFor(() -> act.getString(R.string.game_downbtn_run).equals(button.getText().toString())));
            assertEquals(null, shadowOf(nm).getNotification(7001));
            button.performClick();
            assertEquals(added.packageName, shadowOf(act).getNextStartedActivity().getComponent().getPackageName());

            // the downloads page's 已下载 tab lists the game, without the "nothing downloaded" hint
            act.OnClickListener(R.id.game_iv_index_down, null);
            final android.support.v4.app.FragmentManager tabs = top(act).getChildFragmentManager();
            // Pager fragments are tagged android:switcher:<pager id>:<position>, so position 1 is
            // the second tab. The test waits until that fragment has been created.
            assertTrue(waitFor(() -> tabs.findFragmentByTag("android:switcher:" + R.id.down_pager + ":1") != null));
            android.view.View downed = tabs.findFragmentByTag("android:switcher:" + R.id.down_pager + ":1").getView();
            // Exactly one row is expected, the game downloaded in this test, and the empty hint
            // must be GONE.
            assertEquals(1, ((android.widget.ListView) downed.findViewById(R.id.game_down_listview)).getCount());
            assertEquals(android.view.View.GONE, downed.findViewById(R.id.game_list_emptyview).getVisibility());
        } finally {
            server.stop();
        }
    }

    // Two games downloaded from the hall's hot list, one after the other: the installer opens for the first one when it is done.
    @Test
    public void queuedDownloadStillInstallsTheFinishedGame() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            cn.zenrevik.service.PlayServiceBinding.connect();
            GameHallActivity act = openHall(cn.zenrevik.player.activities.StartSupport.startMain());
            // The hot list is searched by visible game name in the hall index fragment's root
            // view.
            android.view.View hot = hallIndex(act).getView();
            // The two taps come back to back, so the second download starts while the first is
            // still under way.
            assertTrue(tapDownload(hot, "Beat Tapper"));
            assertTrue(tapDownload(hot, "Piano Steps"));
            // Both tasks must reach the downloaded list before the installer is looked for.
            assertTrue(waitFor(() -> UserManager.getGameDownloadMgr().getDownloadedList().size() == 2));
            // Holds the local path of game 7001's task. If no task matches, first stays null and
            // the equals check in the loop throws.
            String first = null;
            for (Object o : UserManager.getGameDownloadMgr().getDownloadedList()) {
                cn.zenrevik.base.bean.UrlDownloadTask t = (cn.zenrevik.base.bean.UrlDownloadTask) o;
                if (((GameInfo) t.extra).mId == 7001) {
                    first = t.localPath;
                }
            }
            boolean installed = false;
            // Uses the same 30-second, 50 ms polling as the first test. Every started activity is
            // taken and dropped until one has a data path equal to the first game's file, so
            // unrelated starts do not end the loop.
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !installed; ) {
                Thread.sleep(50);
                waitFor(() -> true);
                Intent started = shadowOf(act).getNextStartedActivity();
                installed = started != null && started.getData() != null && first.equals(started.getData().getPath());
            }
            assertTrue(installed);
        } finally {
            // Deletes all game download tasks before the server stops, so the two tasks do not
            // stay in the manager.
            UserManager.getGameDownloadMgr().delAllTask();
            server.stop();
        }
    }

    /** Taps the download button of the hot list's game with that name. */
    private static boolean tapDownload(android.view.View v, String name) {
        // Depth-first search of the view tree. A match is a left or right recommendation name
        // whose text equals name; from it the search climbs to the nearest ancestor holding the
        // matching download button, clicks that button and returns true. It returns false when
        // nothing in the subtree matches.
        if ((v.getId() == R.id.game_tv_recom_left_name || v.getId() == R.id.game_tv_recom_right_name)
                && name.equals(((android.widget.TextView) v).getText().toString())) {
            // A left-column name pairs with the left download button and a right-column name with
            // the right one.
            int down = v.getId() == R.id.game_tv_recom_left_name ? R.id.game_tv_recom_left_down : R.id.game_tv_recom_right_down;
            android.view.View row = v;
            // Stopping at the nearest ancestor that contains the button picks the button next to
            // this name rather than one in another entry.
            while (row.findViewById(down) == null) {
                row = (android.view.View) row.getParent();
            }
            row.findViewById(down).performClick();
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (tapDownload(((android.view.ViewGroup) v).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
