/*
 * Runnable that smooth-scrolls the user dropdown list to its last row; it is posted to the list,
 * so it runs on a later pass of the UI thread, after the show call.
 */
package cn.zenrevik.show.ui.room;

class LiveRoomInputFragment$8$1 implements Runnable {
      final LiveRoomInputFragment$8 outer;
      
      LiveRoomInputFragment$8$1(LiveRoomInputFragment$8 outer) {
        this.outer = outer;
      }
      
      @Override
      public void run() {
        this.outer.fragment.list.smoothScrollToPosition(this.outer.fragment.list.getAdapter().getCount() - 1);
      }
    }
