/*
 * Relays a tap on a work-name span to onWorkNameClick, with the span and the item last bound to
 * this holder. It does nothing when no listener is set or when the soft reference is unset or
 * already cleared at the check.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.ui.widget.MsgWorkNameSpan;

/**
 * 作品名称 ClickListener，由于一个 ViewHolder 在同一个界面只创建了一个 listener
 * 因此，可以直接引用每个 ViewHolder，并在 Click 事件中获取该 ViewHolder 的引用
 * (见 onClick 方法)
 */
class MsgWorkNameClickListener implements MsgWorkNameSpan.OnSpanClick {
  final MsgDetailViewHolder holder;
    
  MsgWorkNameClickListener(MsgDetailViewHolder holder) {
    this.holder = holder;
  }
  
  @Override
  public void onClick(MsgWorkNameSpan span) {
    if (holder.adapter.listener != null 
        && holder.itemRef != null 
        && holder.itemRef.get() != null) {
      KSingMsgDetailItem item = (KSingMsgDetailItem)holder.itemRef.get();
      holder.adapter.listener.onWorkNameClick(holder.adapter.type, span, item);
    }
  }

}
