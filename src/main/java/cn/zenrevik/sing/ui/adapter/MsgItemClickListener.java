/*
 * Each holder attaches this listener to its avatar and name. A click reports onAvatarClick with
 * that holder's bound item, and does nothing before the first bind or when no listener is set.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;

class MsgItemClickListener implements View.OnClickListener { 
  
  final MsgDetailViewHolder holder;
  
  MsgItemClickListener(MsgDetailViewHolder holder) {
    this.holder = holder;
  }
  
  @Override
  public void onClick(View v) {
    if (holder.adapter.listener != null && holder.itemRef != null) {
      KSingMsgDetailItem item = (KSingMsgDetailItem)holder.itemRef.get();
      holder.adapter.listener.onAvatarClick(holder.adapter.type, v, item);
    }
  }
  
}
