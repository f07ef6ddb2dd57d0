/*
 * Binds one comment item into a comment row showing the avatar, user name, relative time,
 * emoji-parsed text, like count and like state. When there is a reply, it adds a reply line whose
 * @name prefix can be tapped. Tapping the avatar or that prefix opens the user's page. The like
 * area goes to a shared PraiseClickListener, and tapping the row opens the comment list for the
 * item's comment info.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.Spannable;
import cn.zenrevik.sing.util.PraiseClickListener;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingComment;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TimeFormat;

public class KSingCommnetAdapter extends SectionItem {

    /**
     * One instance is shared by every row, and each row's like view carries its CommentInfo as a
     * tag.
     */
    private PraiseClickListener likeClickListener = new PraiseClickListener(null);

    private View.OnClickListener convertClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the comments of item 0, whichever row was tapped.
            CommentInfo info = ((KSingComment) getItem(0)).getCommentInfo();
            SingUtils.openComments(info);
        }
    };

    public KSingCommnetAdapter(KSingComment object, int viewType, BaseSectionAdapter parentAdapter) {
        super(object, viewType, parentAdapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(R.layout.list_item_comment, null);
            holder = new ViewHolder();
            holder.initView(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.likeView.setOnClickListener(likeClickListener);

        CommentInfo com = ((KSingComment) getItem(position)).getCommentInfo();
        if (com != null) {
            // Content is bound before the reply line, and both steps are skipped when the item has
            // no comment info.
            holder.updateContentView(com);
            holder.updateReplyConView(com.getReplyComment());
        }

        convertView.setOnClickListener(convertClickListener);

        return convertView;
    }

    private class ViewHolder {

        private ImageView imgUserIcon;
        private TextView tvUser, tvContent, tvReplyCon, tvTime, tvLikeNum;
        private ImageView likeBtn;

        private View likeView;

        public void initView(View v) {
            imgUserIcon = (ImageView) v.findViewById(R.id.item_comment_usericon);
            tvReplyCon = (TextView) v.findViewById(R.id.item_comment_replytv);
            tvUser = (TextView) v.findViewById(R.id.item_comment_user);
            tvContent = (TextView) v.findViewById(R.id.item_comment_content);
            tvTime = (TextView) v.findViewById(R.id.item_comment_time);
            tvLikeNum = (TextView) v.findViewById(R.id.item_comment_likeNum);
            likeBtn = (ImageView) v.findViewById(R.id.item_comment_likebtn);

            likeView = v.findViewById(R.id.layout_comment_like);
        }

        public void updateContentView(CommentInfo info) {
            SpannableStringBuilder sp = new SpannableStringBuilder();

            tvTime.setText(TimeFormat.formatRelativeTime(info.getTime(), true));

            // The tag and the enabled flag are reset on each bind, so the like view of a recycled
            // row points at this comment.
            likeView.setTag(info);
            likeView.setEnabled(true);

            tvUser.setText(info.getU_name());
            sp.append(EmojiParser.getInstance(MainActivity.getInstance()).parse(info.getMsg()));
            tvContent.setText(sp);

            // A count of zero or less shows an empty label instead of 0.
            if (info.getLikeNum() > 0) {
                tvLikeNum.setText(SingUtils.formatCount(info.getLikeNum()));
            } else {
                tvLikeNum.setText("");
            }

            // 显示是否点赞
            if (info.isIs_like()) {
                likeBtn.setImageResource(R.drawable.comment_selected);
            } else {
                likeBtn.setImageResource(R.drawable.xml_comment_likebtn_normal);
            }
            likeBtn.setVisibility(View.VISIBLE);

            // 用户点击事件
            UserClickListener l = new UserClickListener(info);
            // A fresh listener on each bind ties the avatar tap to this comment's user.
            imgUserIcon.setOnClickListener(l);

            DisplayOptions options;
            options = DisplayOptions.createListImageOptions(R.drawable.artist_list_default);
            getImageLoader().displayImage(info.getU_pic(), imgUserIcon, options);

        }

        /**
         * 回复内容，显示前的准备操作
         */
        public void updateReplyConView(CommentInfo reply_info) {
            SpannableStringBuilder sp = new SpannableStringBuilder();
            SpannableStringBuilder t = new SpannableStringBuilder();
            if (reply_info == null) {
                tvReplyCon.setVisibility(View.GONE);
            } else {
                // The prefix is built separately so its length marks where the clickable span
                // ends. For example, for user ab the prefix "@ab: " is five characters, so the
                // span covers 0 to 5.
                t.append("@").append(reply_info.getU_name()).append(": ");

                sp.append(t);
                sp.append(EmojiParser.getInstance(MainActivity.getInstance()).parse(reply_info.getMsg()));
                sp.setSpan(new UserClickListener(reply_info), 0, t.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tvReplyCon.setText(sp);
                // LinkMovementMethod makes the TextView pass taps to the span. Without it, the
                // @name prefix would not respond.
                tvReplyCon.setMovementMethod(LinkMovementMethod.getInstance());

                tvReplyCon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 消息中的，用户点击事件
     */
    private class UserClickListener extends ClickableSpan implements View.OnClickListener {

        /**
         * Used both as an avatar click listener and as a clickable span over the reply prefix. A
         * null info makes clicks do nothing.
         */
        private CommentInfo info;

        public UserClickListener(CommentInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View widget) {
            if (info != null) {
                KSingNavigator.showUserMain("", info.getU_name(), info.getU_id());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, the span also skips the default link colouring and only
            // clears the underline.
            ds.setUnderlineText(false); // 去掉下划线
        }
    }
}
