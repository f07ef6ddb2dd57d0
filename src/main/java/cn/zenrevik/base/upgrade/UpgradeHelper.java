/*
 * Checks for an update off the main thread. It fetches the update config text, reads its "version"
 * field and compares that with AppEnvironment.appVersion. One of three fixed messages is then
 * posted to the main looper as a short toast.
 */
package cn.zenrevik.base.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.player.App;

/**
 * "Check for a new version": asks the server's update config and tells the user whether a newer
 * version than this one ({"version": "..."}) is offered.
 */
public final class UpgradeHelper {

    private UpgradeHelper() {
    }

    public static void checkNewVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = new HttpClient2().fetchText(UrlManagerUtils2.getUpdateConfigUrl(), "UTF-8");
                String message;
                // A null reply gets a message of its own, apart from the no-newer-version one.
                if (text == null) {
                    message = "\u68c0\u67e5\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
                } else {
                    String version = null;
                    try {
                        // Text that is not JSON, or has no "version" field, leaves version null
                        // and falls to the last message.
                        version = new JSONObject(text).optString("version", null);
                    } catch (JSONException e) {
                        // no version offered
                    }
                    // Only an offered version strictly greater than the running one picks the
                    // message naming it.
                    if (version != null && compare(version, AppEnvironment.appVersion) > 0) {
                        message = "\u53d1\u73b0\u65b0\u7248\u672c " + version;
                    } else {
                        message = "\u5df2\u662f\u6700\u65b0\u7248\u672c";
                    }
                }
                final String shown = message;
                // The toast is posted to the main looper rather than shown from this worker
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getInstance(), shown, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "UpgradeHelper").start();
    }

    /** Compares dotted version numbers ("8.5.2" &gt; "8.5.10" is false). */
    private static int compare(String a, String b) {
        // Numbers are compared part by part: "8.5.10" against "8.5.2" gives 8=8, 5=5, then 10>2,
        // so the result is 1.
        String[] x = a.split("\\.");
        // A null b becomes "", whose single empty part parses as 0.
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // The shorter list is padded with 0, so "8.5" equals "8.5.0".
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
