/*
 * Fetches the shield switches on the network thread, reads the XML reply with a namespace-aware
 * SAX parser and ShieldParamHandler, keeps the last good result and announces the outcome on
 * OBSERVER_SHIELD. A failed download reports ERROR_NET, and an unparsable or empty reply reports
 * ERROR_PARSE. In both failure cases the switches stored earlier stay in place.
 */
package cn.zenrevik.mod.shield;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.ShieldObserver;

/**
 * Loads the shield switches (an XML answer read by ShieldParamHandler) and tells
 * OBSERVER_SHIELD when they arrive or fail.
 */
public class ShieldMgrImpl implements IShieldMgr {
	private static final String TAG = "ShieldMgrImpl";
	public static final int ERROR_NET = 1;
	public static final int ERROR_PARSE = 2;

	/**
	 * Written on the network thread and read by any caller, hence volatile; only a successful
	 * parse replaces it.
	 */
	private volatile ShieldInfo shieldInfo = null;

	/** The switches' address: the ad config setting (ConfigKeys.CACHE_MOBILEAD_URL) with type=shield. */
	static String getShieldUrl() {
		return ConfigKeys.CACHE_MOBILEAD_URL.getUrl() + UrlManagerUtils2.getCommonParams().append("type=shield").toString();
	}

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	@Override
	public ShieldInfo getShieldInfo() {
		return shieldInfo;
	}

	@Override
	public void asyncRequestShieldData() {
		TaskExecutor.execute(ThreadType.NET, new Runnable() {
			@Override
			public void run() {
				HttpResponse2 response = new HttpClient2().get(getShieldUrl());
				// A missing response, a non-OK status or a reply without a body all count as a
				// network failure.
				if (response == null || !response.isOk() || response.data == null) {
					notifyFailed(ERROR_NET);
					return;
				}
				ShieldInfo info = parse(response.data);
				if (info == null) {
					notifyFailed(ERROR_PARSE);
					return;
				}
				// Stored before notifying, so an observer that calls getShieldInfo from its
				// callback sees the new switches.
				shieldInfo = info;
				notifySuccess(info);
			}
		});
	}

	/**
	 * Returns whatever the handler built, which may be null and is then reported as ERROR_PARSE;
	 * any parser or I/O exception is logged and also yields null.
	 */
	static ShieldInfo parse(byte[] data) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// the handler matches elements by their local name
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			ShieldParamHandler handler = new ShieldParamHandler();
			parser.parse(new ByteArrayInputStream(data), handler);
			return handler.shieldInfo;
		} catch (Exception e) {
			AppLogger.logDebugToFile(TAG, "parse error " + e.getMessage());
			return null;
		}
	}

	/**
	 * The switches reach OBSERVER_SHIELD through asyncNotify; failures take the same path carrying
	 * the error code.
	 */
	private void notifySuccess(final ShieldInfo info) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SHIELD,
				new ObserverManager.Caller<ShieldObserver>() {
					@Override
					public void call() {
						ob.onShieldDownloadSuccess(info);
					}
				});
	}

	private void notifyFailed(final int errorCode) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SHIELD,
				new ObserverManager.Caller<ShieldObserver>() {
					@Override
					public void call() {
						ob.onShieldDownloadFailed(errorCode);
					}
				});
	}
}
