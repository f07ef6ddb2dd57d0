/*
 * Callbacks for message-detail rows. Each gets the adapter's message type (-1 when there is no
 * list), the clicked view or work-name span, and the bound item.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.ui.widget.MsgWorkNameSpan;

/**
 * MESSAGE CENTER ACTION LISTENER
 */
public interface MsgDetailActionListener {
  void onItemClick(int type, View clicked, KSingMsgDetailItem item);
  void onItemLongClick(int type, View clicked, KSingMsgDetailItem item);
  void onAvatarClick(int type, View clicked, KSingMsgDetailItem item);
  void onWorkNameClick(int type, MsgWorkNameSpan span, KSingMsgDetailItem item);
}
