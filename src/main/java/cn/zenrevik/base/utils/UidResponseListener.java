/*
 * Handles the uid response. Only the finish callback acts. An OK reply with data advances the
 * fetch time and sets UidFetcher.appUid, which is then also saved to config and to a file.
 */
package cn.zenrevik.base.utils;

import java.io.File;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;

final class UidResponseListener implements HttpListener {
    @Override
    public void IHttpNotifyStart(HttpClient2 client, int contentLength, HttpResponse2 response) {
    }

    @Override
    public void IHttpNotifyProgress(HttpClient2 client, int totalLength, int currentLength, byte[] data, int dataLength) {
    }

    @Override
    public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
    }

    @Override
    public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
        // Failed or empty responses leave appUid null and do not advance the daily throttle, so
        // the next call retries.
        if(response.isOk() && response.data != null) {
            ConfigManager.putLong("appconfig", "appuid_lastget", System.currentTimeMillis(), false);
            String result = response.dataToString();
            if(result == null) {
                UidFetcher.appUid = "";
            } else if(result.toUpperCase().indexOf("ID=") == 0) {
                String uid = result.substring(3);
                UidFetcher.appUid = uid;
                AppLogger.logDebugToFile("UidFetcher", "mUid=" + UidFetcher.appUid);
                ConfigManager.putString("appconfig", "appuid", UidFetcher.appUid, false);
                String path = PathUtils.getDir(12);
                // If the directory lookup yields null, the uid is kept only in config.
                if(path != null) {
                    path += File.separator + "uid.text";
                    FileUtils.writeString(path, uid);
                }
            } else {
                // Any other reply clears appUid to "" and logs the raw text.
                UidFetcher.appUid = "";
                AppLogger.logDebugToFile("UidFetcher", "result=" + result);
            }
        }

    }
}
