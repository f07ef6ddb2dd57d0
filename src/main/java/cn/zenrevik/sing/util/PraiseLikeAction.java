/*
 * Toggles the like on the comment stored as the clicked view's tag. It sends the reversed like
 * state, the session id, the user id and the owner's target to the comment service. Logged-out
 * users are sent to login instead.
 */
package cn.zenrevik.sing.util;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class PraiseLikeAction implements SimpleAction {

	PraiseLikeAction(PraiseClickListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		UserInfo mUsInfo = UserManager.getUserManager().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN ? null
				: UserManager.getUserManager().getUserInfo();
		if (mUsInfo == null) {
			JumperUtils.JumpToLogin(UserInfo.LOGIN_JUMP_SOURCE);
			return;
		}

		CommentInfo commentInfo = (CommentInfo) view.getTag();
		if (commentInfo != null) {
			String id = UserManager.getUserManager().getUserInfo().getSessionId();
			int userid = UserManager.getUserManager().getCurrentUserId();
			int comid = (int) commentInfo.getId();
			UserManager.getCommentService().likeClick(id, userid, comid,
					!commentInfo.isIs_like(), commentInfo.getDigest(),
					commentInfo.getSid(), owner.getTarget());
			// The view is disabled once the request is sent, so it cannot send a second request
			// while it stays disabled.
			view.setEnabled(false);
		}
	}

	private final PraiseClickListener owner;

	private final View view;
}
