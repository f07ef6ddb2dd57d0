/*
 * Handler for replies sent to the activity's replyMessenger: a message with what 120 prints a
 * fixed line to standard output, and every message then reaches Handler's default handling.
 */
package cn.zenrevik.sing.ui.activity;

import android.os.Handler;

class ReplyHandler extends Handler {
	final KSingSingActivity activity;
	ReplyHandler(KSingSingActivity activity) {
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
