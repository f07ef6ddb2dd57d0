/*
 * Holds a competition row's cover, title and status views so recycled rows skip findViewById.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CompetitionViewHolder {
  final CompetitionAdapter adapter;
  ImageView coverView;
  TextView titleView;
  TextView statusView;

  CompetitionViewHolder(CompetitionAdapter adapter) {
    this.adapter = adapter;
  }
}
