/*
 * Feeds a ListView of recommended apps laid out two per row, each app with a button whose label
 * reflects its install or download state. The constructor pairs the flat app list into rows.
 * getView fills a recycled row from its pair, taking icons from a local image cache or falling
 * back to a network loader. One shared click listener reads the row position stored in the tapped
 * view's tag and, using the app's state from the recommendation manager, launches, pauses,
 * downloads or installs that app. updateDownState writes a percentage into the app currently
 * downloading and redraws only that row in the parent list.
 */
package cn.zenrevik.ui.recomapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.mod.recomapp.AppRecommendInfo;
import cn.zenrevik.mod.recomapp.AppRecommendUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendListAdapter extends BaseAdapter {
	public static final String TAG = "AppRecommendListAdapter";
	/**
	 * One entry per list row, holding the left app and the right app; the right one is null in the
	 * trailing row of an odd-sized list.
	 */
	List<doubleData> items = new ArrayList<doubleData>();
	/**
	 * Parent list, kept so updateDownState can find the on-screen child for a row; it stays null
	 * when the constructor gets a null list.
	 */
	private ListView fatherView = null;

	/**
	 * Each view wired to this listener carries its row position as an Integer tag set in getView,
	 * which the unboxing below relies on. The left and right halves run identical logic and differ
	 * only in which app of the pair they read.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			int pos=(Integer)v.getTag();
			switch (id) {
			case R.id.tv_app_recom_download:
				// Decision order for the button: an installed app launches even if the manager
				// still records a download state; otherwise downloading or waiting pauses, init,
				// paused or failed starts a download, and downloaded installs the saved APK.
				AppRecommendInfo info = items.get(pos).first;
				AppDownType type = UserManager.getAppRecomMgr().getState(
						info.getPackageName());
				if (AppRecommendUtils.isAppInstalled(info.getPackageName())) {

					AppRecommendUtils.startApp(info.getPackageName());
				} else if (type.equals(AppDownType.DOWNLOADING)
						|| type.equals(AppDownType.WAITING)) {

					UserManager.getAppRecomMgr().pauseDownload(info);
				} else if (type.equals(AppDownType.INIT)
						|| type.equals(AppDownType.PAUSE)
						|| type.equals(AppDownType.FAILED)) {
					// With no network only a toast is shown and the app's state is left unchanged.
					if (!NetworkStateUtil.isAvailable()) {
						ToastUtils2.show("没有联网，暂时不能用哦");
					}else{
						// In this case the app goes to showWifiOnly and the method returns, so
						// addDownload is not reached from here.
						if(NetworkStateUtil.isOnlyWifiConnect()){
							AppRecommendUtils.showWifiOnly(info);
							return;
						}
						UserManager.getAppRecomMgr().addDownload(info);
					}
				} else if (type.equals(AppDownType.DOWNLOADED)) {

					if (AppRecommendUtils.isApkExist(info)) {

						// The install path is the PathUtils directory for 17 followed by the app's
						// name plus ".apk".
						AppRecommendUtils.instalApp(PathUtils
								.getDir(17)
								+ info.getName() + ".apk");
						return;
					}else{

						// When the downloaded file is missing, a network check runs before
						// showDownDialog is offered.
						if (!NetworkStateUtil.isAvailable()) {
							ToastUtils2.show("没有联网，暂时不能用哦");
						}else{

							AppRecommendUtils.showDownDialog(info);
						}
					}

					
				}
				break;
			case R.id.tv_app_recom_download1:
				// Mirror of the branch above for the right-hand app; getView only gives this
				// button the listener when the row has a second app, and hides that half
				// otherwise.
				AppRecommendInfo info1 = items.get(pos).second;
				AppDownType type1 = UserManager.getAppRecomMgr().getState(
						info1.getPackageName());
				if (AppRecommendUtils.isAppInstalled(info1.getPackageName())) {

					AppRecommendUtils.startApp(info1.getPackageName());
				} else if (type1.equals(AppDownType.DOWNLOADING)
						|| type1.equals(AppDownType.WAITING)) {

					UserManager.getAppRecomMgr().pauseDownload(info1);
				} else if (type1.equals(AppDownType.INIT)
						|| type1.equals(AppDownType.PAUSE)
						|| type1.equals(AppDownType.FAILED)) {
					if (!NetworkStateUtil.isAvailable()) {
						ToastUtils2.show("没有联网，暂时不能用哦");
					}else{
						if(NetworkStateUtil.isOnlyWifiConnect()){
							AppRecommendUtils.showWifiOnly(info1);
							return;
						}
						UserManager.getAppRecomMgr().addDownload(info1);
					}

				} else if (type1.equals(AppDownType.DOWNLOADED)) {

					if (AppRecommendUtils.isApkExist(info1)) {

						AppRecommendUtils.instalApp(PathUtils
								.getDir(17)
								+ info1.getName() + ".apk");
						return;
					}else{

						if (!NetworkStateUtil.isAvailable()) {
							ToastUtils2.show("没有联网，暂时不能用哦");
						}else{

							AppRecommendUtils.showDownDialog(info1);
						}
					}

				}
				
				break;
			case R.id.rl_app_commen_left:
				// Tapping a half's container opens showAppDownDialog for the app in that half.
				AppRecommendUtils.showAppDownDialog(items.get(pos).first);
				break;
			case R.id.rl_app_commen_right:

				AppRecommendUtils.showAppDownDialog(items.get(pos).second);
				break;
			}

		}
	};

	/**
	 * A null list leaves the adapter empty. For example, five apps give allSize 2, producing rows
	 * (0,1) and (2,3), and then the odd-size check adds (4,null).
	 */
	public AppRecommendListAdapter(Context appRecommendFragment, List allList,
			ListView fatherView) {
		if (allList != null) {
			this.fatherView = fatherView;
			// each row shows two apps side by side
			int allSize = allList.size() / 2;
			for (int i = 0; i < allSize; i++) {
				doubleData dd = new doubleData();
				dd.setFirst((AppRecommendInfo) allList.get(i * 2));
				dd.setSecond((AppRecommendInfo) allList.get(i * 2 + 1));
				items.add(dd);
			}
			// an odd last app gets a row of its own
			if (allList.size() % 2 == 1) {
				doubleData dd = new doubleData();
				dd.setFirst((AppRecommendInfo) allList.get(allList.size() - 1));
				dd.setSecond(null);
				items.add(dd);
			}

		}
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public doubleData getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id comes from the row's left app; the null check guards a missing row entry, not a
		// missing app.
		return items.get(position) == null ? 0 : items.get(position).first
				.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in its tag. Every field below must
		// therefore be reset on each call, because a recycled row still shows its previous app.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = MainActivity.getInstance().getLayoutInflater()
					.inflate(R.layout.app_recommend_list_item, null);
			holder.rlLeft = (RelativeLayout) convertView
					.findViewById(R.id.rl_app_commen_left);
			holder.imageIcon = (ImageView) convertView
					.findViewById(R.id.iv_app_recom_icon);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.tv_app_recom_size);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_app_recom_title);
			holder.downText = (TextView) convertView
					.findViewById(R.id.tv_app_recom_download);
			holder.rlRight = (RelativeLayout) convertView
					.findViewById(R.id.rl_app_commen_right);
			holder.imageIcon1 = (ImageView) convertView
					.findViewById(R.id.iv_app_recom_icon1);
			holder.sizeText1 = (TextView) convertView
					.findViewById(R.id.tv_app_recom_size1);
			holder.titleText1 = (TextView) convertView
					.findViewById(R.id.tv_app_recom_title1);
			holder.downText1 = (TextView) convertView
					.findViewById(R.id.tv_app_recom_download1);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		AppRecommendInfo first = items.get(position).first;
		boolean isNeedDown = true;
		// A cached local file at the image path wins; otherwise a placeholder is shown and the
		// image URL is handed to ImageLoader.
		if (!TextUtils.isEmpty(first.getImagePath())) {
			Bitmap img = ImageCache2.getInstance().loadBitmap(
					first.getImagePath(), false);
			if (img != null) {

				holder.imageIcon.setImageBitmap(img);
				isNeedDown = false;
			} else {

				// A path that no longer loads is cleared on the app object, so later calls skip
				// the cache lookup and go straight to the URL.
				first.setImagePath(null);
				isNeedDown = true;
			}

		}
		if (isNeedDown) {

			holder.imageIcon.setImageResource(R.drawable.quku_default_60);
			holder.imageIcon.setTag(first.getImageUrl());
			ImageLoader.getInstance(App.getInstance().getApplicationContext()).displayImage(
					first.getImageUrl(), holder.imageIcon);

		}

		holder.titleText.setText(first.getName());
		holder.sizeText.setText(first.getAppSize());
		// Positions are rebound on every call; otherwise a recycled row's button and container
		// would report their old row to the click listener.
		holder.downText.setTag(position);
		holder.rlLeft.setTag(position);
		holder.rlLeft.setOnClickListener(mOnClickListener);
		if (AppRecommendUtils.isAppInstalled(first.getPackageName())) {
			holder.downText.setText("启动");
		} else {

			AppDownType type = UserManager.getAppRecomMgr()
					.getState(first.getPackageName());

			// A downloading app with no progress string yet matches none of the branches below and
			// falls through to the plain download label.
			if (type.equals(AppDownType.DOWNLOADING)
					&& first.getProgress() != null) {
				holder.downText.setText(first.getProgress());
			} else if (type.equals(AppDownType.WAITING)) {

				holder.downText.setText("等待");
				// Among waiting apps, the one the manager reports as current shows 0% instead of
				// the waiting label.
				if (first.getPackageName().equals(
						UserManager.getAppRecomMgr().getCurrentApp())) {

					holder.downText.setText("0%");
				}
			} else if (type.equals(AppDownType.PAUSE)) {

				holder.downText.setText("继续");
			} else if (type.equals(AppDownType.DOWNLOADED)) {

				if (AppRecommendUtils.isApkExist(first)) {

					holder.downText.setText("安装");
				} else {
					// Drawing the row also repairs state: a DOWNLOADED entry whose APK is gone is
					// reset to INIT in the manager, so the next tap takes the start-download path.
					UserManager.getAppRecomMgr().setAppRecomType(first, AppDownType.INIT);
					holder.downText.setText("下载");
				}

			} else if (type.equals(AppDownType.FAILED)) {

				holder.downText.setText("失败");
			} else {

				holder.downText.setText("下载");
			}
		}
		holder.downText.setOnClickListener(mOnClickListener);

		AppRecommendInfo temp = items.get(position).second;
		if (temp == null) {

			// Setting GONE here and VISIBLE in the other branch both matter, because a recycled
			// row may come from a row of the other kind.
			holder.rlRight.setVisibility(View.GONE);
		} else {
			holder.rlRight.setVisibility(View.VISIBLE);
			AppRecommendInfo second = items.get(position).second;
			boolean isNeedDown1 = true;
			if (!TextUtils.isEmpty(second.getImagePath())) {
				Bitmap img1 = ImageCache2.getInstance().loadBitmap(
						second.getImagePath(), false);
				if (img1 != null) {

					holder.imageIcon1.setImageBitmap(img1);
					isNeedDown1 = false;
				} else {

					second.setImagePath(null);
					isNeedDown1 = true;
				}

			}
			if (isNeedDown1) {

				holder.imageIcon1.setImageResource(R.drawable.quku_default_60);
				holder.imageIcon1.setTag(second.getImageUrl());
				ImageLoader.getInstance(App.getInstance().getApplicationContext()).displayImage(
						second.getImageUrl(), holder.imageIcon1);

			}

			holder.titleText1.setText(second.getName());
			holder.sizeText1.setText(second.getAppSize());
			holder.downText1.setTag(position);
			holder.rlRight.setTag(position);
			holder.rlRight.setOnClickListener(mOnClickListener);
			if (AppRecommendUtils.isAppInstalled(second.getPackageName())) {
				holder.downText1.setText("启动");
			} else {

				AppDownType type = UserManager.getAppRecomMgr().getState(
						second.getPackageName());

				if (type.equals(AppDownType.DOWNLOADING)
						&& second.getProgress() != null) {
					holder.downText1.setText(second.getProgress());
				} else if (type.equals(AppDownType.WAITING)) {

					holder.downText1.setText("等待");
					if (second.getPackageName().equals(
							UserManager.getAppRecomMgr().getCurrentApp())) {

						holder.downText1.setText("0%");
					}
				} else if (type.equals(AppDownType.PAUSE)) {

					holder.downText1.setText("继续");
				} else if (type.equals(AppDownType.DOWNLOADED)) {

					if (AppRecommendUtils.isApkExist(second)) {

						holder.downText1.setText("安装");
					} else {
						UserManager.getAppRecomMgr()
								.setAppRecomType(second, AppDownType.INIT);
						holder.downText1.setText("下载");
					}

				} else if (type.equals(AppDownType.FAILED)) {

					holder.downText1.setText("失败");
				} else {

					holder.downText1.setText("下载");
				}
			}
			holder.downText1.setOnClickListener(mOnClickListener);
		}

		return convertView;
	}

	/**
	 * Redraws all rows after handing the file to the installer, so the button labels are
	 * recomputed.
	 */
	public void installApk(String path) {
		AppRecommendUtils.instalApp(path);
		this.notifyDataSetChanged();
	}

	public void updateDownState(int type, int totalSize, int currentSize) {
		// Sizes are shifted down to units of 1024 bytes before multiplying by 100, which keeps the
		// product inside int range. For example, 512000 of 2048000 bytes gives 500*100/2000 = 25,
		// shown as "25%"; the result is truncated to an integer.
		int progress = (currentSize >> 10) * 100 / (totalSize >> 10);
		String progressStr = progress + "%";
		String currentapp = UserManager.getAppRecomMgr().getCurrentApp();
		AppLogger.logDebugToFile(TAG, "updateDownState:aaaaaaaa" + currentSize
				+ "aaaaaaaa" + totalSize + "aaaaaaaaa" + progressStr);

		// refresh only the visible row holding the app currently downloading
		int sizes = items.size();
		// The scan stops at the first row whose left or right app has the current package name, so
		// at most one app gets the new progress.
		for (int i = 0; i < sizes; i++) {

			if (items.get(i).first.getPackageName().equals(currentapp)) {

				items.get(i).first.setProgress(progressStr);
				// Adapter position maps to a ListView child index by adding the header count and
				// subtracting the first visible position. For example, row 7 with one header and
				// first visible position 5 gives child 3, which getView then rebinds in place.
				View view = fatherView.getChildAt(i
						- fatherView.getFirstVisiblePosition()
						+ fatherView.getHeaderViewsCount());
				getView(i, view, fatherView);
				break;
			} else {

				if (items.get(i).second != null) {

					if (items.get(i).second.getPackageName().equals(currentapp)) {

						items.get(i).second.setProgress(progressStr);
						View view = fatherView.getChildAt(i
								- fatherView.getFirstVisiblePosition()
								+ fatherView.getHeaderViewsCount());
						getView(i, view, fatherView);
						break;
					}
				}
			}
		}

	}

	final public static String imgUrlTest = "http://webapi.example/LightAppIco/icon64.png";

	/**
	 * Caches both halves' views of one row; the fields ending in 1 belong to the right half.
	 */
	static class ViewHolder {

	    TextView titleText;
	    TextView sizeText;
	    TextView downText;
	    ImageView imageIcon;
	    RelativeLayout rlLeft;

	    TextView titleText1;
	    TextView sizeText1;
	    TextView downText1;
	    ImageView imageIcon1;
	    RelativeLayout rlRight;

	}

	/**
	 * One list row: first is the left app and second the right app, which getView hides when it is
	 * null.
	 */
	class doubleData {

	    AppRecommendInfo first;
	    AppRecommendInfo second;

	    doubleData() {
	        first = null;
	        second = null;
	    }

	    public AppRecommendInfo getFirst() {
	        return first;
	    }

	    public AppRecommendInfo getSecond() {
	        return second;
	    }

	    public void setFirst(AppRecommendInfo first) {
	        this.first = first;
	    }

	    public void setSecond(AppRecommendInfo second) {
	        this.second = second;
	    }

	}
}
