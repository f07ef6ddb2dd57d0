/*
 * Keeps SDCardUtils2.mounted in step with external storage. On a mount or unmount broadcast it
 * reads the storage state again. Only when the value has changed does it store the new value and
 * post an SDCardStateCallback to OBSERVER_APP.
 */
package cn.zenrevik.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

/**
 * 获取SD卡状态的传播
 * 
 */
final class MediaMountReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			// Any other action keeps the current value and so never notifies; a failed read counts
			// as unmounted.
			boolean m = SDCardUtils2.mounted;
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                try {
                    m = Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState());
                } catch (Exception e) {
                    e.printStackTrace();
                    m = false;
                }
            }

			if (m != SDCardUtils2.mounted) {
				SDCardUtils2.mounted = m;
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APP,
						new SDCardStateCallback(this));
			}
		}
	}
}
