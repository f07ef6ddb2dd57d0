/*
 * Shows a user's productions in a plain list. Each row shows a picture, title, relative upload
 * time, intro and play, gift and comment counts. Rows are recycled through a ViewHolder kept in
 * the view's tag, and the divider is hidden only on the last row. The adapter works directly on
 * the list passed to its constructor: addAll, resetData and deleteWork change it in place, and
 * getAll returns that same list.
 */
package cn.zenrevik.sing.ui.adapter.base;

import android.content.Context;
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
import cn.zenrevik.sing.util.TimeFormat;

import java.util.List;

public class KSingUserProductionAdapter extends BaseAdapter {
	
	/**
	 * Always the list passed to the constructor. Changes made through this adapter and through
	 * getAll() both touch this one list.
	 */
	private List<KSingProduction> mProductions;
	
	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;
	
	/**
	 * Created once per inflated row and stored as that view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	@SuppressWarnings("unused")
	private static class ViewHolder {
		
		public ImageView imageView;
		public TextView titleTextView;
		public TextView dateTextView;
		public TextView commenTextView;
		public TextView gifCountTextView;
		public TextView playCountTextView;
		public TextView commenCountTextView;
		public View divider;
	}
	
	public KSingUserProductionAdapter(Context context,ImageLoader imageLoader,List<KSingProduction> productions) {
		mImageLoader = imageLoader;
		mProductions = productions;
		mInflater = LayoutInflater.from(context);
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ksing_user_production_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.ksing_user_image);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.ksing_title);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.ksing_user_date);
			holder.commenTextView = (TextView) convertView.findViewById(R.id.ksing_user_comment);
			holder.gifCountTextView = (TextView) convertView.findViewById(R.id.ksing_user_gif_count);
			holder.playCountTextView = (TextView) convertView.findViewById(R.id.ksing_user_play_count);
			holder.commenCountTextView = (TextView) convertView.findViewById(R.id.ksing_user_comment_count);
			holder.divider = convertView.findViewById(R.id.ksing_user_divide);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		KSingProduction data = getItem(position);
		mImageLoader.displayImage(data.getWorkPic(),  holder.imageView,DisplayOptions.createListImageOptions(R.drawable.square_default_pic));//加载图片
		holder.titleTextView.setText(data.getTitle());
		// The upload time is in seconds and is widened to long before being multiplied by 1000.
		// For example, 1,500,000,000 s becomes 1,500,000,000,000 ms, which would overflow an int.
		holder.dateTextView.setText(TimeFormat.formatRelativeTime(((long)data.getUploadTime())*1000, false));
		holder.commenTextView.setText(data.getIntro());
		holder.playCountTextView.setText(String.valueOf(data.getPlay()));
		holder.gifCountTextView.setText(String.valueOf(data.getGif()));
		holder.commenCountTextView.setText(String.valueOf(data.getComment()));
		
		// Stored under its own key so it does not replace the ViewHolder kept in the default tag.
		convertView.setTag(R.id.tag_list_item_position, position);
		// The divider is set both ways because a recycled last-row view may later show a middle
		// row.
		if(position == getCount()-1){
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * A null list is ignored. This method does not call notifyDataSetChanged, so the caller must
	 * call it to refresh the view.
	 */
	public void addAll(List<KSingProduction> datas){
		if (datas != null) {
		    mProductions.addAll(datas);
		}
	}
	
	/**
	 * 重置作品列表
	 * **/
	public void resetData(List<KSingProduction> list){
		// Clears and refills the same list rather than replacing it. Passing null throws from
		// addAll after the list has already been cleared.
		if (mProductions != null) {
			mProductions.clear();
			mProductions.addAll(list);
			notifyDataSetChanged();
		}
	}

	
	public void deleteWork(int index){
		// An index outside the list is ignored without error or refresh.
		if (index >= 0 && index < mProductions.size()) {
			mProductions.remove(index);
			notifyDataSetChanged();
		}
	}
	
	 /**
	  * Returns the adapter's live backing list, not a copy. Changes made through it show only
	  * after notifyDataSetChanged.
	  */
	 public List<KSingProduction> getAll() {
	       return mProductions;
	 }
}
