package cn.zenrevik.base.utils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;

/** Start-up work done once the main screen is up: the server config is fetched and kept. */
public final class AppStarter {

    private static final AppStarter INSTANCE = new AppStarter();

    private AppStarter() {
    }

    public static AppStarter getInstance() {
        return INSTANCE;
    }

    /** Fetches the server config on a background thread into the cache ("CONFIG_CACHE", "serverconfig", one day). */
    public void fetchConfigAsync() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = new HttpClient2().fetchBytes(UrlManagerUtils2.getConfigUrl());
                if (data != null) {
                    CacheManager.getInstance().cache("CONFIG_CACHE", 86400, 1, "serverconfig", data);
                }
            }
        }, "AppStarter-config");
        t.setDaemon(true);
        t.start();
    }
}
