/*
 * Builds each row of a singer's hottest-works section inside a sectioned list. getView reuses the
 * holder kept in the tag when a row is recycled, fills rank, cover, play count, name and artist
 * from the item at the position, and stores the position on the clickable area so the click path
 * can find the work later. Clicks go through HottestWorksClickListener, which checks the network
 * before acting.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingHottestWorks;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

/**
 * 歌手的最热作品列表的adapter
 */
public class HottestWorksAdapter extends SectionItem {

	private ImageLoader imageLoader;
	/**
	 * When true, every row's divider is hidden.
	 */
	private boolean hideDivider = false;

	public HottestWorksAdapter(KSingHottestWorks data, int itemType, BaseSectionAdapter adapter, boolean hideDivider) {
		super(data, itemType, adapter);
		// Fetched once here from the section base and reused for every row.
		this.imageLoader = getImageLoader();
		this.hideDivider = hideDivider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HottestWorksViewHolder holder;
		// Views are looked up only for new rows; recycled rows carry their holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.ksing_hottest_work, parent, false);
			holder = new HottestWorksViewHolder(this);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_sort_number);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_hottestwork_id);
			holder.playCountText = (TextView) convertView.findViewById(R.id.tv_Listen_few);
			holder.workNameText = (TextView) convertView.findViewById(R.id.workName);
			holder.artistText = (TextView) convertView.findViewById(R.id.workArtist);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.tv_img);
			holder.divider = convertView.findViewById(R.id.hottest_view_line);
			convertView.setTag(holder);
		} else {
			holder = (HottestWorksViewHolder) convertView.getTag();
		}
		KSingHottestWorks hottestWork = (KSingHottestWorks) getItem(position);
		// The first three ranks show a badge image with empty text; from the fourth row on the
		// text shows position + 1, e.g. position 3 shows 4.
		if (position == 0) {
			holder.rankText.setText("");
			holder.rankText.setBackgroundResource(R.drawable.ksing_flowers_list_1);
		} else if (position == 1) {
			holder.rankText.setText("");
			holder.rankText.setBackgroundResource(R.drawable.ksing_flowers_list_2);
		} else if (position == 2) {
			holder.rankText.setText("");
			holder.rankText.setBackgroundResource(R.drawable.ksing_flowers_list_3);
		} else {
			// Positions above 99, i.e. rank 101 and up, get a smaller text size than the 17 used
			// for shorter ranks.
			if (position > 99) {
				holder.rankText.setTextSize(14);
			} else {
				holder.rankText.setTextSize(17);
			}
			holder.rankText.setText(String.valueOf(position + 1));
			// Clears any badge left from a recycled row that was one of the top three; the empty
			// text set above likewise does the reverse.
			holder.rankText.setBackgroundResource(0);
		}
		
		if (hideDivider) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		// HottestWorksConnectListener reads this tag back to find the clicked work.
		holder.itemLayout.setTag(R.id.hottestwork, position);
		
		DisplayOptions options = DisplayOptions.create(R.drawable.song_list_default_chart_2x);
		imageLoader.displayImage(hottestWork.getUserImage(), holder.coverImage, options);
		holder.playCountText.setText("" + hottestWork.getPlatCnt());
		holder.workNameText.setText(hottestWork.getWorkName());
		holder.artistText.setText(hottestWork.getWorkArtist());
		
		// A new listener per bind, attached to the clickable area whose id the listener checks.
		holder.itemLayout.setOnClickListener(new HottestWorksClickListener(this));
		return convertView;
	}
}
