/*
 * Background thread, started from onDestroy, that deletes stale temporary files from the root of
 * external storage unless Common.debug is set. A file is removed when its name contains
 * Common.PREFIX and it was last modified more than 20 seconds ago.
 */
package cn.zenrevik.ui.search;

import android.os.Environment;

import com.pachira.common.Common;
import com.pachira.common.QianyuLog;

import java.io.File;

class Cleanup extends Thread {

	final QianyuInputActivity activity;
	
	Cleanup(QianyuInputActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!Common.debug) {
			try {
				File dir = Environment.getExternalStorageDirectory();
				if (dir.isDirectory()) {
					String[] files = dir.list();
					for (int i = 0; i < files.length; i++) {
						if (files[i].indexOf(Common.PREFIX) != -1) {
							File f = new File(dir, files[i]);
							long s = f.lastModified();
							long now = System.currentTimeMillis();
							// For example, a file modified 25000 ms ago is deleted, while one
							// modified 10000 ms ago is kept.
							if ((now - s) > 20000L)
								f.delete();
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends the whole scan; it is logged rather than rethrown.
				e.printStackTrace();
				QianyuLog.addLog(QianyuInputActivity.class, e, "delete file");
			}
		}
	}

}
