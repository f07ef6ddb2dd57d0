/*
 * Connection used by the sing activity's bindService. On connect it wraps the service IBinder in a
 * Messenger stored in serviceMessenger. On disconnect it sets that field back to null, so
 * sendBundleMessage stops sending.
 */
package cn.zenrevik.sing.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class WebServiceConnection implements ServiceConnection {

	final KSingSingActivity activity;
	WebServiceConnection(KSingSingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		//把connection的方法返回的service转变为Messenger类的实例
        activity.serviceMessenger = new Messenger(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
	}

}
