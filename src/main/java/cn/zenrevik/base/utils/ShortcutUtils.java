/*
 * Installs and removes home-screen shortcuts by broadcasting the launcher INSTALL_SHORTCUT and
 * UNINSTALL_SHORTCUT actions, and checks through the launcher's content provider whether one
 * exists. Each create method first sends a removal for the same name, then builds a launch intent
 * to EntryActivity or the calling activity carrying a shortcut_action extra and any payload, and
 * wraps it with name, icon and duplicate=false. Broadcasts go through one of two MainActivity
 * singletons, so the one used must already exist. createPicShortcut leaves the final broadcast to
 * ShortcutPicCallback, which sends it after the picture loads.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShortcutUtils {
    /**
     * Returns silently for a null singer or name. The shortcut reopens EntryActivity with the
     * action and the singer's bundle string; this method and removeLauncherShortcut use the
     * imported show MainActivity, not the player one.
     */
    public static void createSingerShortcut(int action, Singer singer) {

        if (singer == null || singer.getName() == null){
            return;
        }

        // The removal is broadcast before the install, so a shortcut with this name is dropped
        // before the new one is added.
        removeLauncherShortcut(singer.getName());

        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(MainActivity.getInstance(), EntryActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Bundle bundle = new Bundle();
        bundle.putInt("cn.zenrevik.player.shortcut_action", action);
        bundle.putString("cn.zenrevik.player.shortcut_singer", singer.getBundleString());
        shortcutIntent.putExtras(bundle);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许创建多个同名的Shortcut
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, singer.getName());
        Parcelable icon = Intent.ShortcutIconResource.fromContext(MainActivity.getInstance(), R.drawable.showlogo);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        MainActivity.getInstance().sendBroadcast(intent);
    }

    /**
     * Removal matches on the name plus a launch intent for the activity's own class, the same
     * target createActivityShortcut installs.
     */
    public static void removeActivityShortcut(Activity activity, String shortcutName) {
        // 删除Shortcut
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
        Intent shortcutActiv = new Intent();
        shortcutActiv.setClass(activity, activity.getClass());
        shortcutActiv.setAction(Intent.ACTION_MAIN);
        shortcutActiv.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutActiv);
        activity.sendBroadcast(shortcut);
    }

    /**
     * Does nothing where isShortcutSupported is false; the launch intent targets the calling
     * activity's own class rather than EntryActivity.
     */
    public static void createActivityShortcut(Activity activity, String shortcutName, int iconResId) {
        if (!isShortcutSupported()) {
            return;
        }

        removeActivityShortcut(activity, shortcutName);

        Intent intent = new Intent();
        intent.setClass(activity, activity.getClass());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("isShortCut", true); // 加入自己标识判断是否是点击快捷方式启动
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        shortcut.putExtra("duplicate", false); // 设置是否重复创建
        // The icon resource is resolved against the application context.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), iconResId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                intent);
        activity.sendBroadcast(shortcut);
    }

    /**
     * Same removal as removeActivityShortcut, but aimed at EntryActivity and sent through the
     * player MainActivity instance.
     */
    public static void removeMainShortcut(String shortcutName) {
        // 删除Shortcut
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
        Intent shortcutActiv = new Intent();
        shortcutActiv.setClass(cn.zenrevik.player.activities.MainActivity.getInstance(), EntryActivity.class);
        shortcutActiv.setAction(Intent.ACTION_MAIN);
        shortcutActiv.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutActiv);
        cn.zenrevik.player.activities.MainActivity.getInstance().sendBroadcast(shortcut);
    }

    // 创建Shortcut, 如果已存在，不会创建新的
    public static void createMainShortcut(String shortcutName, int action, int iconResId) {
        removeMainShortcut(shortcutName);

        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(cn.zenrevik.player.activities.MainActivity.getInstance(), EntryActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Bundle bundle = new Bundle();
        bundle.putInt("cn.zenrevik.player.shortcut_action", action);
        shortcutIntent.putExtras(bundle);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许创建多个同名的Shortcut
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(cn.zenrevik.player.activities.MainActivity.getInstance(), iconResId);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        cn.zenrevik.player.activities.MainActivity.getInstance().sendBroadcast(intent);
    }

    /**
     * areaInfo must be non-null: its serialized form is passed as shortcut_areaid and its id picks
     * the icon.
     */
    public static void createTemplateAreaShortcut(String shortcutName, int action, TemplateAreaInfo areaInfo) {
        removeMainShortcut(shortcutName);

        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(cn.zenrevik.player.activities.MainActivity.getInstance(), EntryActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Bundle bundle = new Bundle();
        bundle.putInt("cn.zenrevik.player.shortcut_action", action);
        bundle.putString("cn.zenrevik.player.shortcut_areaid", areaInfo.serialize());
        shortcutIntent.putExtras(bundle);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许创建多个同名的Shortcut
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

        int resId;
        // Area ids 1, 2, 3, 6 and 9 each have their own icon; any other id, for example 4, gets
        // the app logo.
        if (areaInfo.getAreaId() == 1L) {
            resId = R.drawable.icon_dj;
        } else if (areaInfo.getAreaId() == 2L) {
            resId = R.drawable.icon_yingshi;
        } else if (areaInfo.getAreaId() == 3L) {
            resId = R.drawable.icon_erge;
        } else if (areaInfo.getAreaId() == 6L) {
            resId = R.drawable.icon_dongman;
        } else if (areaInfo.getAreaId() == 9L) {
            resId = R.drawable.icon_fojiao;
        } else {
            resId = R.drawable.logo;
        }

        Parcelable icon = Intent.ShortcutIconResource.fromContext(cn.zenrevik.player.activities.MainActivity.getInstance(), resId);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        cn.zenrevik.player.activities.MainActivity.getInstance().sendBroadcast(intent);

        // Unlike the other create methods, this one confirms with a toast and records a stat event
        // with the area name and id.
        ToastUtils2.show("已生成桌面快捷方式");

        StatLogger.log(LogAction.TEMPAREAICONCREATE.toString(), "|RETAIN:1|AREA_NAME:" + shortcutName
                + "|AREA_ID:" + areaInfo.getAreaId());
    }

    /**
     * The install broadcast is not sent here; ShortcutPicCallback sends it once SmallPicCache
     * delivers the picture. The bundle carries gid, url, a fixed type of 1 and sdkType for
     * EntryActivity to read.
     */
    public static void createPicShortcut(String shortcutName, int action, String intentUrl, int flagId, String picUrl, String sdkType) {
        removeMainShortcut(shortcutName);

        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(cn.zenrevik.player.activities.MainActivity.getInstance(), EntryActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Bundle bundle = new Bundle();
        bundle.putInt("cn.zenrevik.player.shortcut_action", action);
        bundle.putInt("gid", flagId);
        bundle.putString("url", intentUrl);
        bundle.putInt("type", 1);
        bundle.putString("sdkType", sdkType);
        shortcutIntent.putExtras(bundle);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许创建多个同名的Shortcut
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

        PicFinishListener listener = new ShortcutPicCallback(intent, shortcutIntent);
        // With a null picUrl the removal above still happens but no install broadcast is sent; the
        // toast below shows in both cases.
        if (picUrl != null) {
            SmallPicCache.getPic(picUrl, listener, null, false);
        }

        ToastUtils2.show("已生成桌面快捷方式");
    }

    /**
     * False on tablets, or when the lowercased Build.BRAND exactly equals one of the two listed
     * brands; a mixed-case brand still matches after lowercasing, while a longer brand string that
     * only contains one of them does not.
     */
    public static boolean isShortcutSupported() {
        List<String> denyList = new ArrayList<>();
        denyList.add("meizu");
        denyList.add("xiaomi");

        String brand = Build.BRAND.toLowerCase(Locale.getDefault());
        return !denyList.contains(brand) && !ScreenUtils.isTablet;
    }

    /**
     * Removal counterpart of createSingerShortcut, with the same EntryActivity target and the show
     * MainActivity.
     */
    public static void removeLauncherShortcut(String shortcutName) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
        Intent shortcutActiv = new Intent();
        shortcutActiv.setClass(MainActivity.getInstance(), EntryActivity.class);
        shortcutActiv.setAction(Intent.ACTION_MAIN);
        shortcutActiv.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutActiv);
        MainActivity.getInstance().sendBroadcast(shortcut);
    }
    
    /**
     * Scans every installed package's content providers and returns the authority of the first one
     * whose read or write permission equals the given permission. Returns null when permission is
     * null or nothing matches; which provider wins depends on the order the package manager lists
     * packages.
     */
    public static String getLauncherAuthority(Context context, String permission) {
        String authority = null;

        if (permission == null) {
            return authority;
        }

        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                final ProviderInfo[] providerInfos = packageInfo.providers;
                if (providerInfos != null) {
                    for (ProviderInfo providerInfo : providerInfos) {
                        final String readPermission = providerInfo.readPermission;
                        if (permission.equals(readPermission)) {
                            return providerInfo.authority;
                        }

                        final String writePermission = providerInfo.writePermission;
                        if (permission.equals(writePermission)) {
                            return providerInfo.authority;
                        }
                    }
                }
            }
        }

        return authority;
    }
    
    /**
     * Looks for a row with this title in the launcher's favorites table. With no matching provider
     * the authority depends on the SDK level: below 8 the launcher settings authority, otherwise
     * launcher2.
     */
    public static boolean hasShortcut(Context context, String shortcutName) {
        String permission = "com.android.launcher.permission.READ_SETTINGS";
        String authority = getLauncherAuthority(context, permission);

        String url;
        if (authority == null) {
            if (Build.VERSION.SDK_INT < 8) {
                url = "content://com.android.launcher.settings/favorites?notify=true";
            } else {
                url = "content://com.android.launcher2.settings/favorites?notify=true";
            }
        } else {
            url = "content://" + authority + "/favorites?notify=true";
        }

        // Any failure, such as a missing provider or a denied read, counts as no shortcut, as does
        // a null cursor.
        try {
            Cursor cursor = context.getContentResolver().query(Uri.parse(url),
                    null, "title=?", new String[]{shortcutName}, null);
            if (cursor != null) {
                try {
                    // True when at least one row matched; the cursor is closed in finally before
                    // the result is returned.
                    return cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable th) {
            return false;
        }

        return false;
    }
    
}
