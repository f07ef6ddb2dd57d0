/*
 * Opens the comment list for the production now playing, seeded with the given CommentInfo. It
 * does nothing unless a current production with a positive work id exists. The fragment is shown
 * under a tag made of "CommentListFragment_k1" plus that id.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.ui.comment.CommentListFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

final class CommentInfoOpener implements SimpleAction {
	CommentInfoOpener(CommentInfo comment) {
		this.comment = comment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		KSingPlayProduction proData = SingUtils.getNowPlayingProduction();
		if (null != proData && null != proData.curPro && proData.curPro.getWid() > 0) {
			CommentListFragment fragment = CommentListFragment.newInstance(comment, 103,
					"k1", proData.curPro.getWid(), proData.curPro.getUid(), "评论",
					proData.curPro.getTitle(), proData.curPro);
			FragmentControl.getInstance().showMainFrag(fragment,
					"CommentListFragment_k1" + proData.curPro.getWid());
		}
	}

	private final CommentInfo comment;
}
