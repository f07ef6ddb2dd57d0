package cn.zenrevik.mod.tools;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;

/**
 * One sample of the download speed: fetches the file named by the "test" section's
 * test_speed_url setting and logs size, time and rate. Without that setting nothing is measured.
 * Blocking, so it runs off the main thread.
 */
public class SpeedTest {
    private static final String TAG = "SpeedTest";

    public void test() {
        String url = ConfigManager.getStringValue("test", "test_speed_url", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        long start = System.currentTimeMillis();
        HttpResponse2 response = new HttpClient2().get(url);
        long time = Math.max(1, System.currentTimeMillis() - start);
        StringBuilder sb = new StringBuilder();
        sb.append("NET:").append(NetworkStateUtil.getNetworkTypeName());
        sb.append("|URL:").append(url);
        if (response != null && response.isOk() && response.data != null) {
            int size = response.data.length;
            sb.append("|SIZE:").append(size);
            sb.append("|TIME(ms):").append(time);
            sb.append("|SPEED(KB/s):").append(size * 1000L / 1024 / time);
            sb.append("|IP:").append(response.serverIP);
        } else {
            sb.append("|FAILED:").append(response == null ? "" : response.errorDescribe);
        }
        AppLogger.logInfo(TAG, sb.toString());
    }
}
