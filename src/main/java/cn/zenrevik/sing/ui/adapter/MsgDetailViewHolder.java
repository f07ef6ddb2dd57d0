/*
 * Binds one message-detail row. initViews finds the views and wires listeners, and it must run
 * before bind, which writes to those views. bind stores the item in a soft reference and fills the
 * name, avatar and date. One of six type-specific methods then sets the overview and extra text.
 * buildWorkText turns work names into clickable MsgWorkNameSpan text. The per-holder listeners
 * read the item back from itemRef.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.ui.widget.MsgWorkNameSpan;
import cn.zenrevik.sing.util.TimeFormat;

import java.lang.ref.SoftReference;

class MsgDetailViewHolder {
  final MsgDetailAdapter adapter;
  private ImageView avatarView;
  private TextView nameView;
  private TextView dateView;
  private TextView overviewView;
  private TextView extView;

  private View itemView;
  /**
   * A soft reference, so the holder does not by itself keep the item alive; get returns null once
   * the collector clears it.
   */
  SoftReference itemRef;
  public View.OnClickListener clickListener;

  /**
   * Reused for emoji-parsed content and cleared before each use, so text from an earlier bind does
   * not pile up.
   */
  private SpannableStringBuilder contentBuilder;
  private MsgWorkNameSpan.OnSpanClick workNameClickListener;

  MsgDetailViewHolder(MsgDetailAdapter adapter) {
    this.adapter = adapter;
    this.contentBuilder = new SpannableStringBuilder();
    this.workNameClickListener = new MsgWorkNameClickListener(this);
    this.clickListener = new MsgItemClickListener(this);
  }

  /**
   * Builds prefix + 《name》 + suffix, e.g. "回复了你在作品", name "Song", "的评论" gives "回复了你在作品《Song》的评论".
   * The name is appended only when it is non-empty and the works id is all digits; otherwise the
   * brackets stay empty. An all-digit id too large for a long makes Long.parseLong throw.
   */
  private SpannableStringBuilder buildWorkText(String prefix, String suffix, KSingMsgDetailItem item) {
    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(prefix);
    spanBuilder.append("《");
    String worksName = item.getWorksName();
    if (!TextUtils.isEmpty(worksName)) {
      String worksId = item.getWorksId();
      if (!TextUtils.isEmpty(worksId) && TextUtils.isDigitsOnly(worksId)) {
        Long workId = Long.parseLong(worksId);
        MsgWorkNameSpan span = new MsgWorkNameSpan(workId, worksName, workNameClickListener);

        CharSequence newSpan = span.toTrimCharSequence();
        spanBuilder.append(newSpan);
      }
    }
    spanBuilder.append("》");
    spanBuilder.append(suffix);
    return spanBuilder;
  }

  private void bindShare(KSingMsgDetailItem item) {
    String worksType = item.getWorksType();

    // Works type "2" is a work and "1" a playlist; any other value, null included, clears the
    // overview.
    if ("2".equals(worksType)) { // 作品
      overviewView.setText(buildWorkText("收藏了你的作品", "", item));
    } else if ("1".equals(worksType)) { // 歌单
      overviewView.setText(buildWorkText("收藏了你的歌单", "", item));
    } else {
      // unknown
      overviewView.setText(null);
    }

    extView.setVisibility(View.GONE);
  }

  private void bindUser(int type, KSingMsgDetailItem item) {
    nameView.setText(item.getMessageUserName(type));

    String avatar = item.getMessageUserIcon();
    // An empty avatar, or this one fixed URL, gets the local default icon instead of a network
    // load.
    if (!TextUtils.isEmpty(avatar) && !"http://image.player.example/us/secrets.gif".equals(avatar)) {
      adapter.imageLoader.displayImage(avatar, avatarView, adapter.imageOptions);
    } else {
      avatarView.setImageResource(R.drawable.msgcenter_user_deficon);
    }

    // 日期
    String dateString = item.getMessageDate();
    // The date arrives as seconds in a digit string; anything else hides the date but keeps its
    // space.
    if (!TextUtils.isEmpty(dateString) && TextUtils.isDigitsOnly(dateString)) {
      dateView.setText(this.formatDate(Long.valueOf(dateString)));
      dateView.setVisibility(View.VISIBLE);
    } else {
      dateView.setVisibility(View.INVISIBLE);
    }
  }
  
  /**
   * 内容
   * @param item
   */
  private void bindContent(KSingMsgDetailItem item) {
    overviewView.setText(item.getMessageContent());
    extView.setVisibility(View.GONE);
  }

  /**
   * 花
   * @param item
   */
  private void bindGift(KSingMsgDetailItem item) {
    overviewView.setText(buildWorkText("送花给", "", item));
    extView.setText(item.getMessageContent());
  }

  /**
   * 赞
   * @param item
   */
  private void bindPraise(KSingMsgDetailItem item) {
    overviewView.setText("赞了你的评论");

    contentBuilder.clear();
    CharSequence sp = EmojiParser.getInstance(MainActivity.getInstance()).parse(item.getMessageContent());
    contentBuilder.append(sp);
    extView.setText(contentBuilder);
    extView.setBackgroundResource(R.drawable.msg_detail_parise_bg);
  }

  /**
   * 评论
   * @param item
   */
  private void bindComment(KSingMsgDetailItem item) {
    contentBuilder.clear();
    CharSequence sp = EmojiParser.getInstance(MainActivity.getInstance()).parse(item.getMessageContent());
    contentBuilder.append(sp);
    extView.setText(contentBuilder);

    // 作品评论
    String parentId = item.getCommentParentId();
    // Parent id "0" means a comment on the work and "-1" clears the overview. Any other value
    // means a reply to the user's comment on that work; null counts as other, because equals is
    // called on the literal.
    if ("0".equals(parentId)) {
      overviewView.setText(buildWorkText("评论了你的作品", "", item));
    } else if ("-1".equals(parentId)) {
      // unknown
      overviewView.setText(null);
    } else {
      overviewView.setText(buildWorkText("回复了你在作品", "的评论", item));
    }
  }

  /**
   * 简单消息
   * @param item
   */
  private void bindSimple(KSingMsgDetailItem item) {
    overviewView.setVisibility(View.GONE);
    extView.setText(item.getMessageContent());
  }

  public String formatDate(Long datetime) {
    // Converts seconds to milliseconds, e.g. 1500 becomes 1500000.
    long tseconds = datetime.longValue() * 1000;
    return TimeFormat.formatDateTime(tseconds, true);
  }

  public void bind(int type, KSingMsgDetailItem item) {
    // Stored first, so listeners fired after this bind resolve to this item and not to the one the
    // recycled row showed before.
    this.itemRef = new SoftReference(item);

    // bind items
    bindUser(type, item);

    // Types 1 to 6 select simple, comment, praise, gift, content and share; any other type binds
    // only the user part.
    switch (type) {
    case 1:
      bindSimple(item);
      break;

    case 2:
      bindComment(item);
      break;

    case 3:
      bindPraise(item);
      break;

    case 4:
      bindGift(item);
      break;

    case 5:
      bindContent(item);
      break;

    case 6:
      bindShare(item);
      break;

    default:
      break;
    }
  }

  public void initViews(View contentView) {
    this.itemView = contentView;

    // Bind Actions
    this.itemView.setOnClickListener(adapter.clickListener);
    this.itemView.setOnLongClickListener(adapter.longClickListener);

    avatarView = (ImageView) contentView.findViewById(R.id.msg_item_detail_user_icon);
    avatarView.setOnClickListener(clickListener);
    nameView = (TextView) contentView.findViewById(R.id.msg_item_detail_username);
    nameView.setOnClickListener(clickListener);
    dateView = (TextView) contentView.findViewById(R.id.msg_item_detail_date);
    overviewView = (TextView) contentView.findViewById(R.id.msg_item_detail_overview);
    extView = (TextView) contentView.findViewById(R.id.msg_item_detail_extcontent);
  }
}
