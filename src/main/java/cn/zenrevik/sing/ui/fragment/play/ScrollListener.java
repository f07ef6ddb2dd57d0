/*
 * Fades the header mask as the list scrolls. While the first row is visible, the alpha is its
 * scrolled-off height divided by picWidth, clamped to 0 to 1. Past the first row it is set to 1,
 * and each value is also saved in lastAlpha.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;
import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
   final KSingNowPlayFragment fragment;

   ScrollListener(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if(firstVisibleItem == 0) {
         View firstVisibleView = view.getChildAt(0);
         if(firstVisibleView != null) {
            float firstVisibleViewTop = (float)(-1 * firstVisibleView.getTop());
            // Example: top -150 with picWidth 300 gives 0.5, and top -450 gives 1.5, which is
            // clamped to 1.
            float alpha = firstVisibleViewTop / this.fragment.picWidth;
            if(alpha > 1.0F) {
               alpha = 1.0F;
            } else if(alpha < 0.0F) {
               alpha = 0.0F;
            }

             this.fragment.setMaskAlpha(alpha);
             this.fragment.lastAlpha = alpha;
         }
      } else {
          this.fragment.setMaskAlpha(1.0F);
          this.fragment.lastAlpha = 1.0F;
      }

   }

   public void onScrollStateChanged(AbsListView view, int scrollState) {
   }
}
