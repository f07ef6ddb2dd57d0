package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;

import cn.zenrevik.sing.util.SimpleAction;

class LikeConfirmCallback implements SimpleAction {
  final NowPlayClickListener clickHandler;
  final View view;

  LikeConfirmCallback(NowPlayClickListener clickHandler, View view) {
    this.clickHandler = clickHandler;
    this.view = view;
  }

  /**
   * The tag is read again at execution time, so a tag changed in the meantime is the one passed to
   * followUser.
   */
  @Override
  public void execute() {
    clickHandler.nowPlayFragment.followUser((Integer) view.getTag());
  }
}
