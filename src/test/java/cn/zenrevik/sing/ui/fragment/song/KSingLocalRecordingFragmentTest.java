package cn.zenrevik.sing.ui.fragment.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Saved recordings come back from the works database into the local recordings list (a rid of 0 is not stored); a row offers its release. */
@RunWith(RobolectricTestRunner.class)
public class KSingLocalRecordingFragmentTest {

    private static KSingLocalRecord record(long rid, String title, long time) {
        KSingLocalRecord r = new KSingLocalRecord();
        r.setRid(rid);
        r.setTitle(title);
        r.setArtistName("Anna Vale");
        r.setScore(87);
        r.setDuration(20000);
        r.setCompoundTime(time);
        return r;
    }

    @Test
    public void savedRecordingsAreListed() throws Exception {
        MainScreen.start();
        assertTrue(KSingDao.insertRecord(record(1001, "Morning Light", 1000L)));
        assertTrue(KSingDao.insertRecord(record(1002, "River Song", 2000L)));
        assertTrue(KSingDao.insertRecord(record(0, "no song", 3000L)));
        assertEquals(2, KSingDao.countRecords());

        final KSingLocalRecordingFragment fragment = KSingLocalRecordingFragment.newInstance("K歌", "本地录音");
        FragmentControl.getInstance().showSubFrag(fragment, KSingLocalRecordingFragment.class.getName());
        assertTrue(MainScreen.waitFor(() -> fragment.adapter != null));
        assertEquals(2, fragment.adapter.getRecords().size());
        // A row: its title, length and date, score, and the release button, which asks a
        // signed-out user to sign in first.
        android.view.View row = fragment.adapter.getView(0, null, null);
        assertEquals("87分", text(row, R.id.ksing_item_time));
        assertEquals("发布", text(row, R.id.ksing_item_btn));
        row.findViewById(R.id.ksing_item_btn).performClick();
        assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("登录后才能继续，是否现在登录？",
                ((KwDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
    }

    /** A recording saved away from the list joins it as the page shows again, once the list is told: the first touch, laying the rows out in between, finds them matching. */
    @Test
    public void recordingSavedWhileListedJoinsTheList() throws Exception {
        MainScreen.start();
        assertTrue(KSingDao.insertRecord(record(1003, "Night Train", 4000L)));
        final KSingLocalRecordingFragment fragment = KSingLocalRecordingFragment.newInstance("K歌", "本地录音");
        FragmentControl.getInstance().showSubFrag(fragment, KSingLocalRecordingFragment.class.getName());
        assertTrue(MainScreen.waitFor(() -> fragment.adapter != null && list(fragment).getChildCount() > 0));
        final int listed = list(fragment).getCount();
        assertTrue(KSingDao.insertRecord(record(1004, "Blue Hour", 5000L)));
        fragment.onVisibleInViewPager();
        for (int i = 0; i < 40 && fragment.adapter.getCount() == listed && ShadowLooper.shadowMainLooper().isIdle(); i++) {
            Thread.sleep(50);
        }
        list(fragment).onTouchModeChanged(true);
        assertTrue(MainScreen.waitFor(() -> list(fragment).getCount() == listed + 1));
    }

    /** An accompaniment downloaded away from the list joins it as the page shows again, once the list is told: a row tapped in between finds the rows matching. */
    @Test
    public void accompanimentDownloadedWhileListedJoinsTheList() throws Exception {
        MainScreen.start();
        assertTrue(KSingDao.saveAccompany(accompaniment(2001, "Morning Light")));
        final KSingLocalAccompanyFragment fragment = KSingLocalAccompanyFragment.newInstance("K歌", "已点伴奏");
        FragmentControl.getInstance().showSubFrag(fragment, KSingLocalAccompanyFragment.class.getName());
        assertTrue(MainScreen.waitFor(() -> fragment.adapter != null && list(fragment).getChildCount() > 0));
        final int listed = list(fragment).getCount();
        assertTrue(KSingDao.saveAccompany(accompaniment(2002, "River Song")));
        fragment.onVisibleInViewPager();
        for (int i = 0; i < 40 && fragment.adapter.getCount() == listed && ShadowLooper.shadowMainLooper().isIdle(); i++) {
            Thread.sleep(50);
        }
        android.view.View row = list(fragment).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list(fragment).dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        }
        assertTrue(MainScreen.waitFor(() -> list(fragment).getCount() == listed + 1));
    }

    /** The recordings' player paused and played again within a tick reports its position once a tick (200 ms). */
    @Test
    public void playerPausedAndPlayedAgainReportsOnceATick() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(20000, 0));
        cn.zenrevik.sing.d.player.LocalPlayer player = new cn.zenrevik.sing.d.player.LocalPlayer();
        final int[] ticks = {0};
        player.setPositionListener(position -> ticks[0]++);
        assertEquals(0, player.prepare("/sdcard/record.aac"));
        player.start();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the first tick; the next is due in 200 ms
        player.pause();
        player.start();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(7, ticks[0]); // one at each start, then at 200 ... 1000 ms
    }

    private static KSingAccompany accompaniment(long rid, String name) {
        KSingAccompany a = new KSingAccompany();
        a.setRid(rid);
        a.setName(name);
        return a;
    }

    private static ListView list(android.support.v4.app.Fragment page) {
        return (ListView) page.getView().findViewById(R.id.ksing_list_content);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
