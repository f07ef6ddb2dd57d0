/*
 * Holds a section row's layout, divider, and title, count and more texts, with the
 * KSingAccompanyAdapter that made it.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class SectionItemHolder {
    final KSingAccompanyAdapter owner;

    SectionItemHolder(KSingAccompanyAdapter adapter) {
        owner = adapter;
    }

    LinearLayout layout;

    View  divider;

    TextView titleView;
    TextView countView;
    TextView moreView;
}
