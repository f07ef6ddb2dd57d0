/*
 * Lets the user pick a skin from two grids, online skins and local skins, and manage them. It
 * starts on the online grid when a network is available and otherwise on the local grid. Online
 * skins are downloaded through the skin downloader, and its observer callbacks update the online
 * adapter and rebuild the local adapter when a download finishes. The local grid also adds skins
 * from a camera photo or gallery image, which passes through a crop screen before it becomes a
 * skin. The mode flags isEdit, skinType and mInScroll, plus the two hasInit flags, decide which
 * adapters exist and how taps are read.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.SkinDownloadObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skinmgr.SkinDefine.LoadDataStatus;
import cn.zenrevik.mod.skinmgr.SkinPack;
import cn.zenrevik.mod.skinmgr.SkinStream;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChangeSkinFragment extends SettingHeaderFragment implements
		OnCheckedChangeListener, SkinDownloadObserver, OnButtonClickListener {
	/**
	 * Request code for the first image step. Both the camera and the gallery use it, and
	 * onActivityResult then starts the crop step with CROP_PICTURE.
	 */
	final static private int CROP = 0;
	private static final String TAG = "ChangeSkinFragment";
	protected View loadingView;
	private KwTipView mKwTipView;
	private GridView onLineGridView;
	private GridView localGridView;
	CheckBox mEditCheckBox;
	/**
	 * Static, so the edit (delete) mode is shared by every instance of this fragment and outlives
	 * the view. Each path that leaves edit mode resets it.
	 */
	static public boolean isEdit = false;
	private final static int NET_SKIN = 0;
	private final static int LOCAL_SKIN = 1;
	/**
	 * Either NET_SKIN or LOCAL_SKIN. ISinMangagerOb_NetSkinFinished only shows the online grid
	 * while this is NET_SKIN.
	 */
	int skinType;
	private RadioButton showOnlineButton;
	private RadioButton showLocalButton;
	SkinOnlineListAdapter onlineAdapter;
	private SkinListAdapter localAdapter;
	/**
	 * Name of the camera output file. onActivityResult uses it when the camera returns no data
	 * Intent.
	 */
	String fileName = null;
	/**
	 * Guards every use of onlineAdapter, which stays null until InitAndSetOnlineAdapter runs with
	 * an attached activity.
	 */
	boolean hasInitOnlineAdapter = false;
	private boolean hasInitLocalAdapter = false;
	/**
	 * True while the online grid is moving. Progress updates are skipped then, so scrolling is not
	 * disturbed by redraws.
	 */
	boolean mInScroll;
	/**
	 * Skin to apply automatically once the online list loads. It is set from outside through
	 * setRecommendSkinInfo.
	 */
	SkinInfo recommendSkinInfo;
	/**
	 * Tab handler. The online tab loads, builds or just shows the online grid. The local tab
	 * rebuilds the local adapter and shows the edit checkbox.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_skin_online:
				skinType = NET_SKIN;
                // Three cases. If the net list is not loaded yet, the load is started. If it is
                // loaded but has no adapter, the adapter is built on a posted message. Otherwise
                // the existing grid is shown.
                if (!UserManager.getSkinManager().hasLoadNetSkin()) {
					showWifiLimitDialog();
					showLoading();
				} else if(UserManager.getSkinManager().hasLoadNetSkin() && hasInitOnlineAdapter == false){
							showLoading();
							ObserverManager.getInstance().post(
									new VersionedMessage() {
										@Override
										public void call() {
											InitAndSetOnlineAdapter();
											showOnlineGridView();
										}
									});
                }else {
							showOnlineGridView();
				}
				
				// Edit mode only applies to local skins, so switching to the online tab drops it
				// and redraws both adapters.
				if (isEdit) {
					isEdit = false;
					refreshView(null);
				}
				mEditCheckBox.setVisibility(View.GONE);
				break;
			case R.id.btn_skin_local:
				isEdit = false;
				// Stops loading online thumbnails, since the online grid is hidden.
				UserManager.getSkinManager().stopLoadNetSkinBitmap();
				skinType = LOCAL_SKIN;
				InitAndSetLocalAdapter();
				showLocalGridView();
				mEditCheckBox.setChecked(false);
				mEditCheckBox.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Loads local skin packs first, so the local adapter and the edit checks see the current
	 * skins.
	 */
	private void Init() {
		UserManager.getSkinManager().loadSkinPacks();
		if (NetworkStateUtil.isAvailable()) {
			showLoading();
			showWifiLimitDialog();
			skinType = NET_SKIN;
			showOnlineButton.setChecked(true);
			mEditCheckBox.setVisibility(View.GONE);
		} else {
			// Builds the local adapter only once. Rebuilding it would drop the bitmaps that
			// onDestroyView later recycles.
			if (hasInitLocalAdapter != true)
				InitAndSetLocalAdapter();
			skinType = LOCAL_SKIN;
			showLocalButton.setChecked(true);
			mEditCheckBox.setVisibility(View.VISIBLE);
			showLocalGridView();
		}
	}

	/**
	 * The adapter is built from the current isEdit value. A new instance replaces any earlier one,
	 * and the grid is rebound to it.
	 */
	final void InitAndSetLocalAdapter() {
		localAdapter = new SkinListAdapter();
		localAdapter.init(isEdit);
		localGridView.setOnItemClickListener(localItemClickListener);
		localGridView.setAdapter(localAdapter);
		hasInitLocalAdapter = true;
	}

	/**
	 * In edit mode the grid position is used directly as the skin index. Otherwise position 0
	 * opens the picture picker and position n applies skin n-1.
	 */
	private OnItemClickListener localItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isEdit == true) {
				// System skins can never be deleted. Deleting the current skin first shows a toast
				// about the change to the default skin.
				if (UserManager.getSkinManager().getSkins().get(position).bSystemSkin)
					ToastUtils2.show(getString(R.string.skin_forbid_delete));
				else if (position == UserManager.getSkinManager()
						.getCurrentSkinPos()){
					ToastUtils2.show(getString(R.string.skin_change_default));
					if (hasInitOnlineAdapter) {
						// Online items are keyed by id minus 10000 relative to local skin ids.
						// changeSkinById adds the same 10000 back.
						onlineAdapter.deleteItemById(UserManager.getSkinManager().getSkin(position).skinID- 10000);
					}
						UserManager.getSkinManager().deleteSkin(position);
						refreshView(null);
				}
				else {
					if (hasInitOnlineAdapter)
						onlineAdapter.deleteItemById(UserManager
								.getSkinManager().getSkin(position).skinID
								- 10000);
					UserManager.getSkinManager().deleteSkin(position);
					refreshView(null);
				}
			} else {
				if (position == 0) {
					// switch to picture picker
					showPicturePicker();
				} else {
					UserManager.getSkinManager().changeSkin(position - 1);
					refreshView(null);
					StatLogger.log(LogAction.CHANGESKIN.toString(), null);
					EventStatistics.onEvent(getActivity(), "我的");
				}
			}
		}
	};

	final void InitAndSetOnlineAdapter() {
		if (ChangeSkinFragment.this.getActivity() != null) {
			onlineAdapter = new SkinOnlineListAdapter(getActivity());
			onlineAdapter.setItems(UserManager.getSkinManager()
					.getNetSkinList());
			onLineGridView.setOnItemClickListener(onlineItemClickListener);
			onLineGridView.setAdapter(onlineAdapter);
			hasInitOnlineAdapter = true;
		}
	}

	private OnItemClickListener onlineItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final UrlDownloadTask task = (UrlDownloadTask) (onlineAdapter.getItems()
					.get(position));
			if (null != task) {
				
				// Only items that are neither finished nor queued start a download. A finished
				// item is applied as the skin, and a waiting item is ignored.
				if ((task.state != DownloadState.Finished) && task.state != DownloadState.Waiting) {//未下载完成并且未等待下载
					
					if (!NetworkStateUtil.isAvailable()) {
						ToastUtils2.show(getString(R.string.skin_download_unavailable));
					}
					else if(NetworkStateUtil.isMobile() && !NetworkStateUtil.isWifi()) //非wifi
			    	{
						// On mobile data the download starts only if the user accepts the dialog.
						UIUtils.showWifiLimitDialogNoNeutral( MainActivity.getInstance(), new WifiLimitDialogListener() {
								
							@Override
							public void WifiLimitDialogListener_OnClick(int type) {
								switch (type) {
						                // Case 0 turns off the wifi-only setting for good, queues
						                // the download and falls through to the break. Type 2 does
						                // nothing.
						                case 0:
						                	//以后不在提示
						                	ConfigManager.setBoolean("", "audition_use_only_wifi_enable", false, true);
						                	UserManager.getSkinDownloader().addDownloadSkin((SkinInfo)task.extra);
						                case 2:
						                    break;
					                }
							}
						});
							
			    	}
					else
					{
						UserManager.getSkinDownloader().addDownloadSkin((SkinInfo)task.extra);
					}
				} 
				else if (task.state == DownloadState.Finished) { //下载完成
					// Example: a SkinInfo id of 25 is applied as local skin id 10025.
					UserManager.getSkinManager().changeSkinById(((SkinInfo) task.extra).getSkinId()+10000);
					AppLogger.logDebugToFile(ChangeSkinFragment.TAG, "changeskinId:"+((SkinInfo) task.extra).getSkinId());
					refreshView(null);
					StatLogger.log(LogAction.CHANGESKIN.toString(), null);
					EventStatistics.onEvent(getActivity(), "在线");
				}

			}
			
		}
	};

	private AbsListView.OnScrollListener listviewScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any non-zero scroll state (touch scroll or fling) counts as scrolling.
			if (scrollState != 0) {
				mInScroll = true;
			} else {
				mInScroll = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Title-bar back: the first press leaves edit mode, and only a press outside edit mode closes
	 * the fragment.
	 */
	final void doBack() {
		if (isEdit) {
			isEdit = false;
			mEditCheckBox.setChecked(false);
			refreshView(null);
		} else {
			// Make sure we hide the soft input before return to the previouse
			// fragment.
			InputMethodUtil.hideSoftInput(getActivity());
			FragmentControl.getInstance().closeFragment();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes BACK when it only exits edit mode. Returning false lets the
			// host handle it as a normal back.
			if (isEdit) {
				isEdit = false;
				mEditCheckBox.setChecked(false);
				refreshView(null);
				return true;
			} else
				return false;

		// MENU is always consumed, so it has no effect here.
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return false;
	}

	/**
	 * Retry from the tip view: shows the spinner and restarts the net skin load, with the wifi
	 * check applied.
	 */
	private void doRefresh() {
		showLoading();
		showWifiLimitDialog();
	}
	
	/**
	 * Requires a non-null recommendSkinInfo and an online adapter, which the SUCCESS callback
	 * guarantees before calling. A downloaded skin is applied at once; otherwise its list item is
	 * found and downloaded.
	 */
	final void loadAndChangeSkinAuto(){ //加载换肤
		//先判断有没有下载好的
		if( UserManager.getSkinManager().hasDownloadNetSkin(recommendSkinInfo.getSkinId()) )
		{
			UserManager.getSkinManager().changeSkinById( recommendSkinInfo.getSkinId()+10000);	
			StatLogger.log(LogAction.CHANGESKIN.toString(), null);
			EventStatistics.onEvent(getActivity(), "焦点图换肤");
		}
		else //没有下载好的,去下载
		{
			// An empty list means no match is possible, so nothing is downloaded.
			if(onlineAdapter.getItems() == null || onlineAdapter.getItems().size() == 0)
				return;
			UrlDownloadTask tmpTask = null;
			// tmpTask is reset after each miss, so after the loop it is non-null only when the ids
			// matched.
			for(int i = 0; i < onlineAdapter.getItems().size(); i++)
			{
				tmpTask = (UrlDownloadTask) (onlineAdapter.getItems().get(i));
				if(((SkinInfo)tmpTask.extra).getSkinId() == recommendSkinInfo.getSkinId())
				{
					//找到列表中的对应的项,置locked为真
					((SkinInfo)((UrlDownloadTask) (onlineAdapter.getItems().get(i))).extra).locked = true;
					break;
				}
				tmpTask = null;
			}
			//没有找到
			if( null == tmpTask )
			{
				// The recommended skin is not in the online list, so a download task is made for
				// it directly.
				generateNewSkinTask();	
				return;
			}
			else
			{
				((SkinInfo)tmpTask.extra).locked = true;
			}
			
			// Same rules as a tap on an online item, but only the finished case refreshes the view
			// and logs the event.
			if ((tmpTask.state != DownloadState.Finished) && tmpTask.state != DownloadState.Waiting) {//未下载完成并且未等待下载
				
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils2.show(getString(R.string.skin_download_unavailable));
				}
				else if(NetworkStateUtil.isMobile() && !NetworkStateUtil.isWifi()) //非wifi
		    	{
					final UrlDownloadTask task = tmpTask;
					UIUtils.showWifiLimitDialogNoNeutral( MainActivity.getInstance(), new WifiLimitDialogListener() {
							
						@Override
						public void WifiLimitDialogListener_OnClick(int type) {
							switch (type) {
					                case 0:
					                	//以后不在提示
					                	ConfigManager.setBoolean("", "audition_use_only_wifi_enable", false, true);
					                	UserManager.getSkinDownloader().addDownloadSkin((SkinInfo)task.extra);
					                case 2:
					                    break;
				                }
						}
					});
						
		    	}
				else
				{
					UserManager.getSkinDownloader().addDownloadSkin((SkinInfo)tmpTask.extra);
				}
			} 
			else if (tmpTask.state == DownloadState.Finished) { //下载完成
				UserManager.getSkinManager().changeSkinById(((SkinInfo) tmpTask.extra).getSkinId()+10000);
				AppLogger.logDebugToFile(ChangeSkinFragment.TAG, "changeskinId:"+((SkinInfo) tmpTask.extra).getSkinId());
				refreshView(null);
				EventStatistics.onEvent(getActivity(), "焦点图换肤");
			}
		}
	}
	
	/**
	 * Builds a task only to carry the SkinInfo and URL. Only task.extra is passed to the
	 * downloader, and the task never enters the adapter.
	 */
	private void generateNewSkinTask(){
		final UrlDownloadTask task = new UrlDownloadTask();
		task.extra = recommendSkinInfo;//this is a SkinInfo
		task.state = null;//默认没有下载状态
		task.url = recommendSkinInfo.getSkinUrl();
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show(getString(R.string.skin_download_unavailable));
		}
		else if(NetworkStateUtil.isMobile() && !NetworkStateUtil.isWifi()) //非wIFI，提示
		{
			
			UIUtils.showWifiLimitDialogNoNeutral( MainActivity.getInstance(), new WifiLimitDialogListener() {
					
				@Override
				public void WifiLimitDialogListener_OnClick(int type) {
					switch (type) {
			                case 0:
			                	//以后不在提示
			                	ConfigManager.setBoolean("", "audition_use_only_wifi_enable", false, true);
			                	UserManager.getSkinDownloader().addDownloadSkin((SkinInfo)task.extra);
			                case 2:
			                    break;
		                }
				}
			});
		}
		else
		{
			UserManager.getSkinDownloader().addDownloadSkin((SkinInfo)task.extra);
		}
	}

	/** 
     * action bar title 
     */
	private void initMyHeader(View playerView) {
		KwTitleBar myHead = (KwTitleBar) playerView.findViewById(R.id.rl_setting_header);
		myHead.setMainTitle(getString(R.string.change_skin));
		// The header's back arrow goes through doBack, so it also leaves edit mode first.
		myHead.setBackListener(new KwTitleBar.OnBackClickListener(){

			@Override
			public void onBackStack() {
				doBack();
			}
			
		});
	}
	
	/*
	 * loading tip
	 */
	private void initTipView(View view) {
		loadingView = view.findViewById(R.id.skin_loading);
		mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		// The spinner is set up only if the layout has a loading view.
		if (loadingView != null) {
			ProgressBar loadImage = (ProgressBar) view.findViewById(R.id.player_loading);
			Drawable drawable = getResources().getDrawable(R.drawable.loading);
			loadImage.setIndeterminateDrawable(drawable);
			loadImage.setIndeterminate(true);
		}
		// Only the tip's top button acts (retry). The bottom button handler is empty.
		mKwTipView.setOnButtonClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_skin, container, false);
		initMyHeader(view);
		mEditCheckBox = (CheckBox) view.findViewById(R.id.check_all);
		mEditCheckBox.setOnCheckedChangeListener(this);
		localGridView = (GridView) view.findViewById(R.id.SkinGridView);
		onLineGridView = (GridView) view.findViewById(R.id.OnlineSkinGridView);
		// Gap between grid cells. Example: a screen width of 1080 gives (270 - 40) / 2 = 115 px
		// both ways.
		int spaceWith = (ScreenUtils.screenWidth / 4 - 40) / 2;
		localGridView.setHorizontalSpacing(spaceWith);
		localGridView.setVerticalSpacing(spaceWith);
		onLineGridView.setHorizontalSpacing(spaceWith);
		onLineGridView.setVerticalSpacing(spaceWith);
		onLineGridView.setOnScrollListener(listviewScrollListener);
		showOnlineButton = (RadioButton) view.findViewById(R.id.btn_skin_online);
		showOnlineButton.setOnClickListener(mOnClickListener);
		showLocalButton = (RadioButton) view.findViewById(R.id.btn_skin_local);
		showLocalButton.setOnClickListener(mOnClickListener);

		initTipView(view);
		// Registered here and removed in onDestroy, so download callbacks can arrive while the
		// view is gone. Each callback checks the adapters or flags before use.
		ObserverManager.getInstance().addObserver(
				ObserverType.OBSERVER_SKINDOWNLOAD, this);
		Init();	
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstance().removeObserver(
				ObserverType.OBSERVER_SKINDOWNLOAD, this);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		AppLogger.logDebugToFile(ChangeSkinFragment.TAG,"onDestroyview");
		if (hasInitLocalAdapter == true) {
			// Frees the local adapter's thumbnails with the view. Clearing the flag makes the next
			// view build a new adapter instead of reusing recycled bitmaps.
			for (Bitmap item : (ArrayList<Bitmap>) (localAdapter.resultList)) {

				if ((null != item) && (!item.isRecycled())) {

					item.recycle();
				}

			}
			hasInitLocalAdapter = false;
		}
	}

	@Override
	public void onTopButtonClick(View view) {
		doRefresh();
	}

	@Override
	public void onBottomButtonClick(View view) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Edit mode is refused when every skin is a system skin, since none could be deleted.
		// Example: three system skins give a toast and no edit mode; one user skin among them
		// enables it.
		if (isChecked) {
			boolean inSystem = true;
			ArrayList<String> skinNameList = new ArrayList<String>();
			for (SkinPack skin : UserManager.getSkinManager().getSkins()) {
				if (skin.bSystemSkin)
					continue;
				else {
					inSystem = false;
					break;
				}
			}
			if (inSystem) {
				ToastUtils2.show(getString(R.string.skin_forbid_delete));
				return;
			} else {
				isEdit = true;
				refreshView(null);

			}

		}

		else {
			isEdit = false;
			refreshView(null);

		}
	}

	@Override
	public void onSkinDownloadedListChanged() {

	}

	@Override
	public void onSkinDownloadStateChanged(final UrlDownloadTask task) {

		// While scrolling, only final states (Finished or Failed) update the list. Intermediate
		// states are dropped.
		if (onlineAdapter != null) {
			if ((!mInScroll) || task.state == DownloadState.Finished
					|| task.state == DownloadState.Failed) {
				onlineAdapter.updateDownState(task);

				if(task.state == DownloadState.Failed) {
					// The failure toast is shown through a posted message rather than directly
					// inside this callback.
					ObserverManager.getInstance().post(new VersionedMessage() {

						@Override
						public void call() {
							ToastUtils2.show("\"" + ((SkinInfo)task.extra).getSkinName() +"\""+ ChangeSkinFragment.this.getString(R.string.skin_download_fail));
						}
					});
				}
			};
				

		}

	}

	@Override
	public void onSkinDownloaded(UrlDownloadTask task) {

		if (task != null) {
			if (onlineAdapter != null) {
				onlineAdapter.updateDownState(task);
			}

			if (task.state == DownloadState.Failed) {
				ToastUtils2.show("\"" + ((SkinInfo)task.extra).getSkinName() +"\""+ getString(R.string.skin_download_fail));
			} else if (task.state == DownloadState.Finished) {
				// A finished download adds a local skin, so the local adapter is refilled and
				// rebound to the grid.
				if (hasInitLocalAdapter) {
					localAdapter.init(isEdit);
				}
				localGridView.setAdapter(localAdapter);

			}

		}

	}

	@Override
	public void onSkinDownloadingListChanged() {

	}

	@Override
	public void onSkinDownloadProgress(UrlDownloadTask task) {

		// Progress is dropped entirely during a scroll.
		if ((!mInScroll) && (onlineAdapter != null))
			onlineAdapter.updateDownProgress(task);

	}

	@Override
	public void ISinMangagerOb_NetSkinFinished(ArrayList skinList,
			LoadDataStatus status) {

		// NONE is treated like FAILED. The tip shown depends on whether a network is present now.
		if (status == LoadDataStatus.FAILED || status == LoadDataStatus.NONE) {
			if (!NetworkStateUtil.isAvailable()) {
				showNetUnavailable();
			} else {
				showError();
			}
		} else if (status == LoadDataStatus.SUCCESS) {
			if (skinType == NET_SKIN) {
				// The adapter is built once. Later successes only show the grid, and only the
				// first build tries the recommended skin.
				if (hasInitOnlineAdapter == true) {
					showOnlineGridView();
				} else {
					ObserverManager.getInstance().post(
							new VersionedMessage() {
								@Override
								public void call() {
									InitAndSetOnlineAdapter();
									showOnlineGridView();
									if(recommendSkinInfo != null)
									loadAndChangeSkinAuto();
								}
							});
					
				}
			}
		}

	}

	final void refreshView(Bitmap bm) {
		// A non-null bitmap becomes a new skin and is applied by its index, which is the last in
		// the list. Null only redraws.
		if (null != bm) {
			UserManager.getSkinManager().addSkin(bm, null);
			UserManager.getSkinManager().changeSkin(
					UserManager.getSkinManager().getSkins().size() - 1);
		}
		// Each adapter is refreshed only if it exists. The local one is refilled so that it picks
		// up isEdit changes.
		if (hasInitLocalAdapter) {
			localAdapter.init(isEdit);
			localAdapter.notifyDataSetChanged();
		}

		if (hasInitOnlineAdapter) {
			onlineAdapter.notifyDataSetChanged();
			onlineAdapter.refreshFirstTag();

		}
	}

	final void showPicturePicker() {
		final KwDialog dialog = new KwDialog(this.getActivity());
		dialog.setTitleBarVisibility(View.GONE);
		List<DialogButtonInfo> buttons = new ArrayList<DialogButtonInfo>();
		DialogButtonInfo takePhotoInfo = new DialogButtonInfo((getActivity()
				.getString(R.string.skin_photo)), new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent takePhotoIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A millisecond timestamp gives each photo its own file name.
				fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(PathUtils.getDir(9)
								, fileName)));
				// If no activity can handle the Intent, a toast is shown instead of starting it.
				if (App.getInstance().getApplicationContext().getPackageManager()
						.resolveActivity(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
					ToastUtils2.show("请先安装相机");
					dialog.dismiss();
				} else {
					// Marks the app as leaving for an external activity. onActivityResult marks
					// the return.
					AppEnvironment.onActivityStateChanged(getActivity(), true);
					ChangeSkinFragment.this.startActivityForResult(takePhotoIntent,
							CROP);
					dialog.dismiss();
				}

			}
		}, null);
		DialogButtonInfo choosePictureInfo = new DialogButtonInfo(
				(getActivity().getString(R.string.skin_albums)),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						if (App.getInstance().getApplicationContext().getPackageManager()
								.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
							ToastUtils2.show("请先安装相册");
							dialog.dismiss();
						} else {
							AppEnvironment.onActivityStateChanged(getActivity(), true);
							ChangeSkinFragment.this.startActivityForResult(intent, CROP);
							dialog.dismiss();
						}
					}

				}, null);
		buttons.add(takePhotoInfo);
		buttons.add(choosePictureInfo);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setupBottomVerticalButtons(buttons);
		dialog.show();
	}

	/**
	 * Request code for the crop screen's result.
	 */
	private static final int CROP_PICTURE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, including a cancel, so the leaving state set before
		// startActivityForResult is always cleared.
		AppEnvironment.onActivityStateChanged(getActivity(), false);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CROP:
				Uri originalUri = null;
				// The gallery returns a data Uri. The camera, given EXTRA_OUTPUT, may return none,
				// so the saved file name is used. With neither, nothing happens.
				if (data != null) {
					originalUri = data.getData();

				} else if (fileName != null) {
					originalUri = Uri.fromFile(new File(PathUtils.getDir(9), fileName));
				} else
					break;

				DisplayMetrics metrics = new DisplayMetrics();
				MainActivity.getInstance().getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				// Crops to three quarters of the screen. Example: 1080x1920 gives 810x1440.
				if (originalUri != null)
					cropImage(originalUri, ScreenUtils.screenWidth * 3 / 4,
							ScreenUtils.screenHeight * 3 / 4, CROP_PICTURE);
				else
					ToastUtils2.show(getString(R.string.skin_no_pic));
				break;

			case CROP_PICTURE:

				Bitmap photo = null;
				// Reads the cropped file from the returned Uri path. If it cannot be decoded, the
				// inline "data" bitmap is used.
				Uri uri = data.getData();
				if (uri != null) {
					photo = BitmapFactory.decodeFile(uri.getPath()); // 拿到剪切后的图像
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null && extra.get("data") != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// A null photo leaves the skins unchanged and only redraws.
				refreshView(photo);

			}
		}
	}

	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Sends the image to CropImageActivity. The same width and height serve as aspect and
		// output size, and return-data is off, so the result is expected as a Uri.
		Intent intent = new Intent(getActivity(), CropImageActivity.class);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);

		startActivityForResult(intent, requestCode);
	}

	/**
	 * Offers network settings and a jump to local skins, and hides the spinner.
	 */
	public void showNetUnavailable() {
		if (null != mKwTipView) {
			mKwTipView.showTip(R.drawable.net_unavailable,
					R.string.net_unavailable, -1,
					R.string.set_net_connection, R.string.jump_to_local);
		}

		if (null != loadingView) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a retry tip. Its top button leads back to doRefresh.
	 */
	public void showError() {
		if (null != mKwTipView) {
			mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error,
					-1, R.string.retry_text, -1);
		}

		if (null != loadingView) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the tip and both grids, so only the spinner shows until a show method replaces it.
	 */
	public void showLoading() {
		if (null != mKwTipView) {
			mKwTipView.hideTip();
		}

		if (null != loadingView) {
			loadingView.setVisibility(View.VISIBLE);
		}

		if (localGridView != null) {
			localGridView.setVisibility(View.GONE);
		}

		if (onLineGridView != null) {
			onLineGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * The show methods are exclusive: each leaves exactly one of the spinner, local grid and
	 * online grid visible.
	 */
	public void showLocalGridView() {
		if (null != mKwTipView) {
			mKwTipView.hideTip();
		}

		if (null != loadingView) {
			loadingView.setVisibility(View.GONE);
		}

		if (localGridView != null) {
			localGridView.setVisibility(View.VISIBLE);
		}

		if (onLineGridView != null) {
			onLineGridView.setVisibility(View.GONE);
		}
	}

	public void showOnlineGridView() {
		if (null != mKwTipView) {
			mKwTipView.hideTip();
		}

		if (null != loadingView) {
			loadingView.setVisibility(View.GONE);
		}

		if (localGridView != null) {
			localGridView.setVisibility(View.GONE);
		}

		if (onLineGridView != null) {
			onLineGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Changes the tip's image and text only. It does not call hideTip or showTip.
	 */
	public void showEmpty() {
		if (null != mKwTipView) {
			mKwTipView.setTipImage(R.drawable.list_empty);
			mKwTipView.setTopTextTip(R.string.list_empty);
		}

		if (null != loadingView) {
			loadingView.setVisibility(View.GONE);
		}

	}

	/**
	 * 外网且设置成WIFI且不意在使用的用户活动给弹出个提示框
	 */
	public void showWifiLimitDialog() {
		// The dialog appears only when all four conditions hold. Otherwise the net list loads at
		// once. ISinMangagerOb_NetSkinFinished is where this fragment handles a finished net skin
		// list.
		if (ConfigManager.getBoolean("", "audition_use_only_wifi_enable",
				false) // 仅用WIFI
				&& !NetworkStateUtil.isWifi() // 非WIFI
				&& NetworkStateUtil.isAvailable() // 网络在线
				&& SkinStream.isOutTime()) {
			UIUtils.showWifiLimitDialogNoNeutral(MainActivity.getInstance(),
					new UIUtils.WifiLimitDialogListener() {

						@Override
						public void WifiLimitDialogListener_OnClick(int type) {
							// Type 0 loads and turns off the wifi-only setting. Type 2 keeps it
							// and shows the wifi-only tip. Any other type does nothing, which
							// leaves the spinner up.
							switch (type) {
							case 0:
								UserManager.getSkinManager().loadNetSkin();
								ConfigManager.setBoolean("",
										"audition_use_only_wifi_enable", false, true);
								break;
							case 2:
								showWifiOnly();
								break;
							}
						}
					});
		} else {
			UserManager.getSkinManager().loadNetSkin();
		}
	}

	/**
	 * Changes the tip's text and button to the wifi-only message and hides the spinner.
	 */
	public void showWifiOnly() {
		if (null != mKwTipView) {
			mKwTipView.setTipImage(R.drawable.net_unavailable);
			mKwTipView.setTopTextTip(R.string.list_onlywifi);
			mKwTipView.setTopButtonText(R.string.set_net_connection);
		}

		if (null != loadingView) {
			loadingView.setVisibility(View.GONE);
		}
	}
	public SkinInfo getRecommendSkinInfo() {
		return recommendSkinInfo;
	}

	public void setRecommendSkinInfo(SkinInfo recommendSkinInfo) {
		this.recommendSkinInfo = recommendSkinInfo;

	}

}
