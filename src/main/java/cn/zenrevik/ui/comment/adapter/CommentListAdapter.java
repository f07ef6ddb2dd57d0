/*
 * Feeds a list with comment rows taken from the info list of one CommentRoot. setCommentList
 * replaces that root and addCommentList appends later pages into it. getView recycles rows through
 * a ViewHolder, which fills in the avatar, name, relative time, emoji-parsed text, like count and
 * like icon. It also shows an optional quoted reply whose "@name: " prefix is clickable. Taps on
 * an avatar or on a reply prefix open that author's user page. The like area gets the caller's
 * listener and carries its CommentInfo as the view tag.
 */
package cn.zenrevik.ui.comment.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TimeFormat;

public class CommentListAdapter extends BaseAdapter {
    /**
     * A null root or a null info list reads as an empty list: count 0, item null, id -1.
     */
    private CommentRoot mCommentLists;
    ImageLoader mLoader;
    private LayoutInflater mLf;
    /**
     * Once true, the last row hides its divider to mark the end of the list.
     */
    private boolean isLoadFinish = false;

    /**
     * Shared by every row's like area; it can find the tapped comment through the tag set in
     * updateContentView.
     */
    private final View.OnClickListener likeBtnClickListener;

    public CommentListAdapter(Context context, View.OnClickListener likeBtnClickListener, ImageLoader imgLoader) {
        this.likeBtnClickListener = likeBtnClickListener;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.mLf = (LayoutInflater) context.getSystemService("layout_inflater");
        this.mLoader = imgLoader;
    }

    public void addCommentList(CommentRoot addlist) {
        // Nothing is appended until setCommentList has supplied a root, and a page whose info is
        // null is ignored. When the root has no list yet, the page's own list object is adopted,
        // so later pages are added into that same list.
        if (this.mCommentLists != null && addlist.getInfo() != null) {
            if (this.mCommentLists.getInfo() == null) {
                this.mCommentLists.setInfo(addlist.getInfo());
            } else {
                this.mCommentLists.getInfo().addAll(addlist.getInfo());
            }
        }

    }

    public CommentRoot getCommentList() {
        return this.mCommentLists;
    }

    public int getCount() {
        return this.mCommentLists != null && this.mCommentLists.getInfo() != null ? this.mCommentLists.getInfo().size() : 0;
    }

    public Object getItem(int position) {
        return this.mCommentLists != null && this.mCommentLists.getInfo() != null ? this.mCommentLists.getInfo().get(position) : null;
    }

    public long getItemId(int position) {
        return this.mCommentLists != null && this.mCommentLists.getInfo() != null ? ((CommentInfo)this.mCommentLists.getInfo().get(position)).getId() : -1L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = this.mLf.inflate(R.layout.list_item_comment, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.likeView.setOnClickListener(this.likeBtnClickListener);
        CommentInfo cinfo = (CommentInfo)this.getItem(position);
        if(cinfo != null) {
            holder.updateContentView(cinfo);
            holder.updateReplyConView(cinfo.getReplyComment());
        }
        // Example: with 10 rows, position 9 gets an INVISIBLE divider only after
        // setLoadFinish(true). INVISIBLE keeps the divider's space. All other rows, including
        // recycled ones, are set back to VISIBLE.
        if(position + 1 == this.getCount() && this.isLoadFinish) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setCommentList(CommentRoot list) {
        this.mCommentLists = list;
    }

    public void setLoadFinish(boolean flag) {
        this.isLoadFinish = flag;
    }

    /**
     * Used both as a view click listener on the avatar and as a text span on the reply prefix;
     * either way it opens the page of its comment's author.
     */
    class UserClickListener extends ClickableSpan implements View.OnClickListener {
        private CommentInfo info;

        public UserClickListener(CommentInfo info) {
            this.info = info;
        }

        public void onClick(View widget) {
            if(this.info != null) {
                KSingNavigator.showUserMain("", this.info.getU_name(), this.info.getU_id());
            }
        }

        public void updateDrawState(TextPaint ds) {
            // Drops the underline that ClickableSpan draws by default, so the clickable prefix has
            // no underline.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holds the row's child views, found once when the row is inflated and reused each time the
     * row is recycled.
     */
    class ViewHolder {
        private ImageView imgUserIcon;
        private ImageView likeBtn;
        View likeView;
        View lineView;
        private TextView tvContent;
        private TextView tvLikeNum;
        private TextView tvReplyCon;
        private TextView tvTime;
        private TextView tvUser;

        public void initView(View view) {
            this.imgUserIcon = (ImageView)view.findViewById(R.id.item_comment_usericon);
            this.tvReplyCon = (TextView)view.findViewById(R.id.item_comment_replytv);
            this.tvUser = (TextView)view.findViewById(R.id.item_comment_user);
            this.tvContent = (TextView)view.findViewById(R.id.item_comment_content);
            this.tvTime = (TextView)view.findViewById(R.id.item_comment_time);
            this.tvLikeNum = (TextView)view.findViewById(R.id.item_comment_likeNum);
            this.likeBtn = (ImageView)view.findViewById(R.id.item_comment_likebtn);
            this.lineView = view.findViewById(R.id.comment_line);
            this.likeView = view.findViewById(R.id.layout_comment_like);
        }

        public void updateContentView(CommentInfo info) {
            String timeStr = TimeFormat.formatRelativeTime(info.getTime(), true);
            this.tvTime.setText(timeStr);
            // The tag tells the shared like listener which comment was tapped. Enabling runs on
            // every bind because the row may be a recycled one.
            this.likeView.setTag(info);
            this.likeView.setEnabled(true);
            this.tvUser.setText(info.getU_name());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(EmojiParser.getInstance(MainActivity.getInstance()).parse(info.getMsg()));
            this.tvContent.setText(spannableStringBuilder);
            // Counts of zero or less show empty text instead of a number.
            if(info.getLikeNum() > 0) {
                this.tvLikeNum.setText(SingUtils.formatCount(info.getLikeNum()));
            } else {
                this.tvLikeNum.setText("");
            }

            if(info.isIs_like()) {
                this.likeBtn.setImageResource(R.drawable.comment_selected);
            } else {
                this.likeBtn.setImageResource(R.drawable.xml_comment_likebtn_normal);
            }

            // Visibility is set on every bind so a recycled row always shows the like button and
            // the avatar.
            this.likeBtn.setVisibility(View.VISIBLE);
            this.imgUserIcon.setVisibility(View.VISIBLE);
            UserClickListener listener = new UserClickListener(info);
            this.imgUserIcon.setOnClickListener(listener);
            DisplayOptions options = DisplayOptions.create(R.drawable.artist_list_default);
            CommentListAdapter.this.mLoader.displayImage(info.getU_pic(), this.imgUserIcon, options);
        }

        public void updateReplyConView(CommentInfo replyInfo) {
            // Rows with no replied-to comment hide the quote with GONE, which also removes its
            // space.
            if(replyInfo == null) {
                this.tvReplyCon.setVisibility(View.GONE);
            } else {
                SpannableStringBuilder replyUser = new SpannableStringBuilder();
                SpannableStringBuilder replyContent = new SpannableStringBuilder();
                // Example: replying user "Li" with message "hi" gives "@Li: hi", and the span
                // covers the 5 characters of "@Li: ".
                replyUser.append("@").append(replyInfo.getU_name()).append(": ");
                replyContent.append(replyUser);
                replyContent.append(EmojiParser.getInstance(MainActivity.getInstance()).parse(replyInfo.getMsg()));
                UserClickListener listener = new UserClickListener(replyInfo);
                // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, so the click area ends exactly
                // where the message text begins.
                replyContent.setSpan(listener, 0, replyUser.length(), 17);
                this.tvReplyCon.setText(replyContent);
                // LinkMovementMethod is needed for the span's onClick to fire. Setting it makes
                // the TextView focusable, so focus is turned off after it to leave clicks on the
                // row itself working.
                this.tvReplyCon.setMovementMethod(LinkMovementMethod.getInstance());
                this.tvReplyCon.setFocusable(false);
                this.tvReplyCon.setVisibility(View.VISIBLE);
            }
        }
    }
}
