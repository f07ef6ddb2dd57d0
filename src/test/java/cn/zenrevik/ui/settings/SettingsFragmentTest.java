package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.widget.wheel.WheelView;
import cn.zenrevik.sing.ui.widget.wheel.adapters.AbstractWheelTextAdapter;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static int titledRows(View v) {
        if (v instanceof KwSettingItem) {
            return ((TextView) ((KwSettingItem) v).getChildAt(0)).getText().length() > 0 ? 1 : 0;
        }
        int n = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += titledRows(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    /** What this wheel shows at this row. */
    private static String wheelRow(WheelView wheel, int index) throws Exception {
        java.lang.reflect.Field f = WheelView.class.getDeclaredField("viewAdapter");
        f.setAccessible(true);
        return ((TextView) ((AbstractWheelTextAdapter) f.get(wheel)).getItem(index, null, null)).getText().toString();
    }

    /** Closes settings and opens them again with the side menu's 设置: the push row of the new page. */
    private static KwSettingItem reopenedPush(Activity main) throws Exception {
        FragmentControl.getInstance().closeFragmentSync();
        FragmentControl.getInstance().showMenu();
        MainScreen.idle(5);
        main.findViewById(R.id.setting_layout).performClick();
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(SettingsFragment.class)));
        return (KwSettingItem) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.push_msg);
    }

    /** Each row shows its title; push times read 08:30-22:30 on a fresh install and their wheels two digits; the push switch turns push off and on, and 取消 in the time dialog leaves it off; settings switches are kept; desktop-lyric lock follows desktop lyrics; download-while-playing stays VIP-only. */
    @Test
    public void switchesAreKeptAndVipGateHolds() throws Exception {
        ConfigManager.setBoolValue("vip", "vip_on", true, false);
        Activity main = MainScreen.start();
        JumperUtils.JumpToSettings();
        MainScreen.idle(5);
        SettingsFragment settings = (SettingsFragment) FragmentControl.getInstance().getTopFragment();
        View root = settings.getView();
        // Each of the 18 rows shows its title.
        assertEquals(18, titledRows(root));
        assertEquals("锁屏显示", ((TextView) ((KwSettingItem) root.findViewById(R.id.lockscreen)).getChildAt(0)).getText().toString());

        KwSettingItem push = (KwSettingItem) root.findViewById(R.id.push_msg);
        assertEquals("消息推送 08:30-22:30", ((TextView) push.getChildAt(0)).getText().toString());
        assertTrue(push.isShown() && push.getWidth() > 0 && push.getHeight() > 0);
        push.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView hour = (WheelView) dialog.findViewById(R.id.passw_1);
        WheelView minute = (WheelView) dialog.findViewById(R.id.passw_2);
        assertEquals("08", wheelRow(hour, hour.getCurrentItem()));
        assertEquals("30", wheelRow(minute, minute.getCurrentItem()));
        assertEquals("10", wheelRow(hour, 10));
        ShadowDialog.getLatestDialog().dismiss();
        // A tap on the switch turns push off (plain title, stored off, and so on reopening); a second turns it on and opens the time dialog.
        View pushSwitch = push.getChildAt(1);
        assertTrue(pushSwitch.isShown() && pushSwitch.getWidth() > 0);
        pushSwitch.performClick();
        assertEquals("消息推送", ((TextView) push.getChildAt(0)).getText().toString());
        assertFalse(push.getCheckedStatus() || CfgStore.getBoolean(settings.getActivity(), "need_push_msg", true));
        push = reopenedPush(main);
        assertEquals("消息推送", ((TextView) push.getChildAt(0)).getText().toString());
        push.getChildAt(1).performClick();
        assertTrue(push.getCheckedStatus() && ShadowDialog.getLatestDialog().isShowing());
        // 取消 there leaves push off: switch, stored flag, and the reopened page's plain title and switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertFalse(push.getCheckedStatus() || CfgStore.getBoolean(main, "need_push_msg", true));
        push = reopenedPush(main);
        root = FragmentControl.getInstance().getTopFragment().getView();
        assertEquals("消息推送", ((TextView) push.getChildAt(0)).getText().toString());
        assertFalse(push.getCheckedStatus());

        KwSettingItem lock = (KwSettingItem) root.findViewById(R.id.lockscreen);
        boolean before = lock.getCheckedStatus();
        lock.performClick();
        assertEquals(!before, ConfigManager.getBoolValue("", "lock_screen", before));

        KwSettingItem deskLrc = (KwSettingItem) root.findViewById(R.id.desk_lrc);
        if (!deskLrc.getCheckedStatus()) {
            deskLrc.performClick();
        }
        assertTrue(ConfigManager.getBoolValue("", "desk_lrc_enable", false));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lock_desk_lrc).getVisibility());
        deskLrc.performClick();
        assertFalse(ConfigManager.getBoolValue("", "desk_lrc_enable", true));
        assertEquals(View.GONE, root.findViewById(R.id.lock_desk_lrc).getVisibility());

        // Signed out with the VIP switch on: turning it on offers VIP and stores nothing.
        KwSettingItem downWhilePlay = (KwSettingItem) root.findViewById(R.id.download_when_play);
        if (downWhilePlay.getCheckedStatus()) {
            downWhilePlay.performClick();
        }
        ConfigManager.setBoolValue("", "download_when_play_setting_enable", false, false);
        ShadowDialog.reset();
        downWhilePlay.performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(ConfigManager.getBoolValue("", "download_when_play_setting_enable", false));
    }

    /** With only a karaoke recording kept, 清除缓存 offers it for clearing instead of saying there is no cache. */
    @Test
    public void karaokeRecordingAloneCanBeCleared() throws Exception {
        MainScreen.start();
        File dir = new File(PathUtils.getDir(35));
        dir.mkdirs();
        FileOutputStream take = new FileOutputStream(new File(dir, "take.aac"));
        take.write(new byte[2048]);
        take.close();
        JumperUtils.JumpToSettings();
        MainScreen.idle(5);
        ShadowDialog.reset();
        FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.clear_cache).performClick();
        MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null || "无任何缓存".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowDialog.getLatestDialog());
        TextView size = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_info_clear_ksing_localrecord);
        assertEquals("已占用2.00K", size.getText().toString());
    }

    /** On a phone whose system offers the lock-screen music service (in its own package), turning 锁屏显示 on starts that service and turning it off stops it. */
    @Test
    public void lockScreenSwitchStartsSystemLockScreenService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName system = new ComponentName("system.lockscreen", "system.lockscreen.MusicService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(system);
        shadowOf(app.getPackageManager()).addIntentFilterForService(system, new IntentFilter("cn.zenrevik.player.action.MILOCK"));
        ConfigManager.setBoolValue("", "lock_screen", false, false);
        MainScreen.start();
        JumperUtils.JumpToSettings();
        MainScreen.idle(5);
        KwSettingItem lock = (KwSettingItem) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.lockscreen);
        assertFalse(lock.getCheckedStatus());
        lock.performClick();
        assertTrue(MainScreen.waitFor(() -> {
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                if ("cn.zenrevik.player.action.MILOCK".equals(started.getAction()) && "system.lockscreen".equals(started.getPackage())) {
                    return true;
                }
            }
            return false;
        }));
        lock.performClick();
        assertTrue(MainScreen.waitFor(() -> {
            for (Intent stopped = shadowOf(app).getNextStoppedService(); stopped != null; stopped = shadowOf(app).getNextStoppedService()) {
                if ("cn.zenrevik.player.action.MILOCK".equals(stopped.getAction()) && "system.lockscreen".equals(stopped.getPackage())) {
                    return true;
                }
            }
            return false;
        }));
    }
}
