/*
 * Shows a fixed layout for the no-location case, with no data to bind. The first call inflates the
 * layout and tags it with an empty MainNoLocViewHolder. Later calls return the recycled view
 * unchanged, since nothing in the row depends on the position.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingMainNoLocSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

/**
 * 无定位布局
 */
public class MainNoLocAdapter extends SectionItem {

  public MainNoLocAdapter(KSingMainNoLocSection noLocSection, int type,
      BaseSectionAdapter parent) {
    super(noLocSection, type, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MainNoLocViewHolder holder = null;
    if (convertView == null) {
      holder = new MainNoLocViewHolder();
      View rowView = LayoutInflater.from(getContext()).inflate(R.layout.ksing_main_no_loc, null);
      rowView.setTag(holder);
      return rowView;
    } else {
      holder = (MainNoLocViewHolder) convertView.getTag();
    }    
    return convertView;    
  }

}
