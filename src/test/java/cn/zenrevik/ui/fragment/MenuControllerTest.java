package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.settings.SleepTimerSettingFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** S3: the side menu opens, and its items open their screens (sleep timer, settings, ring edit). */
@RunWith(RobolectricTestRunner.class)
public class MenuControllerTest {

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        MainActivity main = StartSupport.startMain();
        FragmentControl control = FragmentControl.getInstance();
        control.showMenu();
        idle();
        assertTrue(main.getMenuDrawer().isMenuVisible());
        View menus = main.findViewById(R.id.layout_menus);
        // the menu's grid is laid out in the drawer, inside the screen
        int[] at = new int[2];
        menus.getLocationInWindow(at);
        View screen = main.getWindow().getDecorView();
        assertTrue(menus.getHeight() > 0 && at[1] + menus.getHeight() <= screen.getHeight() && at[0] >= 0);
        menus.findViewById(2).performClick();
        idle();
        assertEquals(SleepTimerSettingFragment.class.getName(), control.getTopFragmentName());
        assertFalse(main.getMenuDrawer().isMenuVisible());

        control.showMenu();
        idle();
        main.findViewById(R.id.setting_layout).performClick();
        idle();
        assertEquals(SettingsFragment.class.getName(), control.getTopFragmentName());

        control.showMenu();
        idle();
        menus.findViewById(4).performClick();
        assertEquals("cn.zenrevik.ui.ringedit.RingEditActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }
}
