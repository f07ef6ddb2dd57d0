/*
 * View holder for a row of the user dropdown adapter; it keeps the row's text view so recycled
 * rows skip findViewById.
 */
package cn.zenrevik.show.ui.room;

import android.widget.TextView;

class LiveRoomInputFragment$16$ValueHold {
      public TextView num;
      
      final LiveRoomInputFragment$16 adapter;
      
      LiveRoomInputFragment$16$ValueHold(LiveRoomInputFragment$16 adapter) {
        this.adapter = adapter;
      }
    }
