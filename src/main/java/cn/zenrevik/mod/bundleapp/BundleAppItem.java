/*
 * Describes one app offered for bundled download: title, package, APK URL, expiry, and flags for
 * selection, install state and the weight draw. isInstalled and isShowOfWeight compute a result
 * and also store it in the public field of the same name. BundleAppMgrImpl.getBundleApp later
 * reads those stored fields without recomputing.
 */
package cn.zenrevik.mod.bundleapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.player.App;

public class BundleAppItem
{

    public BundleAppItem()
    {
        title = null;
        packageName = null;
        apkURL = null;
        expires = null;
        describe = null;
        isSelected = true;
        weight = 0;
        isInstalled = false;
        isShowOfWeight = true;
    }

    /**
     * Asks PackageManager for the package. NameNotFoundException and NullPointerException both
     * count as not installed.
     */
    public boolean isInstalled()
    {
        PackageInfo packageinfo;
        boolean installed;
        try
        {
            packageinfo = App.getInstance().getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            packageinfo = null;
        }
        catch(NullPointerException nullpointerexception1)
        {
            packageinfo = null;
        }
        installed = packageinfo != null;
        isInstalled = installed;
        return isInstalled;
    }

    /**
     * True only when weight is strictly greater than the drawn number. Weight 30 shows against a
     * draw of 29 and hides against a draw of 30.
     */
    public boolean isShowOfWeight(int drawnWeight)
    {
        isShowOfWeight = false;
        if(weight > drawnWeight)
            isShowOfWeight = true;
        return isShowOfWeight;
    }

    public boolean isValid()
    {
        return isValid(new DateTime());
    }

    /**
     * Valid only when expires is set and still after the given time, and both apkURL and
     * packageName are non-empty.
     */
    public boolean isValid(DateTime datetime)
    {
        if(expires == null)
            return false;
        if(datetime == null)
            return false;
        if(!datetime.before(expires))
            return false;
        if(TextUtils.isEmpty(apkURL))
            return false;
        return !TextUtils.isEmpty(packageName);
    }

    public String title;
    public String packageName;
    public String apkURL;
    public DateTime expires;
    public String describe;
    public boolean isSelected;
    public int weight;
    public boolean isInstalled;
    public boolean isShowOfWeight;
}
