/*
 * Applies comment events to the now-playing fragment. Like results update the cached comment root
 * and redraw the list. A sent comment for the current work goes to the front of the cached
 * comments, which are then shown again.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.core.listener.music.CommentObserverAdapter;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.sing.bean.KSingPlayProduction;

import java.util.ArrayList;

class LikeCommentListener extends CommentObserverAdapter {
   final KSingNowPlayFragment fragment;

   LikeCommentListener(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * On a failed like the cached data is left unchanged and the list is only drawn again from it.
    */
   public void onLikeClickError(long id, int errCode, String errMsg) {
      if(this.fragment.sectionAdapter != null) {
          this.fragment.sectionAdapter.notifyDataSetChanged();
      }

      super.onLikeClickError(id, errCode, errMsg);
   }

   public void onLikeClickSuccess(long id, int addOrRemove, boolean isLike) {
      KSingPlayProduction psp = this.fragment.getCurrentProduction();
      if(psp != null && psp.commentRoot != null) {
         psp.commentRoot.changeCommentLike(id, isLike, addOrRemove);
      }

      if(this.fragment.sectionAdapter != null) {
          this.fragment.sectionAdapter.notifyDataSetChanged();
      }

      super.onLikeClickSuccess(id, addOrRemove, isLike);
   }

   public void onSendCommentError(String type, long sourceId, long shareId, int errCode, String errMsg) {
   }

   public void onSendCommentSuccess(String type, long sourceId, long shareId, CommentInfo info) {
      KSingPlayProduction kSingBroadcastProduction = this.fragment.getCurrentProduction();
      long wid = -1L;
      if(kSingBroadcastProduction != null && kSingBroadcastProduction.curPro != null) {
         wid = kSingBroadcastProduction.curPro.getWid();
      }

      // Same match rule as comment loading: type k1 and the wid of the work now playing.
      if("k1".equals(type) && sourceId == wid) {
         CommentRoot root = kSingBroadcastProduction.commentRoot;
         if(root != null) {
             root.setNew_total(root.getNew_total() + 1);
             root.insertNewCommentToFirst(info);
            // Keeps at most five entries. With five cached comments, inserting one gives six and
            // the last entry is dropped, leaving the new comment plus the first four. The entries
            // are copied out first because clear empties that same list.
            if(root.getInfo() != null && root.getInfo().size() > 5) {
               ArrayList newInfo = new ArrayList();

               for(int i = 0; i < 5; ++i) {
                  newInfo.add(root.getInfo().get(i));
               }

               root.getInfo().clear();
               root.getInfo().addAll(newInfo);
            }

            this.fragment.showComments(root);
         }
      }

      super.onSendCommentSuccess(type, sourceId, shareId, info);
   }
}
