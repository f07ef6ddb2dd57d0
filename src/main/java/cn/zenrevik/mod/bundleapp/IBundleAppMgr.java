/*
 * Contract for a lifecycle-managed bundle app manager that processes, downloads, lists and counts
 * bundle apps and saves user info.
 */
package cn.zenrevik.mod.bundleapp;

import cn.zenrevik.app.core.Lifecycle;

import java.util.List;

public interface IBundleAppMgr extends Lifecycle {
    void procBundleApp(List retItem);

    boolean download(BundleAppItem bundleItem);

    List getBundleApp();

    int getBundleAppNum();

    void saveUserInfo();

    String getPackageName(long bdID, boolean isMc);
}
