/*
 * Shows MV download tasks with name, status icon and text, byte counts, speed, a progress bar and
 * a delete button, and lets the download code update single rows in place. getView binds each
 * DownloadTask to its row and records the row view and position on the task. refreshProgress and
 * refreshState then use task.itemView to rewrite just that row. A separate view tag links each row
 * back to its current task, so reusing a row detaches the previous task.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.mine.utils.AdapterUtils;

/**
 * MV列表下载Adapter
 */
public class MvDownloadingAdapter extends ArrayListAdapter {
	private static final String TAG = "DownloadingAdapter";

	private View.OnClickListener btnListener;
	
	public MvDownloadingAdapter(Activity context,View.OnClickListener btnListener) {
		super(context);
		this.btnListener = btnListener;
	}

	/**
	 * Inclusive range of visible positions checked by refreshProgress. While both values stay -1,
	 * no task bound by getView passes the check, because its position is 0 or more.
	 */
	public int startVisableIndex = -1;
	public int endVisableIndex =  -1;
	
	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder vh = null;
		
		if(view == null){
			if(mContext == null){
				// Falls back to the application context's inflater when no activity is held.
				view = LayoutInflater.from(App.getInstance()).inflate(R.layout.list_item_mvdownloading, null);
			}else{
				view = mContext.getLayoutInflater().inflate(R.layout.list_item_mvdownloading, null);
			}
			
			vh = new ViewHolder();

			vh.nameText = (TextView) view.findViewById(R.id.list_music_name);
			vh.statusText = (TextView) view.findViewById(R.id.list_dl_task_status);
			vh.ivStatus = (KwImageView) view.findViewById(R.id.icon_state);
			vh.ivLogo = (ImageView) view.findViewById(R.id.icon_mv);
			
			vh.ivDelete = (KwImageView) view.findViewById(R.id.mine_list_item_delete);
			vh.countText = (TextView) view.findViewById(R.id.list_dl_count);
			// One listener serves all rows; the task placed in the delete button's tag tells it
			// which download the tap belongs to.
			vh.ivDelete.setOnClickListener(btnListener);
			vh.pbProgress = (ProgressBar) view.findViewById(R.id.pb_mine_downloading_progress);

			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}

		DownloadTask task = (DownloadTask) getItem(position);
		if (task != null && task.music != null) {
			// Detach the task previously bound to this recycled view if it still points here
			Object obj = view.getTag(R.id.tag_download_pos);
			// Without this step the old task would keep pointing at a view that now shows another
			// task, and its progress updates would overwrite that row. The identity checks leave
			// the old task alone if it has already been rebound elsewhere.
			if (obj != null) {
				DownloadTask ptask = (DownloadTask) obj;
				if (ptask != null && ptask != task && ptask.itemView == view) {
					ptask.itemView = null;
					AppLogger.logDebugToFile(TAG, "Remove tag : " + ptask.music.name);
				}
			}
			
			view.setTag(R.id.tag_download_pos, task);
			task.itemView = view;
			task.position = position;
			
			vh.ivDelete.setTag(task);
			
			vh.nameText.setText(task.music.name);
			
			// Scales progress by 100 and truncates, so 0.425 shows as 42.
			vh.pbProgress.setProgress((int) (task.progress * 100));

			setDlStateImage(vh, task);
			
			// The URL tag lets the image callback find this view with findViewWithTag and skip it
			// if the row has been reused for another task. The background and placeholder are
			// reset first so no earlier thumbnail lingers.
			vh.ivLogo.setTag(task.music.imageUrl);
			int c = 0;
			if(mContext == null){
				c = App.getInstance().getResources().getColor(R.color.kw_common_cl_black_alpha_15);
			}else{
				c = mContext.getResources().getColor(R.color.kw_common_cl_black_alpha_15);
			}
			vh.ivLogo.setBackgroundColor(c);
			vh.ivLogo.setImageResource(R.drawable.ic_online_list_mv_bg);
            if (!TextUtils.isEmpty(task.music.imageUrl)) {
			    SmallPicCache.getPic(task.music.imageUrl,
				    new PicFinishListener() {
	
					    @Override
					    public void onGetPicFinish(boolean isSuccess, String url, String path,
					            Object transObj, Bitmap bitmap) {
						    if (!TextUtils.isEmpty(path)) {
							    ImageView ivBack = (ImageView) parent.findViewWithTag(url);
							    if (ivBack != null) {
								    Bitmap bm = ImageCache2.getInstance().getBitmapForView(ivBack, path);
								    if (bm != null) {
                                        ivBack.setScaleType(ImageView.ScaleType.FIT_XY);
                                        ivBack.setBackgroundColor(Color.TRANSPARENT);
									    ivBack.setImageBitmap(bm);
								    }
							    }
						    }
					    }
				    }, null, false); 
            }
		}
		return view;
	}

	private void setDlStateImage(ViewHolder vh, DownloadTask task) {
		// The downloaded/total size text is shown only in the Downloading state. The other listed
		// states hide the count and progress bar, and any state not listed leaves the views
		// unchanged.
		String countstr = AdapterUtils.formatSize(task.music.downloadedSize) + "/"
		        + AdapterUtils.formatSize(task.music.totalSize) + " ";
		switch (task.state) {
		case Waiting:
			vh.ivStatus.setBkImage("list_item_downloading_waitting");
			vh.pbProgress.setVisibility(View.GONE);
			vh.countText.setVisibility(View.GONE);
			vh.statusText.setText("待下载");
			break;
		case Downloading:
			vh.ivStatus.setBkImage("list_item_downloading_dwonloading");
			vh.pbProgress.setVisibility(View.VISIBLE);
			vh.countText.setVisibility(View.VISIBLE);
			
			vh.countText.setText(countstr);
			// Speed is truncated to a whole number before formatting and shown with a per-second
			// suffix.
			String b = AdapterUtils.formatSpeed((long) task.speed);
			vh.statusText.setText(b + "/s");
			break;
		case Failed:
			vh.ivStatus.setBkImage("list_item_downloading_failed");
			vh.pbProgress.setVisibility(View.GONE);
			vh.countText.setVisibility(View.GONE);
			vh.statusText.setText("下载失败");
			break;
		case Paused:
			vh.ivStatus.setBkImage("list_item_downloading_paused");
			vh.pbProgress.setVisibility(View.GONE);
			vh.countText.setVisibility(View.GONE);
			vh.statusText.setText("已暂停");
			break;
		}
	}
	
	public  void refreshProgress(final DownloadTask task) {
		// Skips tasks that have no bound row or lie outside the visible range, so off-screen rows
		// are not touched.
		if (task != null && task.itemView != null && task.position >= startVisableIndex && task.position <= endVisableIndex) {
			ViewHolder vh = (ViewHolder) ((View) task.itemView).getTag();
			if (vh != null && vh.pbProgress != null) {
				String countstr = AdapterUtils.formatSize(task.music.downloadedSize) + "/"
						+ AdapterUtils.formatSize(task.music.totalSize);
				vh.countText.setText(countstr);
				String b = AdapterUtils.formatSpeed((long) task.speed);
				vh.statusText.setText(b + "/s");
				vh.pbProgress.setProgress((int) (task.progress * 100));
			}
		}
	}

	public  void refreshState(final DownloadTask task) {
		// Unlike refreshProgress, this ignores the visible range, so a state change reaches any
		// row still bound to the task.
		if (task != null && task.itemView != null) {
			ViewHolder vh = (ViewHolder) ((View) task.itemView).getTag();
			if (vh != null && vh.ivStatus != null) {
				setDlStateImage(vh, task);
			}
		}
	}

	static class ViewHolder {
		KwImageView ivStatus;

		TextView nameText;

		TextView countText;

		TextView statusText;

		ImageView ivLogo;

		KwImageView ivDelete;

		ProgressBar pbProgress;
	}

}
