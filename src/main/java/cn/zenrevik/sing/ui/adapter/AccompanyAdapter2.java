/*
 * Renders one accompaniment row for a sectioned list. On first use getView inflates the row and
 * caches its views in an AccompanyViewHolder stored as the view tag. Every call then rebinds the
 * title, sing count and divider from the item at that position. The sing button and the row layout
 * get new click listeners holding the current item, so a recycled row does not act on the item it
 * showed before.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

public class AccompanyAdapter2 extends SectionItem {
  /**
   * Fixed at construction; INVISIBLE rather than GONE keeps the divider's space, so the row height
   * is the same either way.
   */
  private boolean hideDivider = false;

  public AccompanyAdapter2(KSingAccompany accompanyList, int type, BaseSectionAdapter parent, boolean hideDivider) {
    super(accompanyList, type, parent);
    this.hideDivider = hideDivider;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View rowView = null;
    AccompanyViewHolder holder = null;
    if (convertView == null) {
      rowView = inflater.inflate(R.layout.ksing_accompany_adapter, null);
      holder = new AccompanyViewHolder(this);
      holder.titleView = (TextView) rowView.findViewById(R.id.ksing_item_title);
      holder.descView = (TextView) rowView.findViewById(R.id.ksing_item_desc);
      holder.actionView = (TextView) rowView.findViewById(R.id.ksing_item_btn);
      holder.layout = (LinearLayout) rowView.findViewById(R.id.ksing_item_layout);
      holder.divider = rowView.findViewById(R.id.ksing_item_divider);
      rowView.setTag(holder);
    } else {
      rowView = convertView;
      holder = (AccompanyViewHolder) rowView.getTag();
    }

    final KSingAccompany item = (KSingAccompany) getItem(position);

    holder.titleView.setText(item.getName());
    holder.actionView.setText("演唱");
    // The count plus the suffix meaning "people have sung", e.g. 12 gives "12人唱过".
    holder.descView.setText(item.getSingCnt() + "人唱过");
    if (hideDivider) {
      holder.divider.setVisibility(View.INVISIBLE);
    } else {
      holder.divider.setVisibility(View.VISIBLE);
    }
    holder.actionView.setOnClickListener(new AccompanyClickListener2(this, item));
    holder.layout.setOnClickListener(new AccompanyDetailClickListener(this, item));
    return rowView;
  }

}
