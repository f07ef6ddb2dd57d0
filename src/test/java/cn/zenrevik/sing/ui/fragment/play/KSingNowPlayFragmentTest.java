package cn.zenrevik.sing.ui.fragment.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.ui.fragment.main.KSingMainFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingUserFragment;
import cn.zenrevik.ui.comment.CommentListFragment;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Playing a work from the karaoke feed opens the now-playing page, fetches the work once its address is known and plays it, the singer is followed (关注 clear of the floating ad) from it and unfollowed on their page; a comment posted on its comment page is listed there (and after reopening), two flowers sent show with their giver; the work is collected and reported from the more dialog; reopened, it shows its counts, giver, listeners and collected mark at once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the page is laid out as a user sees it
public class KSingNowPlayFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The main thread uses native graphics first (two threads doing so at once abort: README).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void workIsPlayedAndCollected() throws Exception {
        // The device has its storage card (the play service looks at its start).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = MainScreen.start();
        MainScreen.signIn("tester", "secret1");
        // The device is on Wi-Fi (on mobile data it would first ask), and its media player knows the fetched work (20 s).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        playFromFeed(main, "River Song");
        final KSingNowPlayFragment page = (KSingNowPlayFragment) FragmentControl.getInstance().getTopFragment();
        // Play is asked for at once; the play page's answer gives the work's address, which is fetched and played.
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> {
            Object now = UserManager.getPlayControl().getNowPlayingContent();
            return now instanceof KSingPlayProduction
                    && ((KSingPlayProduction) now).playUrl != null && ((KSingPlayProduction) now).playUrl.endsWith("/work/9004.wav");
        }));
        assertTrue(server.requests.toString().contains("ksingnew/work/play.htm?wid=9004"));
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        assertTrue(server.requests.toString().contains("file.tunebox.example/work/9004.wav"));
        // 播放/暂停 shows its picture.
        assertTrue(MainScreen.waitFor(() -> shown(page.getView().findViewById(R.id.ksing_nowplay_play)) != null));
        // Follow: the tester doesn't follow QQ Tester (follows.txt), so 关注 shows; a tap follows and hides it.
        assertTrue(MainScreen.waitFor(() -> page.likeLayout.getVisibility() == View.VISIBLE));
        assertEquals("关注", ((TextView) page.likeLayout.findViewById(R.id.tv_like_label)).getText().toString());
        page.likeLayout.performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> page.likeLayout.getVisibility() == View.GONE));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Unfollow on the singer's page (from the singer's name), which shows the follow the server keeps.
        page.userName.performClick();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingUserFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null));
        final View singer = FragmentControl.getInstance().getTopFragment().getView();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> singer.findViewById(R.id.followed) != null
                && singer.findViewById(R.id.followed).getVisibility() == View.VISIBLE));
        singer.findViewById(R.id.follow_btn).performClick();
        assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> singer.findViewById(R.id.followed).getVisibility() == View.GONE));
        FragmentControl.getInstance().closeFragmentSync();
        assertTrue(MainScreen.waitFor(() -> page.likeLayout.getVisibility() == View.VISIBLE));

        // Nobody gave it flowers, nor commented on it, nor collected it: the flower section asks for the first, the comment section is hidden.
        assertTrue(MainScreen.waitFor(() -> texts(page).contains("还没有人送花，快来送第一朵吧")));
        assertEquals("0", ((TextView) page.getView().findViewById(R.id.product_message_num)).getText().toString());
        assertEquals(0, page.getCurrentProduction().isCollection);

        // 评论: a comment posted on the work's comment page is listed on now playing, newest first, with the count.
        page.getView().findViewById(R.id.send_comment).performClick();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof CommentListFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null));
        View comments = FragmentControl.getInstance().getTopFragment().getView();
        ((EditText) find(comments, EditText.class)).setText("Lovely river, lovely song");
        ((Button) find(comments, Button.class)).performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> "评论发表成功".equals(ShadowToast.getTextOfLatestToast())));
        FragmentControl.getInstance().closeFragmentSync();
        assertTrue(MainScreen.waitFor(() -> texts(page).contains("Lovely river, lovely song")));
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.product_message_num)).getText().toString());

        // 送花 twice, one flower each (the tester's level allows one a time): each refresh shows the work's flowers in all.
        for (int sent = 1; sent <= 2; sent++) {
            page.getView().findViewById(R.id.send_flowers).performClick();
            assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()));
            Dialog flowers = ShadowDialog.getLatestDialog();
            assertEquals("1", ((EditText) flowers.findViewById(R.id.tv_flower_number)).getText().toString());
            flowers.findViewById(R.id.layout_give_flower).performClick();
            final String given = String.valueOf(sent);
            assertTrue(server.requests.toString(), MainScreen.waitFor(() ->
                    given.equals(((TextView) page.getView().findViewById(R.id.product_flower_num)).getText().toString())));
        }
        assertEquals("送花成功", ShadowToast.getTextOfLatestToast());
        // The flower section: 2 in all, one giver's cell reading 2; then the comment section (1, the tester's).
        assertTrue(texts(page).toString(), String.join("|", texts(page)).startsWith("|2|2|1|Tester|"));
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.product_message_num)).getText().toString());

        // Collect: the server keeps it and the page marks the work collected (its button's picture changes).
        Bitmap uncollected = shown(page.collectionButton);
        assertNotNull(uncollected);
        page.collectionButton.performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> page.getCurrentProduction().isCollection == 1));
        Bitmap collected = shown(page.collectionButton);
        assertNotNull(collected);
        assertFalse(collected.sameAs(uncollected));
        assertTrue(server.requests.toString().contains("ksingnew/work/collection.htm?wid=9004&uid=10001"));

        // More: 举报, then the reasons; 色情低俗 reports the work as type 1.
        page.getView().findViewById(R.id.Nowplay_BtnMore).performClick();
        assertTrue(MainScreen.waitFor(() -> buttons().equals(Arrays.asList("举报"))));
        ((KwDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getView(0, null, null).performClick();
        assertTrue(MainScreen.waitFor(() -> buttons().equals(Arrays.asList("色情低俗", "广告骚扰", "政治敏感", "其他"))));
        ((KwDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getView(0, null, null).performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> server.requests.toString()
                .contains("ksingnew/work/report.htm?uid=10001&sid=")));
        assertTrue(server.requests.toString().contains("&wid=9004&type=1&"));

        // Reopened from the feed, before any flower is sent, the work shows what the server keeps: 收听 45 / 鲜花 2 / 评论 1,
        // the flower section (2, the tester's cell 2), the comment section (1, the tester's), listeners (no 还没有人听过), collected.
        FragmentControl.getInstance().closeFragmentSync();
        playFromFeed(main, "River Song");
        final KSingNowPlayFragment again = (KSingNowPlayFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> texts(again).contains("Lovely river, lovely song")
                && "2".equals(((TextView) again.getView().findViewById(R.id.product_flower_num)).getText().toString())));
        assertEquals("45", ((TextView) again.getView().findViewById(R.id.product_listen_num)).getText().toString());
        assertEquals("1", ((TextView) again.getView().findViewById(R.id.product_message_num)).getText().toString());
        String shown = String.join("|", texts(again));
        assertTrue(shown, shown.startsWith("|2|2|1|Tester|") && !shown.contains("还没有人听过"));
        assertEquals(1, again.getCurrentProduction().isCollection);
        assertTrue(shown(again.collectionButton).sameAs(collected));
    }

    /** The picture this image button shows now (none: null). */
    private static Bitmap shown(View button) {
        Drawable d = ((ImageView) button).getDrawable();
        d = d == null ? null : d.getCurrent();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Opens the karaoke tab and taps the feed's work of this name. */
    private static void playFromFeed(MainActivity main, String name) throws Exception {
        main.getMainController().setCurrentTab(MainController.Pages.KSING.ordinal());
        final KSingMainFragment home = (KSingMainFragment) main.getMainController().getCurrentTab();
        assertTrue(MainScreen.waitFor(() -> home.mAdapter != null && home.mAdapter.getCount() > 5));
        for (int i = 0; i < home.mAdapter.getCount(); i++) {
            GridView grid = (GridView) home.mAdapter.getView(i, null, null).findViewById(R.id.ksing_online_square);
            for (int j = 0; grid != null && j < grid.getAdapter().getCount(); j++) {
                if (name.equals(((KSingProduction) grid.getAdapter().getItem(j)).getTitle())) {
                    grid.performItemClick(grid.getAdapter().getView(j, null, grid), j, j);
                    assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingNowPlayFragment));
                    return;
                }
            }
        }
        throw new AssertionError("the feed has no " + name);
    }

    /** The texts now playing shows below its header, row by row as the list scrolls them in. */
    private static List<String> texts(KSingNowPlayFragment page) {
        List<String> out = new ArrayList<String>();
        ListAdapter rows = page.sectionAdapter;
        for (int i = 0; i < rows.getCount(); i++) {
            collect(rows.getView(i, null, null), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof GridView) {
            for (int i = 0; i < ((GridView) view).getAdapter().getCount(); i++) {
                collect(((GridView) view).getAdapter().getView(i, null, (GridView) view), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first view of this type under root. */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The words on the buttons of the dialog on top. */
    private static List<String> buttons() {
        List<String> out = new ArrayList<String>();
        if (ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ListAdapter a = ((KwDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                out.add(((TextView) a.getView(i, null, null)).getText().toString());
            }
        }
        return out;
    }
}
