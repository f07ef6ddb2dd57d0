/*
 * Renders a comment section row: inflates the comment layout once and binds the comment and its
 * reply through CommentViewHolder. Clicks on the like area go to a PraiseClickListener, and clicks
 * on the whole row go to CommentClickListener.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.sing.bean.KSingComment;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.util.PraiseClickListener;

public class CommentAdapter extends SectionItem {
    
    /**
     * One like-click handler shared by all rows; it is built with a null argument and reattached
     * on every bind.
     */
    private PraiseClickListener commentHelper = new PraiseClickListener(null);
    private View.OnClickListener itemClickListener = new CommentClickListener(this);

    public CommentAdapter(KSingComment section, int view_type,
            BaseSectionAdapter adapter) {
        super(section, view_type, adapter);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if(convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_comment, null);
            holder = new CommentViewHolder(this);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder)convertView.getTag();
        }
        holder.likeLayout.setOnClickListener(commentHelper);
        KSingComment comment = (KSingComment) getItem(position);
        CommentInfo info = comment.getCommentInfo();
        // With no CommentInfo, the recycled row is hidden and its like tag cleared.
        if(info != null) {
            convertView.setVisibility(View.VISIBLE);
            holder.bindComment(info);
            holder.bindReply(info.getReplyComment());
        } else {
            holder.likeLayout.setTag(null);
            // INVISIBLE rather than GONE, so the row still takes up its space.
            convertView.setVisibility(View.INVISIBLE);
        }
        // Set on every bind, including rows that are hidden.
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

}
