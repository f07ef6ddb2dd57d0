/*
 * Opens a user's main page from a CommentInfo, either as a span over a replied user's name or as
 * the avatar's click listener. A null comment makes a click do nothing.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.sing.util.KSingNavigator;

class UserNameSpan extends ClickableSpan implements View.OnClickListener {

    final CommentAdapter owner;
    private CommentInfo comment;

    public UserNameSpan(CommentAdapter commentAdapter, CommentInfo info) {
        this.owner=commentAdapter;
        this.comment = info;
    }

    @Override
    public void onClick(View v) {
        if (comment != null) {
            KSingNavigator.showUserMain("", comment.getU_name(), comment.getU_id());
        }
    }

    /**
     * Draws the name without underline; because super is not called, the default link colour is
     * not applied either.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
