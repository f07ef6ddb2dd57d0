package cn.zenrevik.mod.popularizepolicy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.zenrevik.base.bean.online.PopuItem;
import cn.zenrevik.player.App;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The promotion card draws by weight and drops apps already installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OnlinePopularizePolicyTest {

    @Test
    public void installedAppsAreDroppedFromTheDraw() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "heavy.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "heavy.installed";
        installed.applicationInfo.flags = 0;
        shadowOf(context.getPackageManager()).installPackage(installed);

        OnlinePopularizePolicy policy = OnlinePopularizePolicy.getInstance();
        Field ctx = OnlinePopularizePolicy.class.getDeclaredField("mContext");
        ctx.setAccessible(true);
        ctx.set(policy, context);
        policy.loadSuccess("[{\"app\":\"heavy.installed\",\"weight\":1000},"
                + "{\"app\":\"light.new\",\"weight\":1}]");

        for (int i = 0; i < 20; i++) {
            PopuItem item = policy.display();
            assertEquals("light.new", item.getPackageName());
        }
    }
}
