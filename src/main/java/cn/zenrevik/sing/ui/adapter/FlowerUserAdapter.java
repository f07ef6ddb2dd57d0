/*
 * Supplies the cells of a flower section's grid, one per KSingFlowerListUser in the list. Each
 * cell shows the user's head picture and, for section type 1, the number of flowers given. A
 * FlowerUserHolder is kept as each cell's tag so recycled views skip the lookups.
 * FlowerSectionAdapter swaps the list through setUsers and then notifies.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.bean.base.KSingInfo;

import java.util.List;

final class FlowerUserAdapter extends BaseAdapter {

	final FlowerSectionAdapter section;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Refers only to the holder of the last cell bound; getView reassigns it on every call.
	 */
	private FlowerUserHolder holder;

	private List users;

	public FlowerUserAdapter(FlowerSectionAdapter section, List users,
			ImageLoader imageLoader, LayoutInflater inflater2) {
		this.section = section;
		this.imageLoader = imageLoader;
		inflater = inflater2;
		this.users = users;
	}

	private View createView(ViewGroup parent, FlowerUserHolder holder) {
		View view = inflater.inflate(R.layout.ksing_cicle_square_item, parent, false);
		holder.cover = (ImageView) view.findViewById(R.id.square_middle_img);
		holder.countView = (TextView) view.findViewById(R.id.square_left_desc);
		view.setTag(holder);

		return view;
	}

	public KSingInfo getUser(int position) {
		return (KSingInfo) users.get(position);
	}

	public void setUsers(List users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			holder = new FlowerUserHolder();
			view = createView(parent, holder);
		} else {
			holder = (FlowerUserHolder) view.getTag();
		}
		// Entries are cast to KSingFlowerListUser, so the list must hold only that type.
		KSingFlowerListUser user = (KSingFlowerListUser) getUser(position);
		DisplayOptions options = DisplayOptions
				.create(R.drawable.artist_list_default);
		imageLoader.displayImage(user.getUserHeadPic(), holder.cover, options);
		// Type 1 shows the flower count, and type 2 hides the count view; other types leave the
		// count view as last set.
		if (section.type == 1) {
			holder.countView.setText(String.valueOf(user.getGiveFlowerNum()));
			holder.countView.setVisibility(View.VISIBLE);
		} else if (section.type == 2){
			holder.countView.setText(String.valueOf(0));
			holder.countView.setVisibility(View.GONE);
		}


		return view;

	}

}
