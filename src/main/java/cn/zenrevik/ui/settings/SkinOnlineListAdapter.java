/*
 * Backs a grid of online skins by wrapping each skin in a download task, and each task's state
 * decides what its cell shows. setItems builds the task list, checking every skin against
 * installed skins and the download manager's active list. updateDownProgress and updateDownState
 * then copy progress and state from incoming tasks with the same skin id and redraw the grid.
 * getView binds a reused ViewHolder to a task and picks the chosen mark, the download overlay and
 * the thumbnail. The isFirst and lastPos fields, reset through refreshFirstTag, decide when row 0
 * reloads its thumbnail.
 */
package cn.zenrevik.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;

import java.util.ArrayList;
import java.util.List;

public class SkinOnlineListAdapter extends BaseAdapter {
    public static final String TAG = "SkinOnlineListAdapter";
	public static int currentId;
	private Context mContext;
	/**
	 * Raw list of UrlDownloadTask objects whose extra field is a SkinInfo; every loop below casts
	 * on that assumption.
	 */
	private List items;
	private ImageLoader mImageLoader;
	private LayoutInflater layoutInflater;
	private boolean isFirst = true; // 用于第一次展示在线皮肤的判断

	/**
	 * Position that last got a fresh thumbnail; together with isFirst it lets getView skip
	 * reloading row 0.
	 */
	private int lastPos = 0;

	public SkinOnlineListAdapter(Context context) {
		mContext = context;
		mImageLoader = new ImageLoader(mContext);
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList();
	}

	static class ViewHolder {

		/**
		 * Task bound to this cell; the click listener reads it, so a click does nothing until
		 * getView has set it.
		 */
		UrlDownloadTask task = null;
		/**
		 * Row whose thumbnail was last loaded into this holder, -1 before the first load.
		 */
		int index = -1;

		ImageView contextIcon;
		ImageView bottomView;
		RelativeLayout wholeView;
		ProgressBar downloadProgressbar;
		TextView downloadSizeText;
		TextView downloadWait;
		RelativeLayout downloadView;
		LinearLayout downloadInfoView;

		private OnClickListener btnOptClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null state also passes this test, so such a skin's SkinInfo is queued for
				// download.
				if (task != null && task.state != DownloadState.Finished && task.state != DownloadState.Waiting) {
					UserManager.getSkinDownloadManager().addDownloadSkin((SkinInfo) task.extra);
				}
			}
		};

		protected void setChoiceFlagInfo(UrlDownloadTask task, int currentSkinId) {
			// The current id is compared with the skin id plus 10000: skin 7 counts as chosen when
			// the current id is 10007, and a chosen cell also hides its download overlay.
			if (((SkinInfo) task.extra).getSkinId() + 10000 == currentSkinId) {
				bottomView.setVisibility(View.VISIBLE);
				downloadView.setVisibility(View.GONE);
			} else {
				bottomView.setVisibility(View.GONE);
			}
		}

		protected void setDownloadInfoView(UrlDownloadTask task) {
			// Finished hides the overlay, Waiting shows only the wait text, and Preparing or
			// Downloading show only the bar; any other state, null and Paused included, shows the
			// info view.
			if (task.state == DownloadState.Finished) {
				downloadView.setVisibility(View.GONE);
			} else {
				if (task.state == DownloadState.Waiting) {
					downloadView.setVisibility(View.VISIBLE);
					downloadWait.setVisibility(View.VISIBLE);
					downloadInfoView.setVisibility(View.GONE);
					downloadProgressbar.setVisibility(View.GONE);
				} else if (task.state == DownloadState.Downloading || task.state == DownloadState.Preparing) {
					downloadView.setVisibility(View.VISIBLE);
					downloadInfoView.setVisibility(View.GONE);
					downloadWait.setVisibility(View.GONE);
					downloadProgressbar.setVisibility(View.VISIBLE);
					// speed is scaled by 100 for the bar, so a value of 0.42 sets progress 42.
					downloadProgressbar.setProgress((int) (100 * task.speed));

				} else {
					downloadView.setVisibility(View.VISIBLE);
					downloadInfoView.setVisibility(View.VISIBLE);
					downloadProgressbar.setVisibility(View.GONE);
					downloadWait.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Unlike setDownloadInfoView, Paused keeps the bar visible here, and the outer overlay's
		 * visibility is left alone.
		 */
		protected void updateProgress(UrlDownloadTask task) {
			KwDebug.classicAssert(task != null);
			if (task.state == DownloadState.Preparing || task.state == DownloadState.Downloading
					|| task.state == DownloadState.Paused) {
				downloadInfoView.setVisibility(View.GONE);
				downloadProgressbar.setVisibility(View.VISIBLE);
				downloadProgressbar.setProgress((int) (100 * task.speed));
			} else {
				downloadInfoView.setVisibility(View.VISIBLE);
				downloadProgressbar.setVisibility(View.GONE);
			}
		}
	}

	public void init() {
	}

	/**
	 * Clears the state of the first matching task only; the adapter is not notified, so the cell
	 * changes only at the next redraw.
	 */
	public void deleteItemById(int skinId) {
		for (UrlDownloadTask task : (List<UrlDownloadTask>) items) {
			if (((SkinInfo) task.extra).getSkinId() == skinId) {
				task.state = null;
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	@Override
	public Object getItem(int position) {
		return (items == null || position >= items.size() ? null : items.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is rebuilt.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.skin_online_gridview_item, null);
			/* 设置高低格式 */
			convertView.setLayoutParams(new AbsListView.LayoutParams(1 * (ScreenUtils.screenWidth / 4) + 5, 1 * (ScreenUtils.screenHeight / 4)
					+ 5));
			holder.contextIcon = (ImageView) convertView.findViewById(R.id.iv_skin_item);
			holder.bottomView = (ImageView) convertView.findViewById(R.id.iv_skin_choice);
			holder.wholeView = (RelativeLayout) convertView.findViewById(R.id.rl_skin_item);
			holder.downloadView = (RelativeLayout) convertView.findViewById(R.id.skin_download_view);
			holder.downloadInfoView = (LinearLayout) convertView.findViewById(R.id.skin_download_info);
			holder.downloadSizeText = (TextView) convertView.findViewById(R.id.skin_download_size);
			holder.downloadWait = (TextView) convertView.findViewById(R.id.skin_download_wait);
			holder.downloadProgressbar = (ProgressBar) convertView.findViewById(R.id.skin_download_progress);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (items != null) {
			UrlDownloadTask task = (UrlDownloadTask) items.get(position);
			if (task != null) {
				holder.task = task;
				holder.setChoiceFlagInfo(task, UserManager.getSkinManager().getCurrentSkinId());
				holder.setDownloadInfoView(task);
				holder.downloadSizeText.setText(((SkinInfo) task.extra).getSkinFont());
				// The value from getSkinSize serves as the thumbnail URL and is also set as the
				// icon's tag.
				String picture_url = ((SkinInfo) task.extra).getSkinSize();
				String skinDesc = ((SkinInfo) task.extra).getSkinDesc();

				holder.contextIcon.setTag(picture_url);
				// Skips the reload only for a repeat bind of row 0 to the holder already showing
				// it after the first pass. With isFirst false, lastPos 0, holder.index 0 and
				// position 0 nothing reloads, while position 3 loads and sets lastPos to 3.
				if (!(!isFirst && position == 0 && lastPos == 0 && position == holder.index)) {
					isFirst = false;
					lastPos = position;
					holder.index = position;
					try {
						holder.wholeView.setBackgroundResource(R.drawable.skin_background);
						// Clearing the bitmap first stops a recycled cell from showing the
						// previous skin while the new image loads.
						holder.contextIcon.setImageBitmap(null);

						// 设置图片
						mImageLoader.displayImage(picture_url, holder.contextIcon);
					} catch (OutOfMemoryError e) {
						// The error is logged and the view is still returned.
						AppLogger.logDebugToFile(TAG, "abc: out of memory.");
					}

				}
			}
		}

		return convertView;
	}

	public void refreshFirstTag() {
		// The next getView of row 0 will reload its thumbnail.
		isFirst = true;
	}

	public int getSelectCount() {
		int checkedCount = 0;
		if (items != null)
			for (UrlDownloadTask item : (List<UrlDownloadTask>) items) {
				if (item.paused) {
					checkedCount++;
				}
			}
		return checkedCount;
	}

	public List getItems() {
		return items;
	}

	/**
	 * Called when the argument's static type is ArrayList; the elements must be SkinInfo, and each
	 * is wrapped in a new task, whereas the List overload expects ready-made tasks.
	 */
	public void setItems(ArrayList orignItems) {
		if (orignItems != null) {
			// Fetched before clearing, so each skin that is not installed can copy the state of
			// its active download.
			List downList = UserManager.getSkinDownloadManager().getDownloadingList();
			items.clear();
			for (SkinInfo item : (ArrayList<SkinInfo>) orignItems) {

				UrlDownloadTask task = new UrlDownloadTask();
				task.extra = item;
				task.state = null;
				// Installed skins are Finished; otherwise the first downloading task with the same
				// id supplies the state, and a skin found in neither keeps a null state.
				if (UserManager.getSkinManager().hasDownloadNetSkin(item.getSkinId())) {
					task.state = DownloadState.Finished;
				} else {
					for (UrlDownloadTask task_ : (List<UrlDownloadTask>) downList) {
						if (((SkinInfo) task_.extra).getSkinId() == item.getSkinId()) {
							task.state = task_.state;
							break;
						}
					}
				}
				task.url = item.getSkinUrl();
				items.add(task);
			}
		}
	}

	public void setItems(List orignItems) {
		if (orignItems != null) {
			items.clear();
			items.addAll(orignItems);
		}
	}

	public void updateDownProgress(UrlDownloadTask skinTask) {
		KwDebug.classicAssert(skinTask != null, "skinTask is null");
		for (UrlDownloadTask task : (List<UrlDownloadTask>) items) {
			// Only the first task with a matching skin id is updated and redrawn; an id that is
			// not in the list changes nothing.
			if ((((SkinInfo) task.extra).getSkinId() == (((SkinInfo) skinTask.extra).getSkinId()))) {
				task.speed = skinTask.speed;
				task.state = skinTask.state;
				notifyDataSetChanged();
				break;
			}
		}
	}

	public void updateDownState(UrlDownloadTask skinTask) {
		KwDebug.classicAssert(skinTask != null, "skinTask is null");
		for (UrlDownloadTask task : (List<UrlDownloadTask>) items) {
			if (((SkinInfo) task.extra).getSkinId() == ((SkinInfo) skinTask.extra).getSkinId()) {
				task.speed = skinTask.speed;
				task.state = skinTask.state;
				notifyDataSetChanged();
				SkinInfo sInfo = (SkinInfo) skinTask.extra;
				// Unlike updateDownProgress, this also passes the incoming SkinInfo to the
				// download manager.
				UserManager.getSkinDownloadManager().updateDownloadStateSkin(sInfo);
				break;
			}
		}
	}
}
