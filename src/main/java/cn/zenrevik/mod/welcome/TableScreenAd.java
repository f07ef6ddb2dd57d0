/*
 * Contract for a second launch-screen ad: download its pictures, report whether one exists, and
 * display it into a view group with an updater.
 */
package cn.zenrevik.mod.welcome;

import android.view.ViewGroup;

import cn.zenrevik.player.activities.EntrySettingUpdater;

public interface TableScreenAd {
	
	enum TableScreenAdType {
		NONE,
		KUWO,
		DUOMENG, 	//多盟
		INMOBI,		//inmobi广告
    }
	
	/** 下载图片到本地 */
	public void downloadTableScreen();
	
	/** 显示第二个广告界面 */
	public void displayTableScreen(ViewGroup vg, final EntrySettingUpdater updater);
	
	/** 是否存存在广告 */
	public boolean isExistTableScreen();
	
}
