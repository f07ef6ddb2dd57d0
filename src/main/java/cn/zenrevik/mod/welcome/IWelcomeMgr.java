/*
 * Contract for a lifecycle-bound manager of daily welcome pictures: cached and network info, local
 * downloads, cleanup, and today's bitmap.
 */
package cn.zenrevik.mod.welcome;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.zenrevik.app.core.Lifecycle;

public interface IWelcomeMgr extends Lifecycle {
	Bitmap getTodayPic(final Activity activity);
	
	void loadCachePicInfo();

    void loadPicInfoFromNet();
    
    void downloadPicsToLocal();
    
    void clearOldPics();
}
