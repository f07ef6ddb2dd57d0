/*
 * Opens the full comment list when a comment row is tapped, always using the section's item at
 * position 0 whichever row was clicked.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.KSingComment;
import cn.zenrevik.sing.util.SingUtils;

class CommentClickListener implements View.OnClickListener {
    final CommentAdapter owner;
    
    CommentClickListener(CommentAdapter adapter) {
        this.owner=adapter;
    }

    @Override
    public void onClick(View v) {
        KSingComment comment = (KSingComment) owner.getItem(0);
        SingUtils.openComments(comment.getCommentInfo());
    }
}
