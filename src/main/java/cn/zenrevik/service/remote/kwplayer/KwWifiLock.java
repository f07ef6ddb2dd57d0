package cn.zenrevik.service.remote.kwplayer;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zenrevik.player.App;

/**
 * Keeps wifi awake while something plays, so a song fetched over wifi goes on with the screen
 * off. lock and unLock may be called any number of times.
 */
final class KwWifiLock {
	private static WifiManager.WifiLock wifiLock;

	private KwWifiLock() {
	}

	static synchronized void lock() {
		try {
			if (wifiLock == null) {
				WifiManager wm = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (wm == null) {
					return;
				}
				wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "KwWifiLock");
				wifiLock.setReferenceCounted(false);
			}
			wifiLock.acquire();
		} catch (Exception e) {
		}
	}

	static synchronized void unLock() {
		try {
			if (wifiLock != null && wifiLock.isHeld()) {
				wifiLock.release();
			}
		} catch (Exception e) {
		}
	}
}
