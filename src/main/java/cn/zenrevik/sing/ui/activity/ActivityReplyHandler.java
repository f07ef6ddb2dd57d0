/*
 * Handles reply messages: a message with what 120 prints a fixed line to standard output, and
 * every message then goes on to Handler's default handling.
 */
package cn.zenrevik.sing.ui.activity;

import android.os.Handler;

class ActivityReplyHandler extends Handler {
	final KSingSingActivity activity;
	ActivityReplyHandler(KSingSingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(android.os.Message msg) {
	    switch (msg.what) {
	        case 120:
	            System.out.println("返回信息");
	            break;
	    }
	    super.handleMessage(msg);
	}
}
