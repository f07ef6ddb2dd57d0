/*
 * Handles a click on a whole message row. The row's tag is its MsgDetailViewHolder, whose soft
 * reference yields the bound item, which goes to onItemClick along with the adapter type.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;

class MsgDetailClickListener implements View.OnClickListener {
  final MsgDetailAdapter adapter;
  
  MsgDetailClickListener(MsgDetailAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void onClick(View v) {
    MsgDetailViewHolder holder = (MsgDetailViewHolder) v.getTag();
    if (adapter.listener != null && holder != null) {
      KSingMsgDetailItem item = (KSingMsgDetailItem)holder.itemRef.get();
      adapter.listener.onItemClick(adapter.type, v, item);
    }
  }

}
