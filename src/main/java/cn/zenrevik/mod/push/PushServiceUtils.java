/*
 * Keeps two flags for whether external storage is mounted and writable, refreshed by a broadcast
 * receiver for mount and removal events, and builds the push directory path under the storage
 * root. startWatchingExternalStorage registers the receiver and does an initial refresh;
 * stopWatchingExternalStorage unregisters that same receiver, so it must be called after start.
 */
package cn.zenrevik.mod.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;

public class PushServiceUtils {
	private static final String SD_ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	private static final String HOME_PATH = SD_ROOTPATH + "KuwoMusic" + File.separator;
	/**
	 * A leading "." is added to the next path segment unless a marker file exists at the storage
	 * root; the static fields are computed once, when the class loads.
	 */
	private static final String HOME_PATH_FOR_HIDE = HOME_PATH + (new File(SD_ROOTPATH + File.separator + "kuwo.zhp").exists() ? "" : ".");
	
	public static String getPushDir(){
		return HOME_PATH_FOR_HIDE + "push" + File.separator;
	}
	BroadcastReceiver mExternalStorageReceiver;
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;

	public boolean isSDCardAvailable() {
		// True only for MEDIA_MOUNTED; a read-only mount gives false.
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}


	public void startWatchingExternalStorage(ContextWrapper contextWrapper) {
		mExternalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateExternalStorageState();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		contextWrapper.registerReceiver(mExternalStorageReceiver, filter);
		// Refreshed once right away so the flags are right before the first broadcast arrives.
		updateExternalStorageState();
	}

	public void stopWatchingExternalStorage(ContextWrapper contextWrapper) {
		contextWrapper.unregisterReceiver(mExternalStorageReceiver);
	}

	public void updateExternalStorageState() {
		 String state = null;
		 try {
		 // If this throws, state stays null and both flags become false.
		 state = Environment.getExternalStorageState();
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
	}
}
