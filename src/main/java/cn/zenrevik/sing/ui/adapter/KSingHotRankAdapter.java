/*
 * Renders a ranked list of productions, each row showing a picture, a rank marker, a title and a
 * play count with a listener label. The first three positions get image backgrounds with no text.
 * Later rows show the production's own sort value as text. addAll appends to the list given in the
 * constructor without notifying, so rows change only on the next notifyDataSetChanged.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.NumberFormatUtils;

import java.util.List;

public class KSingHotRankAdapter extends BaseAdapter {

	private String mPsrc;
	private List<KSingProduction> mProductions;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	/**
	 * Kept as a field and overwritten on every getView, so it only refers to the holder of the row
	 * being bound at that moment.
	 */
	private ViewHolder holder;
	private Context mContext;

	public KSingHotRankAdapter(String psrc, Context context, ImageLoader imageLoader, List<KSingProduction> productions) {
		mPsrc = psrc;
		mProductions = productions;
		mImageLoader = imageLoader;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Ignores a null argument and appends in place to the constructor's list. It does not call
	 * notifyDataSetChanged.
	 */
	public void addAll(List<KSingProduction> list) {
		if (list != null) {
			mProductions.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mProductions.size();
	}

	@Override
	public KSingProduction getItem(int position) {
		return mProductions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ksing_hot_rank, null);
			holder = new ViewHolder();
			holder.picImageView = (ImageView) convertView.findViewById(R.id.ksing_item_pic);
			holder.sortTextView = (TextView) convertView.findViewById(R.id.ksing_item_sort);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.ksing_item_title);
			holder.descTextView = (TextView) convertView.findViewById(R.id.ksing_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KSingProduction production = getItem(position);
		// Shows the wartist value as the title and falls back to the production title when it is
		// null or empty.
		String title = production.getWartist();
		if (TextUtils.isEmpty(title))
			title = production.getTitle();
		holder.titleTextView.setText(title);
		// Positions 0 to 2 use image backgrounds and clear the text. Other rows set the text from
		// getSort and reset the background to 0, so a recycled top-three row loses its image. The
		// number shown comes from the data, not from position + 1.
		if (position == 0) {
			holder.sortTextView.setText("");
			holder.sortTextView.setBackgroundResource(R.drawable.ksing_flowers_list_1);
		} else if (position == 1) {
			holder.sortTextView.setText("");
			holder.sortTextView.setBackgroundResource(R.drawable.ksing_flowers_list_2);
		} else if (position == 2) {
			holder.sortTextView.setText("");
			holder.sortTextView.setBackgroundResource(R.drawable.ksing_flowers_list_3);
		} else {
			holder.sortTextView.setText(String.valueOf(production.getSort()));
			holder.sortTextView.setBackgroundResource(0);
		}
		mImageLoader.displayImage(production.getPic(), holder.picImageView, DisplayOptions.createListImageOptions(R.drawable.square_default_pic));
		// The formatted play count is followed by a fixed Chinese label meaning people who have
		// listened.
		holder.descTextView.setText(NumberFormatUtils.formatCount(production.getPlay()) + "人听过");
		return convertView;
	}

	private static class ViewHolder {
		public TextView sortTextView;
		public ImageView picImageView;
		public TextView titleTextView;
		public TextView descTextView;
	}

}
