/*
 * Feeds a grid of photo thumbnails, one IndexGridItemEntity per cell, held in the inherited
 * alObjects list. Each cell loads its image through the shared ImageLoader with fixed display
 * options: 60 by 60, circular, center-cropped, with a default drawable. A tap opens the
 * large-photo view for this userId. That call passes the cell's position together with the
 * thumbnail's on-screen location and size.
 */
package cn.zenrevik.ui.show.user.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;

//主页相片GridView列表 
public class IndexAdapter extends MyBaseAdapter {

	private LayoutInflater inflater = null; // 布局装载器对象
	String userId = null;

	/**
	 * A scratch reference that getView overwrites for every cell. It is not tied to any one row.
	 */
	ImageView ivIndexItemimg = null;

	private ImageLoader imageLoader;// 图片加载
	private DisplayOptions mvOptions;

	/**
	 * The loader may be null, in which case getView creates one on first use.
	 */
	public IndexAdapter(Context context, String userId, ImageLoader loader) {
		this.inflater = LayoutInflater.from(context);
		this.userId = userId;
		imageLoader = loader;

		mvOptions = DisplayOptions.create(R.drawable.show_lib_default);
		mvOptions.width = 60;
		mvOptions.height = 60;
		mvOptions.circle = true;
		mvOptions.scaleType = ImageView.ScaleType.CENTER_CROP;

		this.mContext = context;

	}

	public void clear() {
		alObjects.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return alObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
        ImageView ivIndexItemimg;
  }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A recycled view stores its ImageView directly as the tag, so no view lookup is repeated
		// for it.
		if (convertView == null) {
        	convertView = inflater.inflate(R.layout.index_grid_item, parent, false);
			ivIndexItemimg = (ImageView) convertView
					.findViewById(R.id.ivIndexItemimg);
			convertView.setTag(ivIndexItemimg);
		}else{
			ivIndexItemimg = (ImageView) convertView.getTag();
		}
		// Every item in alObjects must be an IndexGridItemEntity, or this cast fails.
		IndexGridItemEntity indexGridItemEntity = (IndexGridItemEntity) alObjects
				.get(position);
		// Items without a server domain are not requested; the loader shows the default image.
		if (imageLoader == null)
			imageLoader = new ImageLoader(mContext);
		imageLoader.displayImage(
				indexGridItemEntity.getSERVER_DOMAIN(), ivIndexItemimg,
				this.mvOptions);
		// 查看大图
		ivIndexItemimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Measured when the tap happens, so the jump gets the thumbnail's current screen
				// position after any scrolling.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				JumperUtils.jumpToBigPhotoFragment(userId, position, location, v.getWidth(),v.getHeight());
			
			}

		});

		return convertView;
	}

	@Override
	public void setAbsListView(AbsListView absListView) {
		super.setAbsListView(absListView);
	}

	@Override
	public void setList(List list, boolean addHead) {
		// Appends to the existing items and has no null check, so list must not be null. The grid
		// is refreshed only when addHead is true. Otherwise the caller must call
		// notifyDataSetChanged itself.
		alObjects.addAll(list);
		if (addHead) {
			this.notifyDataSetChanged();
		}
	}

}
