/*
 * Backs the message-detail list with a KSingMsgDetailList: count, items and ids come from its
 * msgLists. Each row's MsgDetailViewHolder binds the user, the date and the type-specific text.
 * One click listener and one long-click listener are shared by every row; they find their row
 * through the view tag and report to the listener given to setActionListener. clearMessages,
 * removeMessage and addMessages change the list in place without calling notifyDataSetChanged, so
 * the caller does that to refresh.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailList;

import java.util.ArrayList;

/**
 * 消息详情列表的 Adapter
 */
public class MsgDetailAdapter extends BaseAdapter {
  ImageLoader imageLoader;
  private KSingMsgDetailList msgList;
  private LayoutInflater inflater;
  DisplayOptions imageOptions;

  MsgDetailActionListener listener;
  /**
   * Taken from the list at construction, or -1 when there is no list; passed to every listener
   * callback.
   */
  final int type;
  /**
   * Field initializers run before the constructor body, so these exist before any row is built;
   * initViews attaches them to each row view.
   */
  public View.OnClickListener clickListener = new MsgDetailClickListener(this);
  public View.OnLongClickListener longClickListener = new MsgDetailLongClickListener(this);

  public MsgDetailAdapter(LayoutInflater inflater, KSingMsgDetailList msgList,
      ImageLoader imageLoader, DisplayOptions imageOptions) {
    this.imageLoader = imageLoader;
    this.inflater = inflater;
    this.msgList = msgList;
    this.imageOptions = imageOptions;

    if (msgList != null) {
      this.type = msgList.type;
    } else {
      this.type = -1;
    }
  }

  /**
   * 清空消息
   */
  public void clearMessages() {
    if (msgList != null && msgList.msgLists != null) {
      msgList.msgLists.clear();
    }
  }

  /**
   * 删除一条消息
   * 
   * @param msgId
   */
  public void removeMessage(int msgId) {
    if (msgList != null && msgList.msgLists != null) {
      int index = -1;
      // The linear search stops at the first match, so with duplicate ids only the first is
      // removed; an unknown id leaves the list unchanged.
      for (int i = 0, count = msgList.msgLists.size(); i < count; i++) {
        KSingMsgDetailItem item = (KSingMsgDetailItem) msgList.msgLists.get(i);
        if (item.msgId == msgId) {
          index = i;
          break;
        }
      }

      if (index > -1) {
        msgList.msgLists.remove(index);
      }
    }
  }

  public void setActionListener(MsgDetailActionListener listener) {
    this.listener = listener;
  }

  public void addMessages(ArrayList otherLst) {
    if (msgList != null && msgList.msgLists != null) {
      msgList.msgLists.addAll(otherLst);
    }
  }

  @Override
  public int getCount() {
    if (msgList != null && msgList.msgLists != null) {
      return msgList.msgLists.size();
    }
    return 0;
  }

  @Override
  public Object getItem(int pos) {
    // An out-of-range position yields null rather than an exception; getView then skips binding
    // that row.
    if (msgList != null && msgList.msgLists != null && msgList.msgLists.size() > pos) {
      return msgList.getMsgItem(pos);
    }
    return null;
  }

  @Override
  public long getItemId(int pos) {
    if (msgList != null && msgList.msgLists != null && msgList.msgLists.size() > pos) {
      return msgList.getMsgId(pos);
    }
    return 0;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    MsgDetailViewHolder holder = null;

    if (convertView == null) {
      holder = new MsgDetailViewHolder(this);
      convertView = inflater.inflate(R.layout.list_item_msg_detaillist, null);
      holder.initViews(convertView);
      convertView.setTag(holder);
    } else {
      holder = (MsgDetailViewHolder) convertView.getTag();
    }

    KSingMsgDetailItem item = (KSingMsgDetailItem) getItem(pos);
    if (item != null) {
      holder.bind(msgList.type, item);
    }

    return convertView;
  }

}
