/*
 * Receives comment load results. On full success it stores the comment root on the current
 * production and shows it; failures and recommend results are ignored.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.ui.comment.CommentResultListener;

class CommentResultHandler implements CommentResultListener {
   final KSingNowPlayFragment fragment;

    CommentResultHandler(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   public void onAllFail(String type, long sourceId, int errCode, String errMsg) {
   }

   public void onAllSuccess(String type, long sourceId, CommentRoot root) {
      if(this.fragment.commentLoader != null) {
         KSingPlayProduction psp = this.fragment.getCurrentProduction();
         // Stays -1 when there is no current production or work to read a wid from.
         long wid = -1L;
         if(psp != null && psp.curPro != null) {
            wid = psp.curPro.getWid();
         }

         // Results apply only for type k1 and the work now playing, so a reply for an earlier work
         // that arrives late is dropped.
         if("k1".equals(type) && sourceId == wid) {
            psp.commentRoot = root;
            this.fragment.showComments(root);
         }
      }

   }

   public void onRecommendFail(String type, long sourceId, int errCode, String err) {
   }

   public void onRecommendSuccess(String type, long sourceId, CommentRoot root) {
   }
}
