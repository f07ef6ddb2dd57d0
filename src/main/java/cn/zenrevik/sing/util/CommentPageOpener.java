/*
 * Opens the comment list for the production now playing, with a source type chosen by the caller.
 * Nothing happens unless a current production with a positive work id exists. It uses the same
 * fragment tag format as CommentInfoOpener, so both openers use one tag for a given work.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.ui.comment.CommentListFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

final class CommentPageOpener implements SimpleAction {
	CommentPageOpener(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		KSingPlayProduction proData = SingUtils.getNowPlayingProduction();
		if (null != proData && null != proData.curPro && proData.curPro.getWid() > 0) {
			CommentListFragment fragment = CommentListFragment.newInstance(sourceType, "k1",
					proData.curPro.getWid(), proData.curPro.getUid(), "评论", proData.curPro.getTitle(), proData.curPro);
			FragmentControl.getInstance().showMainFrag(fragment,
					"CommentListFragment_k1" + proData.curPro.getWid());
		}
	}

	private final int sourceType;
}
