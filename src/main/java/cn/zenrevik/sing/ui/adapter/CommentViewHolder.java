/*
 * Caches the views of one comment row and fills them from a CommentInfo. bindViews must run once
 * on the inflated row before bindComment or bindReply, since both write to the cached views.
 * bindComment fills name, time, emoji-parsed text, like state and avatar, and bindReply shows or
 * hides the quoted reply line. Both attach a UserNameSpan, so tapping the avatar or the replied
 * user's name opens that user's page.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TimeFormat;

class CommentViewHolder {
    final CommentAdapter owner;
    private ImageView userIcon;
    private TextView userName;
    private TextView timeView;
    private TextView content;
    private TextView likeCountView;
    private ImageView likeButton;
    private TextView replyView;
    /**
     * Tagged with the bound CommentInfo in bindComment, and cleared by CommentAdapter for rows
     * without one.
     */
    View likeLayout;

    CommentViewHolder(CommentAdapter adapter) {
        this.owner=adapter;
    }
    
    public void bindViews(View view) {
        userIcon = (ImageView) view.findViewById(R.id.item_comment_usericon);
        replyView = (TextView) view.findViewById(R.id.item_comment_replytv);
        userName = (TextView) view.findViewById(R.id.item_comment_user);
        content = (TextView) view.findViewById(R.id.item_comment_content);
        timeView = (TextView) view.findViewById(R.id.item_comment_time);
        likeCountView = (TextView) view.findViewById(R.id.item_comment_likeNum);
        likeButton = (ImageView) view.findViewById(R.id.item_comment_likebtn);
        likeLayout = view.findViewById(R.id.layout_comment_like);
    }
    
    public void bindReply(CommentInfo reply) {
        SpannableStringBuilder replyBuilder = new SpannableStringBuilder();
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        // No reply hides the line, and GONE also removes its space.
        if (reply == null) {
            replyView.setVisibility(View.GONE);
        } else {
            // The prefix "@name: " is built separately so its length marks where the clickable
            // span ends. E.g. name "abc" gives "@abc: ", six characters, so the span covers 0 to 6
            // and the message that follows stays plain.
            contentBuilder.append("@").append(reply.getU_name()).append(": ");
            replyBuilder.append(contentBuilder);
            replyBuilder.append(EmojiParser.getInstance(MainActivity.getInstance()).parse(
                    reply.getMsg()));
            replyBuilder.setSpan(new UserNameSpan(owner, reply), 0, contentBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            replyView.setText(replyBuilder);
            // Needed for the ClickableSpan to receive taps inside a TextView.
            replyView.setMovementMethod(LinkMovementMethod.getInstance());
            replyView.setVisibility(View.VISIBLE);
        }
    }

    public void bindComment(CommentInfo info) {
        SpannableStringBuilder build = new SpannableStringBuilder();
        timeView.setText(TimeFormat.formatRelativeTime(info.getTime(), true));
        // The tag carries this comment to the click handler attached to the like area.
        likeLayout.setTag(info);
        likeLayout.setEnabled(true);
        userName.setText(info.getU_name());
        build.append(EmojiParser.getInstance(MainActivity.getInstance()).parse(info.getMsg()));
        content.setText(build);
        // A count of zero or less shows an empty label instead of a number.
        if (info.getLikeNum() > 0) {
            likeCountView.setText(SingUtils.formatCount(info.getLikeNum()));
        } else {
            likeCountView.setText("");
        }
        if (info.isIs_like()) {
            likeButton.setImageResource(R.drawable.comment_selected);
        } else {
            likeButton.setImageResource(R.drawable.xml_comment_likebtn_normal);
        }
        likeButton.setVisibility(View.VISIBLE);
        // UserNameSpan doubles as a plain click listener, so the avatar opens the same user page
        // as the reply name span.
        UserNameSpan listener = new UserNameSpan(owner, info);
        userIcon.setOnClickListener(listener);
        DisplayOptions options = DisplayOptions.create(R.drawable.artist_list_default);
        owner.getImageLoader().displayImage(info.getU_pic(), userIcon, options);
    }
}
