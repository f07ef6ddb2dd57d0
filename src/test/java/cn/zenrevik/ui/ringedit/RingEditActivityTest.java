package cn.zenrevik.ui.ringedit;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.ringedit.uilib.CheapSoundFile;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The ring editor opens a song, saves the chosen part as a ring and cuts it to set as the ringtone, kept in the ring folder. */
@RunWith(RobolectricTestRunner.class)
public class RingEditActivityTest {

    /** An MP3 of 400 frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz: about 10 s). */
    private static File song() throws Exception {
        // The path is always the same, so each call overwrites the earlier file; the third test
        // renames the file away between calls, so each call yields a fresh file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < 400; i++) {
            // 400 frames of 417 bytes make 166,800 bytes; past the three header bytes every byte
            // is zero except byte 9.
            byte[] f = new byte[417];
            f[0] = (byte) 0xFF;
            f[1] = (byte) 0xFB;
            f[2] = (byte) 0x90;
            // Byte 9 cycles through 0 to 63, so neighbouring frames differ in content.
            f[9] = (byte) (i % 64);
            out.write(f);
        }
        out.close();
        return file;
    }

    /**
     * Depth-first search that returns the first view whose tag equals the given one; a boxed int
     * matches an Integer tag through equals, and the tag argument must not be null.
     */
    private static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the step while the main queue takes no posts from other threads, so the loading dialog
     * it shows gets its first frame (its window) before the work's result comes back, as on a
     * device where the work takes longer than a frame.
     */
    private static <T> T showingFirst(java.util.concurrent.Callable<T> step) throws Exception {
        synchronized (Looper.getMainLooper().getQueue()) {
            T result = step.call();
            ShadowLooper.idleMainLooper();
            return result;
        }
    }

    /** Stands in for the system's media provider: keeps the rows inserted. */
    public static class MediaStandIn extends ContentProvider {
        /**
         * The values passed to insert, in order; the first test reads them back to check what was
         * written for the ringtone.
         */
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count after adding, so the first insert yields id 1, which the
            // ringtone URI check expects as its trailing /audio/media/1.
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }

    @Test
    public void cutsSavesAndSetsRingtone() throws Exception {
        ShadowChoreographer.setFrameDelay(Duration.ZERO); // the main looper runs without its clock moving
        PlayServiceBinding.deviceWithCard();
        App.getInstance().init(null, true, "test", null);
        PlayServiceBinding.releaseBuild();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingEditActivity.class)
                .putExtra(RingEditActivity.EXTRA_TO, RingEditActivity.TO_EDIT)
                .putExtra(RingEditActivity.EXTRA_PATH, song().getPath())
                .putExtra(RingEditActivity.EXTRA_NAME, "Morning Light")
                .putExtra(RingEditActivity.EXTRA_ARTIST, "Anna Vale");
        RingEditActivity activity = showingFirst(() -> Robolectric.buildActivity(RingEditActivity.class, intent).setup().get());
        TextView length = (TextView) activity.findViewById(R.id.tv_music_length);
        // The length label gets text once the file is read, and the "load file" fragment is gone
        // once loading ends; both waits must pass before the layout heights are checked.
        assertTrue(waitFor(() -> length.getText().length() > 0));
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("load file") == null));
        // the editor is laid out on screen: length, waveform and buttons have their room
        assertTrue(length.getHeight() > 0 && activity.findViewById(R.id.waveform).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.btn_ring_save).getHeight() > 0);

        activity.findViewById(R.id.btn_ring_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertNotNull(save);
        // Confirming the save dialog must leave exactly one non-empty file in folder 13, which the
        // wait below polls for.
        showingFirst(() -> save.findViewById(R.id.ok_btn).performClick());
        File ringDir = new File(PathUtils.getDir(13));
        assertTrue(waitFor(() -> ringDir.listFiles() != null && ringDir.listFiles().length == 1
                && ringDir.listFiles()[0].length() > 0));
        // the loading dialog goes before the next step shows it again
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("load file") == null));
        // The cut is parsed back from disk; since it comes from the 400-frame source, it must hold
        // between 1 and 400 frames.
        CheapSoundFile cut = CheapSoundFile.create(ringDir.listFiles()[0].getPath(), null);
        assertTrue(cut.getNumFrames() > 0 && cut.getNumFrames() <= 400);

        MediaStandIn media = Robolectric.setupContentProvider(MediaStandIn.class, "media");
        activity.findViewById(R.id.btn_ring_set_ring).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // The ringtone choice in the type dialog is found by its tag,
        // RingtoneManager.TYPE_RINGTONE, and clicked under showingFirst, as this step shows the
        // loading dialog again.
        showingFirst(() -> withTag(types.getWindow().getDecorView(), RingtoneManager.TYPE_RINGTONE).performClick());
        // the ringtone's file is kept in the ring folder (the cut's folder 9 is emptied at exit)
        ContentResolver resolver = activity.getContentResolver();
        assertTrue(waitFor(() -> Settings.System.getString(resolver, Settings.System.RINGTONE) != null));
        String set = Settings.System.getString(resolver, Settings.System.RINGTONE);
        assertTrue(set, set.startsWith("content://media/") && set.endsWith("/audio/media/1"));
        assertEquals(1, media.rows.size());
        ContentValues row = media.rows.get(0);
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The expected path is folder 13 plus artist, a hyphen, title and a trailing 1; together
        // with the saved cut, that makes two files in the folder.
        File ring = new File(PathUtils.getDir(13) + "Anna Vale-Morning Light1.mp3");
        assertEquals(ring.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(ring.length() > 0);
        assertEquals(2, ringDir.listFiles().length);
        assertEquals(0, new File(PathUtils.getDir(9)).list().length);
    }

    @Test
    public void pausedDuringACallStaysPausedWhenTheCallEnds() throws Exception {
        // Same setup as the first test but without name or artist extras, since only playback is
        // checked here.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        PlayServiceBinding.deviceWithCard();
        App.getInstance().init(null, true, "test", null);
        PlayServiceBinding.releaseBuild();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingEditActivity.class)
                .putExtra(RingEditActivity.EXTRA_TO, RingEditActivity.TO_EDIT)
                .putExtra(RingEditActivity.EXTRA_PATH, song().getPath());
        RingEditActivity activity = showingFirst(() -> Robolectric.buildActivity(RingEditActivity.class, intent).setup().get());
        TextView length = (TextView) activity.findViewById(R.id.tv_music_length);
        assertTrue(waitFor(() -> length.getText().length() > 0));
        // The editor fragment is fetched by its tag so the test can read its player's state
        // directly.
        RingEditFragment editor = (RingEditFragment) activity.getSupportFragmentManager().findFragmentByTag("RingEditFragment");
        ImageView play = (ImageView) activity.findViewById(R.id.btn_ring_play);
        play.performClick();
        assertTrue(editor.mPlayer.isPlaying());

        // a call rings, the user taps pause, the call ends: the ring stays paused and the button shows play
        TelephonyManager phone = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Each call-state change is followed by idling the main looper, so work it posts runs
        // before the next step.
        ShadowLooper.idleMainLooper();
        play.performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        // The second click, made while the call rings, is the pause; once the call ends the player
        // must still be stopped, and the button drawable must come from ring_play_selector.
        assertFalse(editor.mPlayer.isPlaying());
        assertEquals(R.drawable.ring_play_selector, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deletingARingAboveThePlayingOneKeepsItsMark() throws Exception {
        PlayServiceBinding.deviceWithCard();
        App.getInstance().init(null, true, "test", null);
        PlayServiceBinding.releaseBuild();
        File ringDir = new File(PathUtils.getDir(13));
        ringDir.mkdirs();
        File older = new File(ringDir, "Anna Vale-Morning Light.mp3");
        File newer = new File(ringDir, "Anna Vale-River Song.mp3");
        // The older file is dated far back, so its modification time falls before the newer one's;
        // the list then shows it second, as the row checks below assume.
        assertTrue(song().renameTo(older) && song().renameTo(newer) && older.setLastModified(1000000000000L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingEditActivity.class)
                .putExtra(RingEditActivity.EXTRA_TO, RingEditActivity.TO_MAIN);
        RingEditActivity activity = Robolectric.buildActivity(RingEditActivity.class, intent).setup().get();
        // Clicking the list entry on the main ring page opens the ring list; the wait ends once
        // that list shows both files.
        activity.findViewById(R.id.ring_main_list).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.ring_list_view) != null
                && ((ListView) activity.findViewById(R.id.ring_list_view)).getAdapter().getCount() == 2));
        ListView list = (ListView) activity.findViewById(R.id.ring_list_view);

        // the older ring (second row) plays; the newer one above it is deleted
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.music_menu_delete).performClick();
        // Confirms the delete dialog; the list then shrinks to a single row.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anna Vale-Morning Light.mp3", ((TextView) row.findViewById(R.id.ring_item_name)).getText().toString());
        // The surviving row moved from position 1 to 0, and its play-state view must still be
        // visible there.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ring_item_play_state).getVisibility());
    }
}
