package cn.zenrevik.ui.nowplay;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static cn.zenrevik.ui.online.library.LibraryRecommendFragmentTest.songRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.mine.fragment.LocalFragment;
import cn.zenrevik.ui.mine.fragment.LocalMusicFragment;
import cn.zenrevik.ui.online.library.LibraryRecommendFragmentTest;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * Songs played from a singer's list (their MVs marked there), the mini player opens now playing, which shows
 * the song and the singer's picture, drives play mode and next, and opens similar songs; its menu plays the
 * listed song's MV on a page of its own, where a tap on the video hides or shows the bars. With a local song, 下载 is
 * disabled and shows its greyed picture; a button held down shows its pressed one.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayFragmentTest {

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
    public void miniPlayerOpensNowPlaying() throws Exception {
        PlayServiceBinding.deviceWithCard();
        File card = new File(Environment.getExternalStorageDirectory(), "Music");
        card.mkdirs();
        Files.write(new File(card, "Beta Tone.mp3").toPath(), new byte[200 * 1024]); // the start's scan finds it
        MainActivity main = StartSupport.startMain();
        PlayServiceBinding.deviceWithCard();
        PlayServiceBinding.releaseBuild();
        // the start's Unicom check (UnicomProxyUtils.stopProxy) sets the HTTP proxy to none
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        // the singer's pictures are fetched over mobile data too
        ConfigManager.setBoolValue("", "artist_big_picture_enable", true, false);
        ConfigManager.setBoolValue("", "2g3g_fecth_artist_big_picture_enable", true, false);
        // 乐库, a singer, 单曲: the rows of her songs with an MV (1001, 1002) bear the MV mark; a row plays her songs
        ListView songs = LibraryRecommendFragmentTest.firstSingerSongs(main);
        assertEquals(View.VISIBLE, songRow(songs, 1002).findViewById(R.id.online_music_mv_flag).getVisibility());
        assertEquals(View.GONE, songRow(songs, 1003).findViewById(R.id.online_music_mv_flag).getVisibility());
        Thread.sleep(1000); // past the list's one-second guard against double taps
        songRow(songs, 1001).performClick();
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        // the singer's picture, fetched before now playing opens, stands behind the lyrics
        assertTrue(waitFor(() -> UserManager.getLyricsMgr().getBackgroundPic() != null));
        Bitmap picture = UserManager.getLyricsMgr().getBackgroundPic();

        main.findViewById(R.id.clickview).performClick();
        assertTrue(waitFor(() -> MainScreen.onTop(NowPlayFragment.class)));
        NowPlayFragment now = (NowPlayFragment) FragmentControl.getInstance().getTopFragment();
        TextView title = (TextView) now.getView().findViewById(R.id.Nowplay_Title);
        assertTrue(waitFor(() -> title.getText().toString().contains("Morning Light")));
        ImageView behind = (ImageView) now.getView().findViewById(R.id.Nowplay_BKImge);
        assertTrue(waitFor(() -> behind.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) behind.getDrawable()).getBitmap() == picture));
        // a finger at 60 % of the progress bar seeks to 60 % of the song; the bar then follows the play position
        SeekBar bar = (SeekBar) now.getView().findViewById(R.id.Nowplay_Progress);
        float x = bar.getPaddingLeft() + 0.6f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertTrue(waitFor(() -> Math.abs(UserManager.getPlayControl().getCurrentPos() - 36000) < 1000));
        assertTrue(MainScreen.waitFor(() -> UserManager.getPlayControl().getCurrentPos() > 40000
                && Math.abs(bar.getProgress() * 1.0 / bar.getMax() - UserManager.getPlayControl().getCurrentPos() / 60000.0) < 0.02));

        int mode = UserManager.getPlayControl().getPlayMode();
        shown(now.getView().findViewById(R.id.Nowplay_BtnPlayMode)).performClick();
        assertEquals((mode + 1) % 4, UserManager.getPlayControl().getPlayMode());
        UserManager.getPlayControl().setPlayMode(2);
        View next = shown(now.getView().findViewById(R.id.Nowplay_BtnNext));
        next.performClick(); // within 500 ms of the last click: dropped
        PlayServiceBinding.idle(300);
        assertEquals(0, UserManager.getPlayControl().getNowPlayMusicIndex());
        Thread.sleep(300);
        next.performClick();
        assertTrue(waitFor(() -> UserManager.getPlayControl().getNowPlayMusicIndex() == 1));
        assertTrue(title.getText().toString(), waitFor(() -> title.getText().toString().contains("River Song")));

        // the singer's head picture is kept
        assertTrue(waitFor(() -> UserManager.getLyricsMgr().getHeadPic() != null));
        assertTrue(server.requests.toString().contains("artistpicserver.tunebox.example/star/"));

        // similar songs: the other songs of the singer and the lists holding the song
        Thread.sleep(500); // past the buttons' 500 ms guard
        shown(now.getView().findViewById(R.id.Nowplay_BtnSimilar)).performClick();
        assertTrue(waitFor(() -> MainScreen.onTop(SimilarSongFragment.class)));
        ListView similar = (ListView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.list_music);
        assertTrue(waitFor(() -> similar.getVisibility() == View.VISIBLE && similar.getAdapter().getCount() > 0));
        // the rows' words stand out from the page
        int page = ((ColorDrawable) ((View) similar.getParent().getParent()).getBackground()).getColor();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < similar.getAdapter().getCount(); i++) {
            texts(similar.getAdapter().getView(i, null, similar), texts, page);
        }
        assertTrue(texts.toString(), texts.toString().contains("Morning Light") && texts.toString().contains("Night Train"));
        assertTrue(texts.toString(), texts.toString().contains("Show Picks"));
        assertFalse(texts.toString(), texts.toString().contains("River Song"));

        // the menu's MV (over mobile data, past the data warning) plays the song's MV over the whole page
        FragmentControl.getInstance().closeFragment(); // similar songs closed now playing: open it again
        main.findViewById(R.id.clickview).performClick();
        assertTrue(waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof NowPlayFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null));
        Thread.sleep(500);
        shown(FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.Nowplay_BtnMore)).performClick();
        GridView menu = (GridView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1);
        assertTrue(waitFor(() -> menu.getChildCount() > 0)); // each cell shown has a picture above its word
        for (int i = 0; i < menu.getChildCount(); i++) {
            assertNotNull(((ImageView) ((ViewGroup) menu.getChildAt(i)).getChildAt(0)).getDrawable());
        }
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItemId(i) == 2) { // MV
                menu.performItemClick(null, i, 2);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.mid_btn).performClick();
        assertTrue(waitFor(() -> MainScreen.onTop(MVFragment.class)));
        ViewGroup video = (ViewGroup) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.mv_video_view);
        View mv = (View) video.getParent();
        assertTrue(waitFor(() -> video.getChildCount() == 1));
        SurfaceView surface = (SurfaceView) video.getChildAt(0); // the device makes its surface
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(waitFor(() -> mv.findViewById(R.id.playBufferingAnimPanel).getVisibility() != View.VISIBLE));
        assertEquals("River Song-Anna Vale", ((TextView) mv.findViewById(R.id.mv_title)).getText().toString());
        assertEquals(0xff000000, ((ColorDrawable) mv.getBackground()).getColor());
        assertEquals(mv.getHeight(), video.getHeight());
        assertEquals(0, mv.findViewById(R.id.mv_title_layout).getTop());
        assertEquals(mv.getHeight(), mv.findViewById(R.id.mv_control_layout).getBottom());
        // a tap on the video hides the bars, another shows them
        tap(mv);
        assertEquals(View.INVISIBLE, mv.findViewById(R.id.mv_title_layout).getVisibility());
        assertEquals(View.INVISIBLE, mv.findViewById(R.id.mv_control_layout).getVisibility());
        tap(mv);
        assertEquals(View.VISIBLE, mv.findViewById(R.id.mv_title_layout).getVisibility());
        assertEquals(View.VISIBLE, mv.findViewById(R.id.mv_control_layout).getVisibility());
        // 下载 on a full card says so; with room again, 下载 offers the MV's quality
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        View mvDownload = mv.findViewById(R.id.mv_down);
        mvDownload.performClick();
        assertEquals("剩余空间不足，请清理后再试", ShadowToast.getTextOfLatestToast());
        PlayServiceBinding.deviceWithCard();
        mvDownload.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.item_quailty_name) != null));
        ShadowDialog.getLatestDialog().dismiss();
        shown(mv.findViewById(R.id.mv_btnreturn)).performClick();
        assertTrue(waitFor(() -> MainScreen.onTop(NowPlayFragment.class)));

        // The menu's lyric search finds the lyrics asked for; several finds are listed, each row in sight, to pick one
        Thread.sleep(500);
        shown(FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.nowplay_lyric_pic)).performClick();
        Thread.sleep(500);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Nowplay_BtnSearchLyric).performClick();
        KwDialog search = (KwDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_lyric_songname_edit)).setText("Paper Boats");
        ((EditText) search.findViewById(R.id.search_lyric_singer_edit)).setText("Leo Marsh");
        search.getOkButton().performClick();
        assertTrue(waitFor(() -> lyricsHold("Paper boats along the pier")));
        // the stand-in's lyric search finds one lyric at most: two finds come as the lyrics module tells them
        lyricFinds(new String[][] {{"Morning Light", "Anna Vale"}, {"Long Road", "Kai Lin"}});
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != search));
        KwDialog found = (KwDialog) ShadowDialog.getLatestDialog();
        ListView rows = (ListView) ((ViewGroup) found.findViewById(R.id.content_holder1)).getChildAt(0);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        assertEquals("Kai Lin-Long Road", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        found.getOkButton().performClick();
        assertTrue(waitFor(() -> lyricsHold("Long road under an open sky")));
        // a later list confirmed with no row picked gives its first find
        lyricFinds(new String[][] {{"Paper Boats", "Leo Marsh"}, {"Morning Light", "Anna Vale"}});
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != found));
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(waitFor(() -> lyricsHold("Paper boats along the pier")));

        // a local song from 本地歌曲 on now playing: 下载, disabled, shows its picture; a finger held on 模式 shows its pressed one
        FragmentControl.getInstance().closeFragment();
        // the start's scan runs 5 s in, on the main looper's clock
        assertTrue(MainScreen.waitFor(() -> UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName()).size() == 1));
        JumperUtils.JumpToLocalMusic();
        assertTrue(waitFor(() -> MainScreen.onTop(LocalMusicFragment.class)
                && ((LocalFragment) ((LocalMusicFragment) FragmentControl.getInstance().getTopFragment()).getFragments().get(0)).getView() != null));
        ListView local = (ListView) ((LocalFragment) ((LocalMusicFragment) FragmentControl.getInstance().getTopFragment()).getFragments().get(0))
                .getView().findViewById(R.id.listview_music);
        assertTrue(waitFor(() -> local.getChildCount() > 0 && local.getChildAt(0).isShown()));
        assertEquals("Beta Tone", ((TextView) local.getChildAt(0).findViewById(R.id.list_music_name)).getText().toString());
        local.performItemClick(local.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> UserManager.getPlayControl().getNowPlayingMusic().isLocalFile()));
        Thread.sleep(600); // past the mini player's 500 ms guard
        main.findViewById(R.id.clickview).performClick();
        assertTrue(waitFor(() -> MainScreen.onTop(NowPlayFragment.class)));
        View playing = FragmentControl.getInstance().getTopFragment().getView();
        View download = playing.findViewById(R.id.Nowplay_BtnDownLoad);
        assertTrue(waitFor(() -> !download.isEnabled()));
        shown(download);
        ImageView playMode = (ImageView) shown(playing.findViewById(R.id.Nowplay_BtnPlayMode));
        android.graphics.drawable.Drawable normal = playMode.getDrawable().getCurrent();
        long t = SystemClock.uptimeMillis();
        playMode.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(playMode.isPressed() && shown(playMode) != null && playMode.getDrawable().getCurrent() != normal);
    }

    /** The lyrics module tells of these finds (song, singer) as a lyric search's answer. */
    private static void lyricFinds(String[][] songs) {
        List<LyricsDefine.LyricsListItem> finds = new ArrayList<>();
        for (String[] find : songs) {
            LyricsDefine.LyricsListItem item = new LyricsDefine.LyricsListItem();
            item.songName = find[0];
            item.artist = find[1];
            item.url = UrlManagerUtils2.getSimpleLyricUrl(find[0], find[1]);
            finds.add(item);
        }
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS, new Message2<LyricObserver>() {
            @Override
            public void call() {
                ob.ILyricObserver_SearchList(LyricsDefine.DownloadStatus.SUCCESS, finds);
            }
        });
    }

    private static boolean lyricsHold(String line) {
        ILyrics lyrics = UserManager.getLyricsMgr().getLyrics();
        return lyrics != null && lyrics.getAllSentences().contains(line);
    }

    /** A button of the page as a user sees it: on screen, sized, its picture showing. */
    private static View shown(View button) {
        android.graphics.drawable.Drawable picture = ((ImageView) button).getDrawable();
        assertTrue(button + " shown", button.isShown() && button.getWidth() > 0 && button.getHeight() > 0 && picture != null
                && picture.getCurrent() != null && picture.getCurrent().getIntrinsicWidth() > 0);
        return button;
    }

    /** A finger down and up in the middle of the view, then past the double-tap wait. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void texts(View view, StringBuilder out, int page) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
            assertTrue(((TextView) view).getText().toString(), ((TextView) view).getCurrentTextColor() != page);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out, page);
            }
        }
    }
}
