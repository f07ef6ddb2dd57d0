/*
 * Callback contract for unread-message counts at three levels: overall, per type, and per type
 * subtype.
 */
package cn.zenrevik.sing.msgcenter;

import cn.zenrevik.app.core.Lifecycle;

public abstract interface MsgCenterListener extends Lifecycle {
	public void onMsgCount(int total);
	public void onMsgCount(int type, int typeTotal);
	public void onMsgCount(int type, int typeSubType, int typeSubTypeTotal);
}
