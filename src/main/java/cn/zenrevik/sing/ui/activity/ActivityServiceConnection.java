/*
 * Service connection callbacks that wrap the bound service's IBinder in a Messenger kept on the
 * activity and set it back to null on disconnect, so senders can check for null before sending.
 */
package cn.zenrevik.sing.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class ActivityServiceConnection implements ServiceConnection {

	final KSingSingActivity activity;
	ActivityServiceConnection(KSingSingActivity activity) {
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
