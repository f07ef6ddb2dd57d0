package cn.zenrevik.mod.push;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops PushService. A start goes through the service's own start action
 * (PushDefine.PUSH_START_SOURCE); the service then keeps or drops push by its stored setting.
 */
public class PushMgrImpl implements IPushMgr {

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	@Override
	public void startPushService(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(PushDefine.PUSH_START_SOURCE);
		// no source: the service records a start by the app itself ("default")
		intent.putExtra("source", "");
		context.startService(intent);
	}

	@Override
	public void stopPushService(Context context) {
		context.stopService(new Intent(context, PushService.class));
	}
}
