package cn.zenrevik.mod.flow.unicom.traffic;

/**
 * As TrafficManager, for the mobile bytes spent without the data plan.
 */
public class MobileTrafficManager extends TrafficManager {
	private static final MobileTrafficManager instance = new MobileTrafficManager();

	private MobileTrafficManager() {
		super("mobile_traffic_");
	}

	public static MobileTrafficManager getInstance() {
		return instance;
	}
}
