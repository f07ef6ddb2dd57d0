/*
 * Decides whether the installed system build is too old for the lock screen. It reads the version
 * name of a named system package and compares its dotted fields with enableMiuiVersion. The
 * verdict is kept in the static fields info and isBadSystem. While info is set, later calls return
 * the stored answer without asking PackageManager again; a failed lookup leaves info null, so the
 * next call repeats it.
 */
package cn.zenrevik.mod.lockscreen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class LockScreenCompatibilityUtil {

    /**
     * Cached package info. It stays null after a failed lookup, which makes the next call query
     * again.
     */
    static PackageInfo info = null;

    /**
     * Last verdict, returned as it stands once info has been filled.
     */
    static boolean isBadSystem = false;

    static final String enableMiuiVersion = "3.5.3"; // 表示MIUI版本
    static final String enableSdkVersion = "4.1.0"; // 表示SDK版本


    public static boolean isBadSysRom(Context context) {
        if (info == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                info = packageManager.getPackageInfo("miui", 8192);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                String versionName = info.versionName;
                // A usable version name has exactly one dash. For example, "3.4.9-ICS" splits into
                // "3.4.9" and "ICS". Any other shape, such as "3.4.9" with no dash, skips the
                // comparison and ends as not bad.
                String[] subName = versionName.split("-");
                if (subName.length == 2) {
                    // The part before the dash is split on dots into the fields compared below.
                    String[] versions = subName[1].startsWith("ICS") ? subName[0].split("\\.") : subName[0].split("\\.");
                    // 逐位比较版本号，低于要求的版本则为 badRom
                    String[] miuiVers = enableMiuiVersion.split("\\.");
                    // Compares the first three dot fields left to right and stops at the first
                    // larger one. For example, "3.4.9" against "3.5.3" gives 3=3, then 4<5, so it
                    // is bad. A missing or non-numeric field is skipped by the catch.
                    for (int index = 0; index < 3; ++index) {
                        try {
                            int current = Integer.parseInt(versions[index]);
                            int required = Integer.parseInt(miuiVers[index]);
                            if (current < required) {
                                isBadSystem = true;
                                return isBadSystem;
                            }
                            if (current > required) {
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Reached when the version is equal, higher, unparsable or shaped otherwise, or when
            // the package is missing or has no version name; all of these count as a good system.
            isBadSystem = false;
        }
        return isBadSystem;
    }
}
