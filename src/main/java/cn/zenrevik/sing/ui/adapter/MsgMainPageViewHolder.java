/*
 * Fills one message-category row: an unread badge, the category name and last date, and a
 * last-message line of user name plus message text. The builder is reused across binds of this
 * holder.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.msg.KSingMsgTypeInfo;

/**
 * 消息主页Item的ViewHolder
 */
class MsgMainPageViewHolder {
  public ImageView iconView;
  public TextView unreadView;
  public TextView typeNameView;
  public TextView dateView;
  public TextView lastMsgView;

  private SpannableStringBuilder lastMsgBuilder = new SpannableStringBuilder();

  public void initViews(View contentView) {
    iconView = (ImageView) contentView.findViewById(R.id.msg_item_mainpage_icon);
    unreadView = (TextView) contentView.findViewById(R.id.msg_item_mainpage_num);
    typeNameView = (TextView) contentView.findViewById(R.id.msg_item_mainpage_typename);
    dateView = (TextView) contentView.findViewById(R.id.msg_item_mainpage_date);
    lastMsgView = (TextView) contentView.findViewById(R.id.msg_item_mainpage_lastmsg);
  }

  public void bind(KSingMsgTypeInfo msgItem) {
    // The badge shows only when there are new messages the user has not yet opened, capped as
    // text: 7 shows "7", 150 shows "99+". After a click it hides but keeps its old text; with no
    // new messages the text is also cleared.
    if (msgItem.newNum > 0) {
      if (msgItem.isUserClicked) {
        unreadView.setVisibility(View.INVISIBLE);
      } else {
        if (msgItem.newNum > 99) {
          unreadView.setText("99+");
        } else {
          unreadView.setText(msgItem.newNum + "");
        }
        unreadView.setVisibility(View.VISIBLE);
      }
    } else {
      unreadView.setText("");
      unreadView.setVisibility(View.INVISIBLE);
    }

    dateView.setText(msgItem.getlastMsgDate());
    typeNameView.setText(msgItem.typeName);

    // Types 2 and 3 go through EmojiParser into the reused builder. Other types join name and
    // message as a plain string, where a null part prints as "null".
    if (msgItem.type == 2 || msgItem.type == 3) {
      lastMsgBuilder.clear();
      lastMsgBuilder.append(msgItem.getLastMsgUserName());
      lastMsgBuilder.append(" ");
      CharSequence sp = EmojiParser.getInstance(MainActivity.getInstance()).parse(msgItem.getLastMsg());
      lastMsgBuilder.append(sp);
      lastMsgView.setText(lastMsgBuilder);
    } else {
      lastMsgView.setText(msgItem.getLastMsgUserName() + " " + msgItem.getLastMsg());
    }
  }
}
