package cn.zenrevik.ui.mine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.database.KuwoDatabaseHelper;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.Init;
import cn.zenrevik.service.local.LocalService;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test start for the tests that begin on the main screen: the launcher starts the app, then the main screen opens. */
public final class MainScreen {

    private MainScreen() {
    }

    /** Idles the main looper (and real background threads) until the condition holds or 30 s pass (a busy machine). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Whether the top page (FragmentControl's) is of this type with its view made: what a test waits for before reading the page. */
    public static boolean onTop(Class<? extends Fragment> type) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        return type.isInstance(top) && top.getView() != null;
    }

    /** Signs in through the account server as this user and waits until the app reads it signed in. */
    public static void signIn(String name, String password) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setPassword(password);
        UserManager.getUserInfoMgr().doLogin(user);
        assertTrue(waitFor(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN));
    }

    /** Taps the right button of a title bar (KwTitleBar: its right panel's first child) as a user does: once it is on screen. */
    public static void tapTitleRight(View titleBar) throws Exception {
        final View right = ((ViewGroup) ((ViewGroup) titleBar).getChildAt(1)).getChildAt(0);
        if (!waitFor(() -> right.isShown() && right.getWidth() > 0 && right.getHeight() > 0)) {
            throw new AssertionError("the title bar shows no right button");
        }
        right.performClick();
        idle(3);
    }

    /** Copies stubs/server's data folder into this folder, for a test to change before its server answers from it. */
    public static File serverData(File folder) throws IOException {
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
            }
        }
        return folder;
    }

    /** The side menu's text entry (游戏中心, 应用推荐, ...) or grid entry (数字音乐商城, ...) with this title, or null. */
    public static View sideMenuEntry(Activity main, String title) {
        for (int id : new int[] {R.id.layout_other_menus, R.id.layout_menus}) {
            ViewGroup entries = (ViewGroup) main.findViewById(id);
            for (int i = 0; i < entries.getChildCount(); i++) {
                TextView text = (TextView) entries.getChildAt(i).findViewById(id == R.id.layout_menus ? R.id.title_menu_tiem : R.id.tv_title);
                if (text != null && title.contentEquals(text.getText())) {
                    return entries.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Opens the side menu with the title bar's menu button (Back first over the pages opened on
     * the tabs) and taps its entry with this title as a user does: once the menu is open and the
     * entry is shown at its place in it, sized.
     */
    public static void tapSideMenu(MainActivity main, String title) throws Exception {
        FragmentControl control = FragmentControl.getInstance();
        for (int i = 0; i < 3 && control.getTopFragment() != control.getMainControl().getCurrentTab(); i++) {
            control.closeFragmentSync();
            idle(2);
        }
        final View button = main.findViewById(R.id.tab_menu_img);
        if (!waitFor(() -> button.isShown() && button.getWidth() > 0)) {
            throw new AssertionError("the title bar shows no menu button");
        }
        button.performClick();
        final View[] entry = new View[1];
        if (!waitFor(() -> (entry[0] = sideMenuEntry(main, title)) != null && main.getMenuDrawer().isMenuVisible()
                && entry[0].isShown() && entry[0].getWidth() > 0 && entry[0].getHeight() > 0
                && entry[0].getGlobalVisibleRect(new Rect()))) {
            throw new AssertionError("the side menu shows no " + title);
        }
        entry[0].performClick();
        idle(3);
    }

    public static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void bind(Class<? extends Service> type) {
        Intent intent = new Intent(App.getInstance(), type);
        Service service = Robolectric.buildService(type, intent).create().get();
        Shadows.shadowOf(App.getInstance()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(App.getInstance(), type), service.onBind(intent));
    }

    /**
     * What EntryActivity's start does before it opens the main screen (App.init, the database,
     * Init.initOnce), then MainActivity opens.
     */
    public static MainActivity start() throws Exception {
        StartSupport.useNativeGraphicsFirst();
        App.getInstance().init(App.getInstance(), true, "EntryActivity", null);
        KuwoDatabaseHelper.getInstance();
        // Android binds the services the app declares; Robolectric is told which ones they are.
        bind(LocalService.class);
        bind(RemoteService.class);
        Field started = EntryActivity.class.getDeclaredField("mainStarted");
        started.setAccessible(true);
        started.setBoolean(null, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Init.initOnce(main);
        idle(10);
        // Tests share one process: a user signed in by an earlier test signs out first.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            UserManager.getUserInfoMgr().doLogout(0);
            idle(3);
        }
        // The start opens the show list over the tabs (MainCheckTask); the user goes Back to them.
        FragmentControl control = FragmentControl.getInstance();
        for (int i = 0; i < 3 && control.getTopFragment() != control.getMainControl().getCurrentTab(); i++) {
            control.closeFragmentSync();
            idle(2);
        }
        return main;
    }
}
