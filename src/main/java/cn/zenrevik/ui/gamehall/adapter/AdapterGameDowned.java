/*
 * Lists downloaded game tasks, and each row shows the game's icon, name, size and a date, a
 * download button driven by the game download manager, and a delete button that slides in or out.
 * A row counts as expanded when its task's paused flag is true. setSelected flips that flag for
 * the tapped row, clears it on the others, sets the shared animateShowDel or animateHideDel flag
 * and refreshes. getView then calls toggleDel on each visible row to show or hide its delete
 * button. The animation end listeners reset those shared flags, so later rebinds apply changes
 * without animation.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.GameDownloadBtnHelper;
import cn.zenrevik.base.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterGameDowned extends GameBaseAdapter {
	
	List mItems;
	/**
	 * Set by setSelected for the next refresh and cleared when the show animation ends; while it
	 * is false, a delete button appears at once without animation.
	 */
	boolean animateShowDel = false;
	boolean animateHideDel = false;
	Context mContext;
	private int mMemClass;
	private int mMemLimit;
	
	class ViewHolder{
		View layoutGameInfo;
		RecyclingImageView imgLogo;
		TextView tvName;
		TextView tvSize;
		TextView tvDate;
		ImageView ivFlagUp;
		ImageView ivFlagDown;
		TextView tvBtn;
		TextView tvDel;
		UrlDownloadTask task;
		Animation showDelAnimation;
		Animation hideDelAnimation;
		
		ViewHolder() {}

		/**
		 * Builds and caches a 300 ms fade-out plus a slide to the right by the info layout's
		 * measured width. The end listener clears the shared hide flag, makes the button GONE and
		 * drops the cache, so the next run uses the width measured at that time.
		 */
		private Animation getHideDelAnimation() {
			if(hideDelAnimation == null) {
				AnimationSet set = new AnimationSet(true);
				
				Animation animation = new AlphaAnimation(1.0f, 0.0f);
				set.addAnimation(animation);
				
				animation = new TranslateAnimation(
						0, layoutGameInfo.getMeasuredWidth(), 0, 0);
				set.addAnimation(animation);
				
				set.setDuration(300);
				set.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						animateHideDel = false;
						tvDel.setAnimation(null);
						tvDel.setVisibility(View.GONE);
						hideDelAnimation = null;
					}
				});
				hideDelAnimation = set;
			}
			return hideDelAnimation;	
		}
		
		Animation getShowDelAnimation() {
			if(showDelAnimation == null) {
				AnimationSet set = new AnimationSet(true);

				// Slides in from the info layout's measured width while fading in, the reverse of
				// the hide animation; its end listener likewise clears the cache and the shared
				// show flag.
				Animation animation = new TranslateAnimation(
						layoutGameInfo.getMeasuredWidth(), 0, 0, 0);
				set.addAnimation(animation);
				
				animation = new AlphaAnimation(0.0f, 1.0f);
				set.addAnimation(animation);
				
				set.setDuration(300);
				set.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						animateShowDel = false;
						tvDel.setAnimation(null);
						showDelAnimation = null;
					}
				});
				showDelAnimation = set;
			}
			return showDelAnimation;
		}
		
		final void setDownedInfo(UrlDownloadTask task){
			// Shows task.type as the size when it is positive, and zero bytes otherwise, formatted
			// by Android's Formatter into a readable unit.
			int size  = 0;
			if(task.type > 0){
				size = task.type;
			}
			String str = Formatter.formatFileSize(mContext, size);
			tvSize.setText(str);
			
			// A positive totalSize is passed to SimpleDateFormat as epoch milliseconds and printed
			// as year-month-day; a formatting failure leaves an empty date.
			if (task.totalSize > 0) {
			    String date = "";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				try {
                    date = sdf.format(task.totalSize);
                } catch (Exception e) {
                }
				
				tvDate.setText(date);
			}else{
				tvDate.setText("");
			}
		}
		
		/**
		 * Acts only when the button's visibility disagrees with the paused flag, so rebinding an
		 * unchanged row does not restart an animation; the up and down flag icons switch along
		 * with it.
		 */
		final void toggleDel(UrlDownloadTask task){
			if(task.paused){
				if(tvDel.getVisibility()!= View.VISIBLE){
					animateShowDel();
					ivFlagDown.setVisibility(View.GONE);
					ivFlagUp.setVisibility(View.VISIBLE);
				}
			}else {
				if (tvDel.getVisibility()!= View.GONE) {
					animateHideDel();
					ivFlagUp.setVisibility(View.GONE);
					ivFlagDown.setVisibility(View.VISIBLE);
				}
			}
		}
		
		final void updateDownloadState(UrlDownloadTask task) {
			// Finds the task in the list by equality. If it is found, asks the game download
			// manager for the current state of its GameInfo and restyles the button from that
			// state.
			int index = mItems.indexOf(task);
			if(index >-1){
				UrlDownloadTask urlTask = (UrlDownloadTask) mItems.get(index);
				GameInfo gameInfo = (GameInfo)urlTask.extra;
				DownloadState ds = UserManager.getGameDownloadMgr().updateDownloadStateGame(gameInfo);
				GameDownloadBtnHelper.updateDownloadBtnState(tvBtn, gameInfo, ds);
			}
			
		}
		
		/**
		 * Both listeners read the holder's task field, which getView reassigns on each bind, so a
		 * recycled row acts on the task it currently shows.
		 */
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(task!= null){
					GameInfo gameInfo = (GameInfo)task.extra;
					GameDownloadBtnHelper.onDownloadBtnClick(
							AdapterGameDowned.this.mContext,
							gameInfo, tvBtn);
				}
			}
		};
		View.OnClickListener delClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(task!= null){
					UserManager.getGameDownloadMgr().deleteDownloadTask(task);
				}
			}
		};
		
		void animateHideDel() {
			if(animateHideDel) {
				Animation animation = getHideDelAnimation();
				tvDel.startAnimation(animation);
				// INVISIBLE is set at once while the attached animation still runs, and the end
				// listener then makes the button GONE; without the hide flag the button goes GONE
				// immediately.
				tvDel.setVisibility(View.INVISIBLE);
			}else{
				tvDel.setAnimation(null);
				tvDel.setVisibility(View.GONE);
			}
		}
		
		void animateShowDel() {
			if(animateShowDel) {
				Animation animation = getShowDelAnimation();
				tvDel.startAnimation(animation);
			}else{
				tvDel.setAnimation(null);
			}
			tvDel.setVisibility(View.VISIBLE);
		}
	}
	
	public AdapterGameDowned(Context context, int memClass, int memLimit,
			ImageLoader imgLoader) {
		super(context, memClass, memLimit, imgLoader);
		mContext = context;
		mMemClass = memClass;
		mMemLimit = memLimit;
		mItems = new ArrayList();
	}
	
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	public Object getItem(int position) {
		return position < getCount() ? (UrlDownloadTask) mItems.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Asks the download manager to delete every task in the adapter's list; this method does not
	 * remove entries from mItems itself.
	 */
	public void delAll() {
		for(UrlDownloadTask task : (List<UrlDownloadTask>) mItems) {
			UserManager.getGameDownloadMgr().deleteDownloadTask(task);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_downed_list_item, null);
			holder = new ViewHolder();
			holder.layoutGameInfo = convertView.findViewById(R.id.layout_game_info);
			holder.imgLogo = (RecyclingImageView) convertView.findViewById(R.id.game_iv_downed_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.game_tv_downed_name);
			holder.tvSize = (TextView) convertView.findViewById(R.id.game_tv_downed_size);
			holder.tvDate = (TextView) convertView.findViewById(R.id.game_tv_downed_date);
			holder.ivFlagUp = (ImageView) convertView.findViewById(R.id.game_iv_downed_flag_up);
			holder.ivFlagDown = (ImageView) convertView.findViewById(R.id.game_iv_downed_flag_down);
			holder.tvBtn = (TextView) convertView.findViewById(R.id.game_tv_downed_btn);
			holder.tvDel = (TextView) convertView.findViewById(R.id.game_tv_downed_del);
			holder.tvBtn.setOnClickListener(holder.btnClickListener);
			holder.tvDel.setOnClickListener(holder.delClickListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mItems != null) {
			UrlDownloadTask task = (UrlDownloadTask) mItems.get(position);
			if(task!= null){
				holder.task = task;
				
				//加载图片
				if(mMemClass < mMemLimit){
					holder.imgLogo.setImageResource(R.drawable.game_default_icon);
				}else{
					if (mImageLoader != null) {
						String tag_fileurl = (String) holder.imgLogo.getTag();
						if(!TextUtils.isEmpty(tag_fileurl)){
							String url = ((GameInfo)task.extra).mImageUrl;
							if(tag_fileurl.equals(url)){
								// 图片已加载
							}else{
								mImageLoader.displayImage(((GameInfo)task.extra).mImageUrl, holder.imgLogo);
								
							}
						}else{
							mImageLoader.displayImage(((GameInfo)task.extra).mImageUrl, holder.imgLogo);
						}
					}else{
						holder.imgLogo.setBackgroundResource(R.drawable.game_list_default_imageloder);
					}
				}
				holder.tvName.setText(((GameInfo)task.extra).mName);
				holder.setDownedInfo(task);
				holder.toggleDel(task);
				holder.updateDownloadState(task);
			}
		}
		
		return convertView;
	}

	/**
	 * Copies the given tasks into the adapter's own list, replacing the old ones; null is ignored.
	 * This method does not refresh the view itself.
	 */
	public void setItems(List items) {
		if (items != null) {
			mItems.clear();
			mItems.addAll(items);
		}
	}

	/**
	 * Treats a tap as a toggle. With nothing open, tapping row 2 sets its paused flag and
	 * animateShowDel. Tapping row 2 again finds it as showTask with the same id, so the flag is
	 * cleared and animateHideDel is set. Tapping row 3 while row 2 is open closes row 2 without
	 * animation and opens row 3 with the show animation.
	 */
	public void setSelected(int index) {
		UrlDownloadTask tempTask = (UrlDownloadTask) getItem(index);
		// The old flag is read before the loop below clears every paused flag, so the toggle is
		// based on the state before this call.
		boolean temp = tempTask.paused;
		UrlDownloadTask showTask = null;
		if(mItems != null) {
			for(UrlDownloadTask task : (List<UrlDownloadTask>) mItems) {
				if(task.paused) {
					task.paused = false;
					showTask = task;
				}
			}
		}
		tempTask.paused = !temp;
		if(showTask != null) {
			GameInfo shownInfo = (GameInfo) showTask.extra;
			GameInfo selectedInfo = (GameInfo) tempTask.extra;
			if(shownInfo.mId != selectedInfo.mId) {
				animateShowDel = true;
				animateHideDel = false;
			}else {
				animateHideDel = true;
				animateShowDel = false;
			}
		}else {
			if(tempTask.paused) {
				animateShowDel = true;
				animateHideDel = false;
			}
		}
		notifyDataSetChanged();
	}
	
	
	
	public void clearLoadBitmapTask() {
		
	}


}
