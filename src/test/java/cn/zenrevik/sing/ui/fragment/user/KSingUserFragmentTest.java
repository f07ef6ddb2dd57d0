package cn.zenrevik.sing.ui.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.player.activities.HeadPictureTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.ui.fragment.sing.SingScreen;
import cn.zenrevik.sing.ui.fragment.play.KSingNowPlayFragment;
import cn.zenrevik.sing.ui.widget.wheel.WheelView;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.mine.MainScreen;

import android.support.v4.view.ViewPager;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.bean.KSingProduction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * On Wi-Fi, another singer's karaoke profile loads with their name, fans and follows counts, and lists their works,
 * and a drag on its header pages turns them or scrolls the profile;
 * the user's personal data is saved and shown on the profile, to others too; the user's photos show on the data page
 * and in the gallery, where photos are added from the album and deleted; a work the user uploads is listed on their
 * profile, opened from the 唱歌 tab, and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class KSingUserFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The device has its storage card (the app looks at it once, at the first start in this process).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the main screen, on Wi-Fi, signed in as the sign-in result handler leaves it (sign-in itself has tests of its own). */
    private static MainActivity startSignedIn() throws Exception {
        MainActivity main = MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server.
        // The phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signIn(10001, "tester");
        return main;
    }

    private static void signIn(int uid, String name) {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setUid(uid);
        user.setSessionId("809633825");
        user.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        UserManager.getUserInfoMgr().updateUserInfo(user);
    }

    @Test
    public void otherSingersProfileLoads() throws Exception {
        startSignedIn();

        KSingNavigator.showUserMain("K歌", "Singer", 10002);
        MainScreen.idle(3);
        final KSingUserFragment fragment = (KSingUserFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> fragment.userInfo != null));
        assertEquals("Singer", fragment.userInfo.getNickName());
        assertEquals("2", fragment.fansCountView.getText().toString());
        assertEquals("1", fragment.attentionCountView.getText().toString());

        // The works tab lists the singer's works from the server.
        final ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.pager);
        final KSingUserProductionFragment works = (KSingUserProductionFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> works.adapter != null && works.adapter.getCount() > 0));
        assertTrue(server.requests.toString().contains("ksingnew/work/userlist.htm?uid=10002&pageNum=1"));
        assertTrue(pager.getHeight() > 0);
        List<Long> wids = new ArrayList<Long>();
        for (int i = 0; i < works.adapter.getCount(); i++) {
            wids.add(((KSingProduction) works.adapter.getItem(i)).getWid());
        }
        assertEquals(Arrays.asList(9002L, 9003L), wids);
    }

    @Test
    public void dragsOnTheProfileHeaderPagesScrollTheProfileAndTurnPages() throws Exception {
        MainActivity main = startSignedIn();
        KSingNavigator.showUserMain("K歌", "Singer", 10002);
        // The header's pages come with the loaded profile.
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingUserFragment.class)
                && FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.ksing_user_pager) != null
                && FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.ksing_user_pager).getHeight() > 0));
        final View profile = FragmentControl.getInstance().getTopFragment().getView();
        final ViewPager header = (ViewPager) profile.findViewById(R.id.ksing_user_pager);
        View drag = profile.findViewById(R.id.kw_drag_layout);
        int[] at = new int[2];
        header.getLocationInWindow(at);
        float x = at[0] + header.getWidth() / 2f, y = at[1] + header.getHeight() / 2f;

        // A finger put on the header's pages and moved left across part of them turns to the second page.
        swipe(main, x, y, -header.getWidth() * 0.4f, 0);
        assertEquals(1, header.getCurrentItem());
        MainScreen.idle(10);

        // Put there again once the page has settled and moved up 150 px, it scrolls the profile up over its header.
        swipe(main, x, y, 0, -150);
        assertTrue("scrollY " + drag.getScrollY(), drag.getScrollY() > 0);
    }

    /** A finger put down at x, y on the screen, moved by dx, dy in ten steps, then lifted. */
    private static void swipe(Activity activity, float x, float y, float dx, float dy) {
        View root = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void personalDataIsSavedAndShown() throws Exception {
        startSignedIn();
        // The side menu's 我 opens the user's own karaoke page; its title bar's pen opens 编辑个人信息.
        KSingNavigator.showUserMain("侧边栏", "我", 10001);
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingUserFragment.class)
                && find(FragmentControl.getInstance().getTopFragment().getView(), KwTitleBar.class) != null));
        final KSingUserFragment profile = (KSingUserFragment) FragmentControl.getInstance().getTopFragment();
        rightOf(find(profile.getView(), KwTitleBar.class), 1).performClick();
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingPersonalDataFragment.class)));
        final View data = FragmentControl.getInstance().getTopFragment().getView();

        // 昵称: an empty one is refused with its reason, then 歌手小明 is saved.
        data.findViewById(R.id.nick_name_rl).performClick();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingEditNickNameFragment));
        final KSingEditNickNameFragment nick = (KSingEditNickNameFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(MainScreen.waitFor(() -> nick.nickNameEdit != null));
        nick.nickNameEdit.setText("");
        nick.getView().findViewById(R.id.right_text).performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(FragmentControl.getInstance().getTopFragment() == nick);
        nick.nickNameEdit.setText("歌手小明");
        nick.getView().findViewById(R.id.right_text).performClick();
        assertTrue(MainScreen.waitFor(() -> "歌手小明".equals(text(data, R.id.nickname))));

        // 性别: 男, confirmed.
        data.findViewById(R.id.gender_rl).performClick();
        assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog));
        ((KwDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getView(0, null, null).performClick();
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(MainScreen.waitFor(() -> "男".equals(text(data, R.id.gender))));

        // 生日: the wheels turned to 1995-03-21.
        data.findViewById(R.id.birthday_rl).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((WheelView) date.findViewById(R.id.year)).setCurrentItem(95);
        ((WheelView) date.findViewById(R.id.month)).setCurrentItem(2);
        ((WheelView) date.findViewById(R.id.day)).setCurrentItem(20);
        date.findViewById(R.id.ok).performClick();
        assertTrue(MainScreen.waitFor(() -> "1995-03-21".equals(text(data, R.id.birthday))));

        // 地区: 广东 on the province wheel, then 广州 on the city wheel beside it.
        data.findViewById(R.id.area_rl).performClick();
        WheelView provinces = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class);
        provinces.setCurrentItem(Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.province_item)).indexOf("广东"));
        ViewGroup wheels = (ViewGroup) provinces.getParent();
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.city_guangdong)).indexOf("广州"));
        // The buttons above the wheels: cancel, OK.
        ((ViewGroup) ((ViewGroup) wheels.getParent()).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(MainScreen.waitFor(() -> "广东 广州".equals(text(data, R.id.region))));

        // 个人简介.
        data.findViewById(R.id.brief_rl).performClick();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingEditIndividualResumeFragment));
        final KSingEditIndividualResumeFragment resume = (KSingEditIndividualResumeFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(MainScreen.waitFor(() -> resume.resumeEdit != null));
        resume.resumeEdit.setText("爱唱歌的小明");
        rightOf(find(resume.getView(), KwTitleBar.class), 0).performClick();
        assertTrue(MainScreen.waitFor(() -> "爱唱歌的小明".equals(text(data, R.id.brief))));

        // Back on the profile, which shows them.
        find(data, KwTitleBar.class).getChildAt(0).performClick();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() == profile));
        assertEquals("歌手小明", profile.nameView.getText().toString());
        assertEquals("星座：白羊座", profile.constellationView.getText().toString());
        assertEquals("简介：爱唱歌的小明", profile.introView.getText().toString());
        assertEquals("地区：广东 广州", profile.locationView.getText().toString());

        // The server keeps them: Singer sees them on this user's page.
        FragmentControl.getInstance().closeFragmentSync();
        signIn(10002, "singer@example.com");
        KSingNavigator.showUserMain("K歌", "歌手小明", 10001);
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingUserFragment));
        final KSingUserFragment seen = (KSingUserFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> seen.userInfo != null));
        assertEquals("歌手小明", seen.nameView.getText().toString());
        assertEquals(1, seen.userInfo.getGender());
        assertEquals("星座：白羊座", seen.constellationView.getText().toString());
        assertEquals("简介：爱唱歌的小明", seen.introView.getText().toString());
        assertEquals("地区：广东 广州", seen.locationView.getText().toString());
    }

    @Test
    public void februaryBirthdayOffersOnlyItsDays() throws Exception {
        startSignedIn();
        KSingNavigator.showPersonalData();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingPersonalDataFragment));
        final View data = FragmentControl.getInstance().getTopFragment().getView();

        // 生日: the wheels turned to 1995-02-10.
        data.findViewById(R.id.birthday_rl).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((WheelView) date.findViewById(R.id.year)).setCurrentItem(95);
        ((WheelView) date.findViewById(R.id.month)).setCurrentItem(1);
        ((WheelView) date.findViewById(R.id.day)).setCurrentItem(9);
        date.findViewById(R.id.ok).performClick();
        assertTrue(MainScreen.waitFor(() -> "1995-02-10".equals(text(data, R.id.birthday))));

        // Opened again on it, the day wheel turned up past the 1st wraps to February's last day.
        data.findViewById(R.id.birthday_rl).performClick();
        date = ShadowDialog.getLatestDialog();
        ((WheelView) date.findViewById(R.id.day)).setCurrentItem(-1);
        date.findViewById(R.id.ok).performClick();
        assertTrue(MainScreen.waitFor(() -> "1995-02-28".equals(text(data, R.id.birthday))));
    }

    @Test
    public void photosAreAddedAndDeleted() throws Exception {
        MainActivity main = startSignedIn();
        // The phone's album app answers a pick (Robolectric's device has no apps).
        ResolveInfo album = new ResolveInfo();
        album.activityInfo = new ActivityInfo();
        album.activityInfo.packageName = "com.example.album";
        album.activityInfo.name = "com.example.album.Pick";
        Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), album);
        File picture = new File(main.getFilesDir(), "album.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3f8fd0);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // The data page shows the photos' thumbnails (one per work in works.txt); 相册 opens the
        // gallery: the add tile, then the photo.
        KSingNavigator.showPersonalData();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingPersonalDataFragment));
        final KSingPersonalDataFragment data = (KSingPersonalDataFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> data.thumbnailLayout != null
                && data.thumbnailLayout.getChildCount() == 1));
        assertTrue(server.requests.toString().contains("US_NEW/acme/upload/load-photos?uid=10001&"));
        final KSingGalleryFragment gallery = openGallery(data, 2);
        assertEquals("http://file.tunebox.example/pic/photo/9001.png", ((KSingPhoto) gallery.adapter.getItem(1)).getUrl());

        // Two photos picked from the album, cropped (确定) and uploaded: each a new tile.
        for (int added = 1; added <= 2; added++) {
            gallery.gridView.getChildAt(0).performClick();
            assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()));
            ((KwDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getView(1, null, null).performClick();
            ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            main.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            HeadPictureTest.confirmCrop(main);
            final int tiles = 2 + added;
            assertTrue(server.requests.toString(), MainScreen.waitFor(() -> gallery.gridView.getChildCount() == tiles));
        }
        assertTrue(server.requests.toString().contains("US_NEW/acme/login/upload/upload-photo?uid=10001&sid=809633825&"));

        // 完成: the data page shows the three photos the server now serves; the gallery again.
        gallery.getView().findViewById(R.id.right_text).performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> data.thumbnailLayout.getChildCount() == 3));
        final KSingGalleryFragment again = openGallery(data, 4);
        assertEquals("http://file.tunebox.example/pic/photo/30002.jpg", ((KSingPhoto) again.adapter.getItem(1)).getUrl());

        // A long press shows the tiles' delete buttons; a tap on the first photo's deletes it.
        final View tile = again.gridView.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        again.gridView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        MainScreen.idle(10);
        again.gridView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(MainScreen.waitFor(() -> again.gridView.getChildAt(1).findViewById(R.id.delete_btn).isShown()));
        again.gridView.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> again.gridView.getChildCount() == 3));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        again.getView().findViewById(R.id.right_text).performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> data.thumbnailLayout.getChildCount() == 2));
    }

    @Test
    public void uploadedWorkIsListedAndPlays() throws Exception {
        MainActivity main = startSignedIn();
        // Signed in through the account server, whose session the upload names.
        UserManager.getUserInfoMgr().doLogout(0);
        MainScreen.idle(3);
        MainScreen.signIn("tester", "secret1");
        // The media player knows the fetched work (20 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Tester publishes from 本地录音 a saved take of over a minute.
        SingScreen.publishSavedTake(main, server);

        // The 唱歌 tab's user row reads 作品 2; a tap opens Tester's profile: 2个作品, works.txt's and the upload.
        main.getMainController().setCurrentTab(MainController.Pages.KSING.ordinal());
        final View[] count = new View[1];
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> main.getMainController().getCurrentTab().getView() != null
                && (count[0] = main.getMainController().getCurrentTab().getView().findViewById(R.id.tv_ksing_production_count)) != null
                && count[0].isShown() && "2".equals(((TextView) count[0]).getText().toString())));
        main.getMainController().getCurrentTab().getView().findViewById(Integer.MAX_VALUE).performClick();
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingUserFragment.class)
                && FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.pager) != null));
        final ViewPager pager = (ViewPager) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.pager);
        final KSingUserProductionFragment works = (KSingUserProductionFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> works.listView != null && works.listView.getChildCount() == 3
                && works.listView.getChildAt(2).isShown()));
        assertEquals("2个作品", text(works.listView, R.id.pan_square_lable_textview));
        ArrayList<View> shown = new ArrayList<View>();
        works.listView.getChildAt(2).findViewsWithText(shown, "Long Road", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        // A tap on it opens now playing, which fetches the upload and plays it.
        works.listView.performItemClick(works.listView.getChildAt(2), 2, works.listView.getItemIdAtPosition(2));
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingNowPlayFragment));
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> {
            Object now = UserManager.getPlayControl().getNowPlayingContent();
            return now instanceof KSingPlayProduction
                    && ((KSingPlayProduction) now).playUrl != null && ((KSingPlayProduction) now).playUrl.endsWith("/work/20001.wav");
        }));
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
    }

    /** 相册 on the data page opens the gallery, which shows this many tiles (the add tile, then the photos). */
    private static KSingGalleryFragment openGallery(KSingPersonalDataFragment data, final int tiles) throws Exception {
        data.getView().findViewById(R.id.gallery_rl).performClick();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingGalleryFragment));
        final KSingGalleryFragment gallery = (KSingGalleryFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(MainScreen.waitFor(() -> gallery.gridView != null && gallery.gridView.getChildCount() == tiles));
        return gallery;
    }

    /** The first view of this type below root, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A title bar's right text button (0) or icon (1). */
    private static View rightOf(KwTitleBar bar, int which) {
        return ((ViewGroup) bar.getChildAt(1)).getChildAt(which);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
