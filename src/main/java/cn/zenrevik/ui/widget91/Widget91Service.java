/*
 * Keeps one WidgetManger91 for the life of the service: it is created and initialised once in
 * onCreate, each start intent is handed to it, and it is released and cleared in onDestroy.
 */
package cn.zenrevik.ui.widget91;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Widget91Service extends Service{
	private static final String TAG = "ServiceDemo";
	public static String ACTION = "cn.zenrevik.ui.widget91.Widget91Service";
	private WidgetManger91 widgetManger91;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		if (widgetManger91 == null) {
			widgetManger91 = new WidgetManger91(this);
			widgetManger91.init();
		}
		super.onCreate();
	}

	@Override
	public final void onDestroy() {
		if (widgetManger91 != null) {
			widgetManger91.release();
			widgetManger91 = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start intent goes to the manager, including the mode, play/pause, next and
		// previous intents the widget sends; the returned boolean is not acted on.
		if (widgetManger91.onStart(intent)) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default implementation calls onStart and returns its standard restart mode.
		return super.onStartCommand(intent, flags, startId);
	}
}
