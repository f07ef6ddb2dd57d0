/*
 * The long-press counterpart of the row click listener: it reads the row's holder from the tag and
 * calls onItemLongClick with the bound item.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;

class MsgDetailLongClickListener implements View.OnLongClickListener {
  final MsgDetailAdapter adapter;
  
  MsgDetailLongClickListener(MsgDetailAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public boolean onLongClick(View v) {
    MsgDetailViewHolder holder = (MsgDetailViewHolder) v.getTag();
    if (adapter.listener != null && holder != null) {
      KSingMsgDetailItem item = (KSingMsgDetailItem)holder.itemRef.get();
      adapter.listener.onItemLongClick(adapter.type, v, item);
      // True reports the press as handled; with no listener or no holder the method returns false.
      return true;
    }
    return false;
  }

}
