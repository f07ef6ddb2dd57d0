/*
 * Binds ProgramInfo objects to ListView rows in one of two modes fixed at construction. In edit
 * mode each row shows a delete icon, tagged with its ProgramInfo, that forwards clicks to the
 * listener set by the owner. Otherwise the row shows a play label whose text depends on the
 * player's current list and status. Row icons come from a locally cached image first and from a
 * network fetch otherwise. updateSingleItem reuses getView to redraw one row, and a click on the
 * play label goes straight to the program manager with the row position.
 */
package cn.zenrevik.ui.online.pancontent;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * 我常听的册子列表Adapter
 * 
 */
public class MyProgramListAdapter extends BaseAdapter {
	public static final String TAG = "MyProgramListAdapter";
	
	/**
	 * Holds the caller's list by reference, so removals made by the owning fragment change what
	 * this adapter shows after notifyDataSetChanged.
	 */
	private List items = new ArrayList();
	private boolean isEdit = false;
	private ListView fatherView = null;
 
	public MyProgramListAdapter(List item, boolean isEdit, ListView fatherView) {
		if (item == null)
			this.items = new ArrayList();
		else
			this.items = item;
		this.isEdit = isEdit;
		
		this.fatherView = fatherView;
		
	}
 

	public int getCount() {
		return items.size();
	}

	public ProgramInfo getItem(int position) {
		return (ProgramInfo) items.get(position);
	}

	public long getItemId(int position) {
		// Returns 0 for an empty list, an out-of-range position or a null entry instead of
		// throwing.
		if (items!=null && items.size()>0 && position>=0 && 
				position<items.size() && items.get(position)!=null ) {
			return ((ProgramInfo) items.get(position)).getId();
		}else{
			return 0;
		}
		
	}

	public List getListData() {
		return items;
	}
	
	/**
	 * getView attaches this only to delete icons, and only in edit mode.
	 */
	private OnClickListener listener;
	public void setOnClickListener(OnClickListener listener){
		this.listener = listener;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = MainActivity.getInstance().getLayoutInflater().inflate(
					R.layout.my_program_item, null);
			holder.imageIcon = (ImageView) convertView
					.findViewById(R.id.iv_program_list_icon);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_program_list_title);
			holder.programText = (TextView) convertView
					.findViewById(R.id.tv_program_list_desc);
			holder.playimage = (TextView) convertView.findViewById(R.id.iv_program_play);
			holder.deleteImg = (KwImageView) convertView.findViewById(R.id.iv_delete_list_icon);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProgramInfo info = (ProgramInfo) items.get(position);
		
		if (isEdit) {
			holder.playimage.setVisibility(View.GONE);
			holder.deleteImg.setVisibility(View.VISIBLE);
			holder.deleteImg.setOnClickListener(listener);
			holder.deleteImg.setTag(info);
		}else{
			holder.playimage.setVisibility(View.VISIBLE);
			Status status = UserManager.getPlayManager().getStatus();
			
			MusicList nowPlayList = UserManager.getPlayManager().getNowPlayingList();
		
			// The label reads "now playing" only when the playing list is the my-program list, its
			// program id equals this item's id, and the player status is PLAYING. Any other item
			// with a listen time of zero or more reads "continue playing", and the rest read
			// "start playing".
			if( nowPlayList != null && nowPlayList.getType().equals(ListType.LIST_MY_PROGRAM) 
					&& nowPlayList.getProgramId() == info.getId()
					&& status.equals(Status.PLAYING)){
				holder.playimage.setText("正在播放");
			}else if(info.getListentime()>=0){
				holder.playimage.setText("继续播放");
			}else{
				holder.playimage.setText("开始播放");
			}
 
		}
		
		// Set in both modes. The tag lets mOnClickListener recover the row position without
		// holding a reference to the item.
		holder.playimage.setTag(Integer.valueOf(position));
		holder.playimage.setOnClickListener(mOnClickListener);
		
		boolean needPicLoad = true;

		// When the cached file no longer loads, the stored path is cleared so this bind and later
		// ones fall through to the network fetch.
		if (!TextUtils.isEmpty(info.getImagePath())) {
			Bitmap bm = ImageCache2.getInstance().loadBitmap(
					info.getImagePath(), false);
			if (bm != null) {
				needPicLoad = false;
				holder.imageIcon.setImageBitmap(bm);
			} else {
				// 本地缓存图片找不到
				info.setImagePath(null);
			}
		}

		if (needPicLoad) {
			
			holder.imageIcon.setImageResource(R.drawable.quku_default_60);
			// The view is tagged with the URL so the callback can find it later. A recycled row
			// rebound to another program carries a different tag and is not overwritten.
			holder.imageIcon.setTag(info.getImageUrl().toLowerCase());
			SmallPicCache.getPic(info.getImageUrl(), new PicFinishListener() {
				@Override
				public void onGetPicFinish(boolean success, String uri,
						String imgpath, Object self, Bitmap bitmap) {
					if (!TextUtils.isEmpty(imgpath)) {
						// Looks up the view by the returned URI within the parent and clears its
						// tag after setting the bitmap. Whenever a path comes back, it is saved on
						// the item so the next bind can use the local file.
						View obj = parent.findViewWithTag(uri);
						if (obj != null) {
							ImageView imageView = (ImageView) obj;
							imageView.setTag(null);
							imageView.setImageBitmap(bitmap);
						}
						info.setImagePath(imgpath);
					}
				}
			}, position, true);
		}
		
		UserManager.getMyProgramManager().getUpdateMusicNum(
				(int) ((ProgramInfo)items.get(position)).getId());

		holder.titleText.setText(info.getName());
		
		// Shows "updated to" followed by the item's latest value.
		holder.programText.setText("更新到"+info.getLatest());
		 
		return convertView;
	}
 
	static class ViewHolder {
		ImageView imageIcon;
		TextView titleText;
		TextView programText;
		KwImageView deleteImg;		
		TextView playimage;
	}
 
	/**
	 * 全选/全不选
	 * 
	 * @param selectAll
	 *            true:全选；false：不选；
	 */
	public void selectAll(boolean selectAll) {
		// Sets the checked flag on every item, then triggers one redraw.
		for (int i = 0; i < items.size(); i++) {
			getItem(i).setChecked(selectAll);

		}
		notifyDataSetChanged();
	}
	
	public void updateSingleItem(int index){
		// Example: index 7, with first visible position 5 and no header views, maps to child 2.
		// When the row is off screen, getChildAt yields null and getView inflates a view that is
		// not attached to the list.
		if(index>=0 && index<items.size()){
			getView(index, 
					fatherView.getChildAt(index-fatherView.getFirstVisiblePosition()+fatherView.getHeaderViewsCount()), 
					fatherView);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// getView stored the row position as an Integer tag, so it unboxes directly and is
			// passed unchanged to the manager.
			int position = (Integer) v.getTag();
			switch (id) {
			case R.id.iv_program_play:
				UserManager.getMyProgramManager().playOrPauseMyProgram(position);
				break;
			default:

				break;
			}

		}
	};
}
