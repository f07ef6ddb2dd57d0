/*
 * Binds a list of KSingFlowerListUser entries to ranking rows, each with a rank badge or number,
 * an avatar, a name and a flower count. getView inflates ksing_flower_list_item once per new row,
 * caches its views in a FlowerViewHolder kept as the row tag, and rebinds those views on reuse.
 * Each bind attaches a new FlowerUserClickListener that carries the row's user and reads this
 * adapter's source when the row is tapped.
 */
package cn.zenrevik.sing.ui.adapter;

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
import cn.zenrevik.sing.bean.KSingFlowerListUser;

import java.util.List;

public class FlowerRankAdapter extends BaseAdapter {

	// 图片加载器
	private ImageLoader imageLoader;
	/**
	 * Passed on to navigation when a row is tapped; package-private so that
	 * FlowerUserClickListener can read it.
	 */
	String source=null;

	private LayoutInflater inflater; 
	private List users;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call before
	 * using it.
	 */
	private FlowerViewHolder holder;

	public FlowerRankAdapter(String source, Context context,
			ImageLoader imageLoader, List users) {

		this.source=source;
		this.users = users;
		this.imageLoader = imageLoader;

		// 取得xml文件夹中的View对象
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Casts the raw list element, so an element of any other type throws ClassCastException.
	 */
	public KSingFlowerListUser getUser(int index) {
		return (KSingFlowerListUser) users.get(index);
	}

	/**
	 * 返回ListView展示条目数
	 */
	public int getCount() {
		return users.size();
	}

	public Object getItem(int position) {
		return getUser(position);
	}

	public long getItemId(int index) {
		return index;
	}

	/**
	 * 填充数据时使用 convertView 废弃已有视图，返回创建的视图
	 */
	public View getView(int i, View convertView, ViewGroup parent) {
		KSingFlowerListUser user = getUser(i);
		if (null == user) {
			return null;
		}
		if (convertView == null) {

			// 加载布局
			convertView = inflater.inflate(R.layout.ksing_flower_list_item,
					null);
			// 初始化视图
			holder = new FlowerViewHolder();
			holder.rankImage = (ImageView) convertView.findViewById(R.id.ksing_item_sort_img);
			holder.picImage = (ImageView) convertView
					.findViewById(R.id.ksing_item_pic);
			holder.rankText = (TextView) convertView.findViewById(R.id.ksing_item_sort);
			holder.titleText = (TextView) convertView.findViewById(R.id.ksing_item_title);
			holder.descText = (TextView) convertView.findViewById(R.id.ksing_item_desc);
			convertView.setTag(holder);

		} else {
			holder = (FlowerViewHolder) convertView.getTag();
		}

		// Ranks 1 to 3 replace the number with a medal drawable, e.g. rank 2 shows
		// ksing_flowers_list_2; the number becomes INVISIBLE so it still keeps its space.
		if(user.getRank()==1){
			holder.rankText.setVisibility(View.INVISIBLE);
			holder.rankImage.setVisibility(View.VISIBLE);
			holder.rankImage.setImageResource(R.drawable.ksing_flowers_list_1);
		}else if(user.getRank()==2){
			holder.rankText.setVisibility(View.INVISIBLE);
			holder.rankImage.setVisibility(View.VISIBLE);
			holder.rankImage.setImageResource(R.drawable.ksing_flowers_list_2);
		}else if(user.getRank()==3){
			holder.rankText.setVisibility(View.INVISIBLE);
			holder.rankImage.setVisibility(View.VISIBLE);
			holder.rankImage.setImageResource(R.drawable.ksing_flowers_list_3);
		}else{
			// Other ranks, e.g. 7, show the number; the image is cleared and set GONE so a
			// recycled top-three row loses its medal.
			holder.rankText.setVisibility(View.VISIBLE);
			holder.rankImage.setVisibility(View.GONE);
			holder.rankImage.setImageDrawable(null);
		}
		holder.titleText.setText(user.getUserName());
		holder.rankText.setText(String.valueOf(user.getRank()));
		
		//加载图片
		DisplayOptions options = DisplayOptions.createListImageOptions(R.drawable.artist_list_default);
		imageLoader.displayImage(user.getUserHeadPic(), holder.picImage, options);
		
		// Builds the label from the give count, e.g. a count of 12 yields 送出12朵.
		holder.descText.setText("送出"+user.getGiveFlowerNum()+"朵");

		// A new listener on each bind keeps the tap tied to the row's current user, not to the
		// user it showed before reuse.
		convertView.setOnClickListener(new FlowerUserClickListener(this,user));

		return convertView;
	}

}
