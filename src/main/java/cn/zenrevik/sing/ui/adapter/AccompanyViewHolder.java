/*
 * Caches a row's views after one findViewById pass, so getView can rebind a recycled row without
 * searching again.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class AccompanyViewHolder {
  final AccompanyAdapter2 adapter;
  TextView titleView;
  TextView descView;
  TextView actionView;
  LinearLayout layout;
  View divider;

  AccompanyViewHolder(AccompanyAdapter2 adapter) {
    this.adapter = adapter;
  }
}
