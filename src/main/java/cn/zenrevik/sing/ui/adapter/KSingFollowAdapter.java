/*
 * Backs a list of followed or fan users, where each row shows an avatar loaded through the shared
 * ImageLoader, a display name and a gender icon, with a divider under every row except the last.
 * The list given to the constructor is kept by reference. addDataList and addFollowFan grow it,
 * removeFollowFan shrinks it, and each of these calls notifyDataSetChanged so the list view asks
 * getCount and getView again. Rows are recycled: the ViewHolder is filled once per inflated row,
 * stored as the view's tag, and rebound through build on every getView call.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.ui.room.CircleImageView;
import cn.zenrevik.sing.bean.KSingFollowFan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KSingFollowAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<KSingFollowFan> mKSingFollowFanList;
	private ImageLoader mListImageLoader;

	public KSingFollowAdapter(Context context, ImageLoader listImageLoader, List<KSingFollowFan> mKSingFollowFanList) {
		this.mContext = context;
		this.mListImageLoader = listImageLoader;
		this.mKSingFollowFanList = mKSingFollowFanList;
	}
	
	/**
	 * Creates the backing list when the constructor was given none, so appending still works, then
	 * appends every entry and refreshes the list.
	 */
	public void addDataList(List<KSingFollowFan> list) {
		if (mKSingFollowFanList == null) {
			mKSingFollowFanList = new ArrayList<KSingFollowFan>();
		}

		mKSingFollowFanList.addAll(list);

		notifyDataSetChanged();
	}
	
	/**
	 * Appends a single user at the end and refreshes the list. Like addDataList, it first creates
	 * the backing list if none exists.
	 */
	public void addFollowFan(KSingFollowFan kfan) {
		if (mKSingFollowFanList == null) {
			mKSingFollowFanList = new ArrayList<KSingFollowFan>();
		}
		
		mKSingFollowFanList.add(kfan);
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mKSingFollowFanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mKSingFollowFanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the child views only when no recycled row is offered; otherwise it
		// reuses the holder stored in the view's tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.ksing_user_follow_item, parent, false);

			holder = new ViewHolder();
			holder.initView(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KSingFollowFan kFollowfan = mKSingFollowFanList.get(position);
		holder.build(kFollowfan);

		// Hides the divider only on the final row. The else branch is needed because a recycled
		// view may still carry GONE from when it was the last row.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		CircleImageView header;
		RecyclingImageView gender;
		TextView name;
		View divider;

		/**
		 * Uses the nickname and falls back to the plain name when the nickname is null or empty.
		 * Gender 1 shows the boy icon and 2 the girl icon. Any other value clears the image so a
		 * recycled row does not keep an earlier icon.
		 */
		public void build(KSingFollowFan kFollowfan) {
			mListImageLoader.displayImage(kFollowfan.getPic(), header, DisplayOptions.createListImageOptions(R.drawable.artist_list_default));
			if (TextUtils.isEmpty(kFollowfan.getNickname())) {
				name.setText(kFollowfan.getName());
			} else {
				name.setText(kFollowfan.getNickname());
			}

			if (kFollowfan.getGender() == 1) {
				gender.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ksing_boy));
			} else if (kFollowfan.getGender() == 2) {
				gender.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ksing_girl));
			} else {
				gender.setImageDrawable(null);
			}
		}

		public void initView(View convertView) {
			header = (CircleImageView) convertView.findViewById(R.id.header);
			gender = (RecyclingImageView) convertView.findViewById(R.id.gender);
			name = (TextView) convertView.findViewById(R.id.name);
			divider = convertView.findViewById(R.id.divider);
		}
	}

	/**
	 * Compares by uid rather than by object identity and removes at most one entry, the first
	 * match, through the iterator so the list is not changed behind the loop. When no list exists
	 * yet, it only creates an empty one and does not notify.
	 */
	public void removeFollowFan(KSingFollowFan kSingFollowFan) {
		
		if (mKSingFollowFanList != null) {
			Iterator<KSingFollowFan> iterator = mKSingFollowFanList.iterator();
			while (iterator.hasNext()) {
				KSingFollowFan bean = iterator.next();
				if (bean.getUid() == kSingFollowFan.getUid()) {
					iterator.remove();
					break;
				}
			}
			notifyDataSetChanged();
		} else {
			mKSingFollowFanList = new ArrayList<KSingFollowFan>();
		}
	}

}
