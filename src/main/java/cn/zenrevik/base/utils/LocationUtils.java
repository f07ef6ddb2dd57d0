/*
 * Manages one location client, a countdown timer that repeats location requests, and the last
 * position persisted in the "location" config section. startLocationClient builds and starts the
 * client and the timer, and the static locationListener is registered on the client to receive
 * fixes. saveLocation writes each position under both the older keys and the "_new" keys.
 * getSavedLocation and loadLocation read those keys back, and stopLocating tears down the client
 * and timer and drops every listener. notifyListeners posts each listener's callback to the
 * observer manager and removes one-shot listeners.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.welcome.KuwoTableScreenAd;
import cn.zenrevik.player.App;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Iterator;

public class LocationUtils {
	private static ArrayList listeners = new ArrayList();

	private static CountdownTimer locationTimer = null;
	/**
	 * Timer period in milliseconds: 600000 is 10 minutes, and startLocationClient raises it to
	 * 1800000 (30 minutes) once a location has been stored.
	 */
	private static int locationIntervalMs = 600000;
	/**
	 * Null until startLocationClient builds it and again after stopLocating; the other methods
	 * test for null to know whether a client exists.
	 */
	static LocationClient locationClient;
	public static BDLocationListener locationListener = new BaiduLocationListener();

	private static KuwoTableScreenAd tableScreenAd;

	/**
	 * Reads only the "_new" keys and requires latitude, longitude and province to all be
	 * non-empty; any empty value or unparsable number yields null, and the province is copied onto
	 * the result.
	 */
	public static synchronized LocationInfo getSavedLocation(Context context) {
		double latitude = 0.0D;
		double longtitude = 0.0D;
		String loc_lat = ConfigManager.getString("location", "location_latitude_new",
				"");
		String loc_lng = ConfigManager.getString("location", "location_longtitude_new",
				"");
		String loc_province = ConfigManager.getString("location",
				"location_province_new", "");

		if ((TextUtils.isEmpty(loc_lat)) || (TextUtils.isEmpty(loc_lng))
				|| TextUtils.isEmpty(loc_province)) {

			AppLogger.logDebugToFile("KwLocationUtils", "latitude:" + loc_lat
					+ " longtitude:" + loc_lng + " province:" + loc_province);

			return null;
		}
		try {
			latitude = Double.parseDouble(loc_lat);
			longtitude = Double.parseDouble(loc_lng);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		LocationInfo location = new LocationInfo(latitude, longtitude);
		location.province = loc_province;
		return location;
	}

	/**
	 * Restarts an existing client that has been stopped; does nothing before startLocationClient
	 * or after stopLocating, because the client is null then.
	 */
	public static void startLocating() {
		if ((locationClient != null) && !locationClient.isStarted())
			locationClient.start();
	}

	/**
	 * Unlike getSavedLocation, this does not require or set a province; a parse failure returns
	 * null because location is still unassigned.
	 */
	public static synchronized LocationInfo loadLocation(Context context) {
		double latitude = 0.0D;
		double longtitude = 0.0D;
		
		String loc_lat_new = ConfigManager.getString("location",
				"location_latitude_new", "");
		String loc_lng_new = ConfigManager.getString("location",
				"location_longtitude_new", "");
		String loc_lat = loc_lat_new;
		String loc_lng = loc_lng_new;
		// Fall back to the older keys when the new ones are not set
		if ((TextUtils.isEmpty(loc_lat)) || (TextUtils.isEmpty(loc_lng))) {
			String loc_lat_old = ConfigManager.getString("location", "location_latitude",
					"");
			String loc_lng_old = ConfigManager.getString("location",
					"location_longtitude", "");
			AppLogger.logDebugToFile("KwLocationUtils", "latitude:" + loc_lat_old
					+ " longtitude:" + loc_lng_old);
			loc_lat = loc_lat_old;
			loc_lng = loc_lng_old;
		}

		LocationInfo location = null;
		if ((TextUtils.isEmpty(loc_lat)) || (TextUtils.isEmpty(loc_lng))) {
			return null;
		}
		try {
			latitude = Double.parseDouble(loc_lat);
			longtitude = Double.parseDouble(loc_lng);
			location = new LocationInfo(latitude, longtitude);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return location;
	}

	/**
	 * Nulls the client so the next startLocationClient builds a fresh one with current options,
	 * and clears every registered listener.
	 */
	public static void stopLocating() {
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
			locationClient = null;
		}
		if (locationTimer != null) {
			locationTimer.stop();
			locationTimer = null;
		}
		listeners.clear();
	}

	/**
	 * Runs the ad download at most once: after the first call the "is_first_download_ad" marker
	 * holds "1", so later calls skip it.
	 */
	public static void downloadTableScreenAd() {
		String isFirstDownloadTableScreenAd = CfgStore.getString(App
				.getInstance().getApplicationContext(), "is_first_download_ad", "");
		AppLogger.logDebugToFile("KwLocationUtils", "Latitude:"
				+ isFirstDownloadTableScreenAd);
		if (TextUtils.isEmpty(isFirstDownloadTableScreenAd)) {
			tableScreenAd = new KuwoTableScreenAd(App.getInstance()
					.getApplicationContext());
			tableScreenAd.downloadTableScreen();
			CfgStore.setString(App.getInstance().getApplicationContext(),
					"is_first_download_ad", "1");
			AppLogger.logDebugToFile("KwLocationUtils", "Latitude:1");
		}
	}

	/**
	 * Repeated calls do not duplicate work: the timer and the client are each created only when
	 * absent, and the timer is started only if it is not already running.
	 */
	public static void startLocationClient(Context context) {
		if (locationTimer == null) {
			locationTimer = new CountdownTimer(new LocationTimerTask());
		}
		try {
			// Reset first, so when the client already exists the timer starts with the 10-minute
			// period.
			locationIntervalMs = 600000;
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.registerLocationListener(locationListener);

				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

				option.setCoorType("bd09ll");

				String loc_lat = ConfigManager.getString("location",
						"location_latitude_new", "");
				String loc_lng = ConfigManager.getString("location",
						"location_longtitude_new", "");

				// Refresh less often once a location has been stored
				if (!TextUtils.isEmpty(loc_lat) && !TextUtils.isEmpty(loc_lng)) {
					locationIntervalMs = 1800000;
				} else {
					locationIntervalMs = 600000;
				}

				option.setIsNeedAddress(true);
				// A scan span of 0 asks the client for a single fix per start rather than periodic
				// updates.
				option.setScanSpan(0);
				option.setOpenGps(false);
				option.SetIgnoreCacheException(false);

				option.setLocationNotify(false);
				option.setIgnoreKillProcess(false);
				locationClient.setLocOption(option);
				locationClient.start();
			}

			if (!locationTimer.isRunning()) {
				AppLogger.logDebugToFile("KwLocationUtils", "start locationTimer");

				locationTimer.start(locationIntervalMs);
			}
		} catch (Exception e) {
			// On any failure the client is stopped and dropped so a later call rebuilds it; the
			// timer created above is kept.
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
			locationClient = null;
			e.printStackTrace();
		}
	}

	/**
	 * Each callback is posted to the observer manager instead of being called here, so it runs
	 * when that manager processes the message.
	 */
	private static void notifyListeners(LocationInfo location) {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			LocationListener listener = (LocationListener) iterator.next();
			if ((listener != null) && (listener.callback != null)) {
				ObserverManager.getInstance().post(
						new LocationNotifyTask(listener, location));

				// Listeners flagged removeAfterNotify are one-shot; iterator.remove avoids the
				// ConcurrentModificationException that removing from the list directly would cause
				// mid-loop.
				if ((listener.removeAfterNotify) && (listeners != null)
						&& (listeners.contains(listener)))
					iterator.remove();
			}
		}
	}

	/**
	 * Synchronized on the class like both readers, so a read never interleaves with these writes.
	 * Both key sets are written so that loadLocation's old-key fallback and the "_new" readers
	 * agree.
	 */
	static synchronized void saveLocation(LocationInfo location) {
		if (location != null) {
			double latitude = location.latitude;
			double longtitude = location.longitude;

			AppLogger.logDebugToFile("KwLocationUtils", "Latitude:" + latitude + " Longitude:"
					+ longtitude);

			String province = location.province;
			String city = location.city;

			ConfigManager.setString("location", "location_latitude", "" + latitude,
					false);
			ConfigManager.setString("location", "location_longtitude", "" + longtitude,
					false);

			ConfigManager.setString("location", "location_latitude_new", ""
					+ latitude, false);
			ConfigManager.setString("location", "location_longtitude_new", ""
					+ longtitude, false);

			// Province and city are written only when non-empty, so a fix without them keeps the
			// previously stored values.
			if (!TextUtils.isEmpty(province)) {
				ConfigManager.setString("location", "location_province", province,
						false);

				ConfigManager.setString("location", "location_province_new",
						province, false);
				AppLogger.logDebugToFile("KwLocationUtils", "Latitude:" + latitude + " Longitude:"
						+ longtitude);
			}

			if (!TextUtils.isEmpty(city)) {
				ConfigManager.setString("location", "location_city", city, false);

				ConfigManager.setString("location", "location_city_new", city,
						false);
			}
			// Every successful save runs the one-time ad download check.
			downloadTableScreenAd();
		} else {
			AppLogger.logDebugToFile("KwLocationUtils", "can not get location");
		}
	}
}
