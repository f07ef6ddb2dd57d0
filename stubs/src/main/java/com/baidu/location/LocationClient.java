/*
 * Stand-in for the Baidu location SDK (LocationClient), written from the app's calls. The position
 * is the run's setting when one is given (System properties stubs.location.latitude and
 * stubs.location.longitude, with stubs.location.province and stubs.location.city; see
 * stubs/README.md), else the host's last known position from Android's LocationManager (network
 * provider, and GPS when the option allows it) with province and city from Android's Geocoder when
 * the address is wanted. Coordinates are passed on as the host gives them, without conversion to
 * the requested coordinate type. start() hands one position to the listeners on the main thread,
 * and again every scan span while started when the span is 1000 ms or more; with no position known,
 * nothing is handed on.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable locate = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			if (location != null) {
				List<BDLocationListener> targets;
				synchronized (listeners) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation currentLocation() {
		String lat = System.getProperty("stubs.location.latitude");
		String lng = System.getProperty("stubs.location.longitude");
		if (lat != null && lng != null) {
			try {
				return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
						System.getProperty("stubs.location.province"), System.getProperty("stubs.location.city"));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		Location last = lastKnownLocation();
		if (last == null) {
			return null;
		}
		String province = null;
		String city = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					province = found.get(0).getAdminArea();
					city = found.get(0).getLocality();
				}
			} catch (Exception e) {
				// no address: the position is still handed on
			}
		}
		return new BDLocation(last.getLatitude(), last.getLongitude(), province, city);
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			} catch (IllegalArgumentException e) {
				// provider not present on this host
			}
		}
		return best;
	}
}
