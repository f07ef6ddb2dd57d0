package cn.zenrevik.mod.flow.unicom.traffic;

import android.content.Context;
import android.net.TrafficStats;

import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.player.App;

/**
 * Counts the app's mobile bytes (TrafficStats by uid) spent under the data plan, per operator:
 * updateTraffic adds what was spent since the last mark and marks again, stopTraffic adds it and
 * drops the mark.
 */
public class TrafficManager {
	private static final TrafficManager instance = new TrafficManager("flow_traffic_");

	private final String keyPrefix;
	private long mark = -1;

	TrafficManager(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}

	public static TrafficManager getInstance() {
		return instance;
	}

	public synchronized void updateTraffic(int uid, SimOperator op) {
		long now = bytes(uid);
		add(op, now);
		mark = now;
	}

	public synchronized void stopTraffic(int uid, SimOperator op) {
		add(op, bytes(uid));
		mark = -1;
	}

	/** The bytes counted for op so far. */
	public long getTraffic(SimOperator op) {
		String s = CfgStore.getString(App.getInstance().getApplicationContext(), keyPrefix + op.name(), "0");
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void add(SimOperator op, long now) {
		if (mark >= 0 && now >= mark) {
			Context ctx = App.getInstance().getApplicationContext();
			CfgStore.putString(ctx, keyPrefix + op.name(), String.valueOf(getTraffic(op) + now - mark));
		}
	}

	private static long bytes(int uid) {
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		return (rx < 0 ? 0 : rx) + (tx < 0 ? 0 : tx);
	}
}
