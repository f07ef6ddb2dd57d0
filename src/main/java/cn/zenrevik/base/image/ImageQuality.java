package cn.zenrevik.base.image;

import android.app.ActivityManager;
import android.content.Context;

import cn.zenrevik.player.App;

/** Which picture quality the device can afford. */
public class ImageQuality {

	/** 32-bit colour for big pictures, unless the app's memory class is small (under 64 MB). */
	public static boolean isHighColorSupported() {
		ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		return am == null || am.getMemoryClass() >= 64;
	}
}
