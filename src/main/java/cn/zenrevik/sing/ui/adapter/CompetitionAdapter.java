/*
 * Renders a competition card. On first use getView inflates the row and tags it with a
 * CompetitionViewHolder. Each call then loads the cover through the section's image loader, sets
 * the title and picks a status line from the competition's status code. A new click listener
 * holding the current item is set on the whole row.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

/**
 * K歌比赛元素
 */
public class CompetitionAdapter extends SectionItem {
  /**
   * Built once per adapter from the default drawable and reused for every cover load.
   */
  DisplayOptions defaultImageOptions = null;

  public CompetitionAdapter(KSingCompetition competition, int type, BaseSectionAdapter parent) {
    super(competition, type, parent);
    defaultImageOptions = DisplayOptions.create(R.drawable.show_lib_default);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {    
    final KSingCompetition item = (KSingCompetition) getItem(position);
    CompetitionViewHolder holder = null;
    View rowView = null;
    
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      rowView = inflater.inflate(R.layout.ksing_competion, parent, false);
      holder = new CompetitionViewHolder(this);
      rowView.setTag(holder);
      
      holder.coverView = (ImageView) rowView.findViewById(R.id.competition_image);      
      holder.titleView = (TextView) rowView.findViewById(R.id.competition_title);
      holder.statusView = (TextView) rowView.findViewById(R.id.competition_num);
    } else {
      rowView = convertView;
      holder = (CompetitionViewHolder) rowView.getTag();
    }    
    
    getImageLoader().displayImage(item.getImage(), holder.coverView, defaultImageOptions);
    holder.titleView.setText(item.getTitle());
    // Status 1 shows the participant count, e.g. sign number 30 gives "已有30人参赛". Status 3 shows
    // the text saying the match has ended and pointing to the ranking. Any other code clears the
    // text, so a recycled row keeps no old status.
    if (item.getStatus() == 1) {
      holder.statusView.setText(String.format("已有%s人参赛", item.getSignNum()));
    } else if (item.getStatus() == 3) {
      holder.statusView.setText("比赛已结束，查看榜单");
    } else {
      holder.statusView.setText("");
    }

    rowView.setOnClickListener(new CompetitionClickListener(this, item));
    return rowView;
  }

}
