/*
 * Binds a list of Music objects to rows in one of two layouts and decorates each row with flags, a
 * now-playing highlight, ranking, trend and Wi‑Fi download state. The row's option button opens a
 * MenuPopup whose entries inflatMenuItems builds from the song and the adapter's public mode
 * flags. expendPos is the state shared by showMenu, optClickListener, expendMenu and
 * menuClickListener: it holds the row the open menu acts on. In selection mode rows show
 * checkboxes whose taps write Music.selected, and the select-all and query methods read that same
 * flag. The two section methods map each row's first pinyin letter of name or artist, picked by
 * mSortType, for an index bar.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.ListenMusicObserver;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Music.LocalFileState;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.MenuPopup;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PinyinUtils;
import cn.zenrevik.base.utils.RingtoneUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.thunderstone.IRequestSong;
import cn.zenrevik.mod.thunderstone.ThunderStoneUtil;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.quku.GoToArtistFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleMusicAdapter extends ArrayListAdapter {
	/**
	 * Command ids passed to each MenuItem; menuClickListener.onItemClick receives them as its id
	 * argument and switches on them.
	 */
	private static final int CMD_FAVORITE = 1; // 喜欢
	private static final int CMD_SHARE = 2; // 分享
	private static final int CMD_ADD_TO = 3; // 加入"正在播放/播放列表"
	private static final int CMD_RINGTONE = 4; // 铃声
	private static final int CMD_MV = 5; // MV

	private static final int CMD_DELETE = 6; // 删除
	private static final int CMD_KSONG = 7; // K歌
	private static final int CMD_DOWNLOAD = 8;// 下载
	private static final int CMD_SONGINFO = 9; // 歌曲信息
	private static final int CMD_INFO = 10; // 歌曲信息
	private static final int CMD_INTERCUT = 11; // 插队播放
	private static final int CMD_TOSINGER = 12;// 歌手相关

	/**
	 * getMusicInfo compares against literals equal to these two values rather than using the
	 * constants.
	 */
	private static final String UNKNOWN_ARTIST = "未知歌手";
	private static final String UNKNOWN_ALBUM = "未知专辑";

	/**
	 * Push statistics mode: 1 sends the first-song stat only when the acted-on row is index 0, 2
	 * sends the song stat for every menu action, and any other value sends neither.
	 */
	int isPushOpen;
	IMusicListChangedListener changedListener;
	OnSelectCountChangedListener selectCountChangedListener;
	/**
	 * Values for mSortType; only SORT_BY_ARTIST changes behaviour here, switching the section
	 * methods from the song name to the artist.
	 */
	public static int SORT_BY_NAME = 1;
	public static int SORT_BY_ARTIST = 2;
	public static int SORT_BY_TIME = 3;

	public boolean isSearch;
	public boolean isBatch;
	/**
	 * Sized by onSetList; getView stores each row's view at its position unless the adapter is in
	 * KTV mode.
	 */
	private View[] viewItems;
	GoToArtistFragment goToArtistFragment;

	private OnMenuShowListener onMenuShowListener;

	public static interface OnSelectCountChangedListener {
		public void OnMusicSelectCountChanged(int selectCount, int unSelectCount);
	};

	public static interface OnMenuShowListener {
		public void onMenuShow(int expendPos);
	}

	public static interface IMusicListChangedListener {
		public void onMusicDeleted();
	}

	public static interface OnlyWifiListener {
		public void doOnlyWifi(boolean onlyWifi);
	}

	/**
	 * Filled once per inflated row by initViewHolder and stored as the row's tag. scanNew,
	 * chargeBatchFlag and the lyric views can be null depending on the layout, so code that uses
	 * them checks first.
	 */
	static class ViewHolder {
		ViewGroup listItem;
		ImageView localFlag;
		ImageView mvFlag;
		ImageView flacFlag;
		ImageView hqFlag;
		ImageView trend;
		TextView nameText;
		TextView albumText;
		View imgNowPlaying;
		KwImageView btnOption;
		CheckBox cbSelect;
		TextView order;
		ImageView wifiDownWaiting;
		ProgressBar wifiDownDowning;
		LinearLayout ktvView;
		ImageView ktvIv;
		TextView ktvTv;
		ImageView scanNew;
		LinearLayout matchLyricllyt;
		TextView matchLyricTv;
		TextView chargeBatchFlag; // 付费标识 v3
	}

	/**
	 * The sort type is read from config section "local" with default 1 (SORT_BY_NAME), and the
	 * charge switch is read once here, so isVipNewOn does not follow later switch changes.
	 */
	public SimpleMusicAdapter(Activity context) {
		super(context);
		mSortType = ConfigManager.getIntValue("local",
				"local_sort_type", 1);
		isVipNewOn = MusicChargeUtils.isVipSwitch();
	}

	/**
	 * Row index the popup menu acts on; -1 means none. It is reset to -1 after a delete so a later
	 * tap cannot reach a shifted row.
	 */
	int expendPos = -1;

	private boolean isSelectionMode;

	/**
	 * Runs the chosen menu command against the song at expendPos, then closes the popup.
	 */
	private OnItemClickListener menuClickListener = new OnItemClickListener() {

		// For local or download lists, asks for confirmation with a pre-checked box that controls
		// whether the file itself is also deleted; for other lists it removes the song from the
		// named list at once without asking.
		private void deleteMusic(final Music music) {
			String name = musicList.getName();
			boolean isLocal = ListHelp.isDownloadOrLocal(musicList.getType());

			if (isLocal) {
				LayoutInflater inflater = (LayoutInflater) MainActivity
						.getInstance().getSystemService(
								Activity.LAYOUT_INFLATER_SERVICE);
				View view = (LinearLayout) inflater.inflate(R.layout.dialog_delete_check,
						null);
				final CheckBox cb = (CheckBox) view
						.findViewById(R.id.cb_music_delete);
				final View tv = view.findViewById(R.id.cb_music_delete_text);
				KwDialog dialog = new KwDialog(MainActivity.getInstance(),
						-1);
				cb.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				cb.setChecked(true);
				dialog.setContentView(view);
				dialog.setTitle(R.string.alert_delete_confirm);
				dialog.setCancelBtn(R.string.cancel, null);
				dialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {
					public void onClick(View v) {
						// The delete stat is only logged when the config flag is on (default true)
						// and the song has a positive rid.
						boolean isIndividualLog = ConfigManager.getBoolValue(
								"appconfig", "isIndividualLogShow", true);
						if (isIndividualLog && music != null
								&& music.rid > 0) {
							StringBuilder sbStatLog = new StringBuilder();
							sbStatLog.append("RID:").append(music.rid)
									.append("|NA:").append(music.name)
									.append("|AR:").append(music.artist)
									.append("|AL:").append(music.album);
							StatLogger.logEventWithLevel(
									LogEvent.RD_DELETE_DOWNLOAD.name(),
									sbStatLog.toString(), 0);
						}
						// The checkbox is read when OK is pressed, so unchecking it keeps the
						// file: deleteLocalMusic gets false and the download proxy is not called.
						boolean del = cb.isChecked();
						List<Music> musics = new ArrayList<Music>();
						musics.add(music);
						UserManager.getLocalMgr().deleteLocalMusic(musicList, musics,
								del);
						// 下载文件删除
						if (del) {
							ServiceMgr.getDownloadProxy().deleteDownloadMusic(
									musics);
						}
                        // expendPos is cleared before the listener reloads the list, because the
                        // deleted row's index no longer names the same song.
                        if (changedListener != null){
                            expendPos = -1;
							changedListener.onMusicDeleted();
                        }

						// 如果是wifi下载列表，删除在队列中的wifi任务
						UserManager.getLocalMgr().deleteWifiDownMusic(musicList, music);
						ToastUtils2.show("删除成功");
					}
				});
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
				UserManager.getListMgr().deleteMusic(name, music);
				ToastUtils2.show("删除成功");
			}
		}

		// After the info dialog saves an edit, redraws the rows and asynchronously tells
		// music-change observers that the song info changed.
		private UIUtils.OnEditDialogCompleteListener editMusicListener = new UIUtils.OnEditDialogCompleteListener() {
			@Override
			public void onComplete(Music music) {
				notifyDataSetChanged();
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CHANGE_MUSIC,
						new Message2() {
							@Override
							public void call() {
								((ListenMusicObserver) ob)
										.IPlayControlObserver_MusicInfoChanged();
							}
						});
			}
		};

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// expendPos can be stale if the list shrank after the menu opened; getItem needs it
			// inside 0..getCount()-1.
			if ((expendPos < 0) || (expendPos >= getCount()))
				return;

			final Music item = (Music) getItem(expendPos);

			// id is the MenuItem command id, not a row index; the row always comes from expendPos.
			switch ((int) id) {
			case CMD_FAVORITE:
				// Most commands begin with this same push-statistics pair keyed by isPushOpen and
				// expendPos.
				if ((expendPos == 0) && (isPushOpen == 1)) {
					AppLogger.logInfo("umeng", "Content_Feedback_ListenSong_Event");
					EventStatistics.sendPushFirstSongStat(mContext);
				}
				if (isPushOpen == 2) {
					EventStatistics.sendPushSongStat(mContext);
				}
				MineUtility.favoriteSong(item, true);
				if (isSearch) {
					BigSetTypeHelper.getInstance().logOperationPosition(StatAction.LIKE.toString(),(expendPos + 1), item.searchLyric ,item.rid);
				}
				break;
			case CMD_SHARE:
				if ((expendPos == 0) && (isPushOpen == 1)) {
					AppLogger.logInfo("umeng", "Content_Feedback_ListenSong_Event");
					EventStatistics.sendPushFirstSongStat(mContext);
				}
				if (isPushOpen == 2) {
					EventStatistics.sendPushSongStat(mContext);
				}
				MineUtility.share(item);
				if (isSearch) {
					BigSetTypeHelper.getInstance().logOperationPosition(StatAction.SHARE.toString(),(expendPos + 1), item.searchLyric ,item.rid);
				}
				break;
			case CMD_ADD_TO:
				if ((expendPos == 0) && (isPushOpen == 1)) {
					AppLogger.logInfo("umeng", "Content_Feedback_ListenSong_Event");
					EventStatistics.sendPushFirstSongStat(mContext);
				}
				if (isPushOpen == 2) {
					EventStatistics.sendPushSongStat(mContext);
				}
				// If the activity is gone the method returns here, skipping the menu close at the
				// end.
				MainActivity activity = MainActivity.getInstance();
				if (activity != null && !activity.isFinishing()) {
					List<Music> musics = new ArrayList<Music>(1);
					musics.add(item);
					OnlineDialogUtils.showAddToPlayListDialog(activity,
							musics, false);
					if (isSearch) {
						BigSetTypeHelper.getInstance().logOperationPosition(StatAction.ADD.toString(),(expendPos + 1), item.searchLyric ,item.rid);
					}
				} else {
					return;
				}
				break;
			case CMD_RINGTONE:
				if ((expendPos == 0) && (isPushOpen == 1)) {
					AppLogger.logInfo("umeng", "Content_Feedback_ListenSong_Event");
					EventStatistics.sendPushFirstSongStat(mContext);
				}
				if (isPushOpen == 2) {
					EventStatistics.sendPushSongStat(mContext);
				}
				// Volume adjustment is requested only for an exact lowercase "mp3" extension; for
				// example "flac" or "MP3" gives false.
				String extension = FileUtils.getFileExtension(item.filePath);
				boolean setVolume;
				if ("mp3".equals(extension)) {
					setVolume = true;
				} else {
					setVolume = false;
				}
				RingtoneUtils.showSetRingDialog(mContext, item, setVolume, null);
				break;
			case CMD_MV:
				if ((expendPos == 0) && (isPushOpen == 1)) {
					EventStatistics.sendPushFirstSongStat(mContext);
				}
				if (isPushOpen == 2) {
					EventStatistics.sendPushSongStat(mContext);
				}
				// The MV player gets the bound list as context, or the default unique list when
				// the adapter has none.
				if (musicList != null) {
					MVController.startPlayMv(mContext, item, musicList, false);
				} else {
					MVController.startPlayMv(mContext, item, UserManager.getListMgr()
							.getUniqueList(ListType.LIST_DEFAULT), false);
				}
				if (isSearch) {
					BigSetTypeHelper.getInstance().logOperationPosition(StatAction.MV.toString(),(expendPos + 1), item.searchLyric ,item.rid);
				}
				break;
			case CMD_DELETE:
				deleteMusic(item);
				break;
			case CMD_KSONG:
				if ((expendPos == 0) && (isPushOpen == 1)) {
					EventStatistics.sendPushFirstSongStat(mContext);
				}
				if (isPushOpen == 2) {
					EventStatistics.sendPushSongStat(mContext);
				}
				MainActivity ma = MainActivity.getInstance();
				if (item != null && ma != null && !ma.isFinishing()) {
					SingUtils.playAccompany(ma, item.rid, item.name, item.artist, item.album);
				}
				if (isSearch) {
					BigSetTypeHelper.getInstance().logOperationPosition(StatAction.KGE.toString(),(expendPos + 1), item.searchLyric ,item.rid);
				}
				break;
			case CMD_DOWNLOAD:
				if ((expendPos == 0) && (isPushOpen == 1)) {
					EventStatistics.sendPushFirstSongStat(mContext);
				}
				if (isPushOpen == 2) {
					EventStatistics.sendPushSongStat(mContext);
				}
				// isRing is forwarded so the download follows the adapter's ringtone mode.
				MineUtility.downloadMusic(item, isRing);

				if (isSearch) {
					BigSetTypeHelper.getInstance().logOperationPosition(StatAction.DOWNLOAD.toString(),(expendPos + 1), item.searchLyric ,item.rid);
				}
				break;
			case CMD_SONGINFO:
				if ((expendPos == 0) && (isPushOpen == 1)) {
					EventStatistics.sendPushFirstSongStat(mContext);
				}
				if (isPushOpen == 2) {
					EventStatistics.sendPushSongStat(mContext);
				}
				// Same row as item, since both come from getItem(expendPos).
				Music songInfoItem = (Music) getItem(expendPos);
				// Without a file path, the song is looked up first in the "local.all" list, then
				// among downloads by rid; if neither finds it, no dialog is shown.
				if (TextUtils.isEmpty(songInfoItem.filePath)) {
					Music curSongInfo = null;
					// 先从本地库中去找
					MusicList localAllList = UserManager.getListMgr().getList(
							"local.all");
					int ret = -1;
					if (localAllList != null) {
						ret = ((MusicListInner) localAllList)
								.indexOfEx(songInfoItem);
						if (ret != -1) {
							curSongInfo = localAllList.get(ret);
							UIUtils.showInfoDialog(mContext, musicList,
									curSongInfo, editMusicListener);
						}
					}
					// 去下载歌曲中去找
					if (ret == -1 && songInfoItem.rid > 0) {
						DownloadSongInfo downloadSongInfo = DownloadHelper
								.getDownloadSong(item.rid, 0);
						if (downloadSongInfo != null) {
							// Writes the download path onto the row's Music object, so the next
							// tap goes straight to the else branch.
							songInfoItem.filePath = downloadSongInfo.path;
							UIUtils.showInfoDialog(mContext, musicList,
									songInfoItem, editMusicListener);
						}
					}
				} else {
					UIUtils.showInfoDialog(mContext, musicList, songInfoItem,
							editMusicListener);
				}
				break;
			case CMD_INFO:
				UIUtils.showCopyRightInfo(mContext, item);
				break;
			case CMD_INTERCUT:
				MusicChargeManager.getInstance().checkInterCutMusic(item);
				break;
			case CMD_TOSINGER:
				// Created on first use and reused for later artist lookups.
				if (goToArtistFragment == null) {
					goToArtistFragment = new GoToArtistFragment(null);
				}
				goToArtistFragment.searchArtistInfo(item);
				break;
			}
			// Reached after every command that did not return early, including unknown ids.
			if (menu != null) {
				menu.close();
			}
		}

		// With no network shows a toast. If the only-Wi‑Fi setting is on, a dialog result of 0
		// calls the listener with true and turns the setting off, and 1 jumps to the mine page;
		// otherwise the listener gets false directly.
		private void dealOnlyWifi(final OnlyWifiListener listener) {
			if (NetworkStateUtil.isAvailable()) {
				if (NetworkStateUtil.isOnlyWifiConnect()) {
					UIUtils.showWifiLimitDialog(mContext,
							new UIUtils.WifiLimitDialogListener() {
								public void WifiLimitDialogListener_OnClick(
										int result) {
									switch (result) {
									case 0:
										listener.doOnlyWifi(true);
										ConfigManager.setBoolValue("",
												"audition_use_only_wifi_enable",
												false, true);
										break;

									case 1:
										JumperUtils.JumpToMine();
										break;

									default:
										break;
									}
								}
							});
				} else {
					listener.doOnlyWifi(false);
				}
			} else {
				ToastUtils2
						.show(mContext.getString(R.string.network_no_available));
			}
		}
	};

	/**
	 * Rebuilt on every showMenu call and closed after each handled command.
	 */
	MenuPopup menu;
	private boolean isVipNewOn; // 付费开关
	/**
	 * Mode flags set by the owning screen before rows are drawn; they decide which flags, buttons
	 * and menu entries appear, and several can be combined.
	 */
	public boolean isListenMusic;
	public boolean isQuKu;
	public boolean isRing;
	public boolean isLocalSearch;
	public boolean isSimilarSong;
	public boolean isKTV;
	public boolean isKTVChoose;
	public boolean showOrder;
	public boolean showTrend;
	public boolean showListenHistroy;
	public boolean showListenResult;
	public boolean isWifiDown;

	/**
	 * Value applied to every song's selected flag when onSetList runs in selection mode.
	 */
	public boolean isChecked = true;
	public boolean hasRightGuideView;

	/**
	 * Builds the entries for this song first, then a new popup over them; showMenu leaves
	 * expendPos equal to pos whatever it held before.
	 */
	public void showMenu(View view, int pos) {
		expendPos = pos;
		inflatMenuItems((Music) mList.get(pos));
		menu = null;
		menu = new MenuPopup(MainActivity.getInstance(), mMenuItemList,
				menuClickListener);
		menu.show(view, false);
	}

	private List mMenuItemList = new ArrayList();

	/**
	 * Example: artist "A" with album "B" gives "A - B"; with an empty album just "A"; with the
	 * unknown-album literal just the artist; with the unknown-artist literal just the album; with
	 * both unknown a fixed literal.
	 */
	private String getMusicInfo(Music music) {
		if (!"未知专辑".equals(music.album) && !"未知歌手".equals(music.artist)) {
			return music.artist
					+ (TextUtils.isEmpty(music.album) ? "" : ((" - " + music.album)));
		} else if ("未知专辑".equals(music.album) && !"未知歌手".equals(music.artist)) {
			return music.artist;
		} else if (!"未知专辑".equals(music.album) && "未知歌手".equals(music.artist)) {
			return music.album;
		} else {
			return "未知";
		}
	}

	/**
	 * The popup shows entries in insertion order. Entries built with a trailing false flag, or
	 * with the rid check for the artist entry, carry that flag into MenuItem.
	 */
	private void inflatMenuItems(Music music) {
		mMenuItemList.clear();
		MusicList nowplayingList = UserManager.getPlayControl().getNowPlayingList();

		// Play-next gets the false flag when the song is FM or the now-playing list's name equals
		// that literal.
		if (music.isFm || (nowplayingList != null && "电台".equals(nowplayingList.getName()))) {
			mMenuItemList.add(new MenuItem("play_intercut_big",
					"下一首播放", CMD_INTERCUT, false));
		} else {
			mMenuItemList.add(new MenuItem("play_intercut_big",
					"下一首播放", CMD_INTERCUT));
		}
		if (music.isFm) {
			mMenuItemList.add(new MenuItem("play_add_big", "添加到",
					CMD_ADD_TO, false));
			if (!MineUtility.isFavorite(music)) {
				mMenuItemList.add(new MenuItem("play_like_big", "喜欢",
						CMD_FAVORITE, false));
			} else {
				mMenuItemList.add(new MenuItem("play_like_big_after",
						"取消喜欢", CMD_FAVORITE));
			}
			mMenuItemList.add(new MenuItem("play_download_white_big", "下载",
					CMD_DOWNLOAD, false));
			mMenuItemList.add(new MenuItem("play_share_big", "分享", CMD_SHARE,
					false));
		} else {
			mMenuItemList.add(new MenuItem("play_add_big", "添加到",
					CMD_ADD_TO));
			if (!MineUtility.isFavorite(music)) {
				mMenuItemList.add(new MenuItem("play_like_big", "喜欢",
						CMD_FAVORITE));
			} else {
				mMenuItemList.add(new MenuItem("play_like_big_after",
						"取消喜欢", CMD_FAVORITE));
			}
			// Download is offered in catalogue, listen and similar-song modes, or for a non-local
			// song shown in a list that is neither local nor download; the money icon is used when
			// charging is on and the song is not free to download.
			if (isQuKu || isListenMusic || isSimilarSong
					|| (!music.isLocalFile() && musicList != null
							&& !ListHelp.isDownloadOrLocal(musicList))) {
				if (isVipNewOn && !music.isFreeDownload()) {
					mMenuItemList.add(new MenuItem("play_download_big_money", "下载",
							CMD_DOWNLOAD));
				} else {
					mMenuItemList.add(new MenuItem("play_download_white_big", "下载",
							CMD_DOWNLOAD));
				}
			}
			mMenuItemList.add(new MenuItem("play_share_big", "分享", CMD_SHARE));
		}
		mMenuItemList.add(new MenuItem("nowplay_menu_artist", "查看歌手",
				CMD_TOSINGER, music.rid > 0));
		if (music.hasMv) {
			mMenuItemList.add(new MenuItem("play_mv_big", "MV", CMD_MV));
		} else {
			mMenuItemList.add(new MenuItem("play_mv_big", "MV", CMD_MV, false));
		}
		if (music.kSongFlag > 0) {
			mMenuItemList.add(new MenuItem("play_mic", "唱这首歌", CMD_KSONG));
		} else {
			mMenuItemList.add(new MenuItem("play_mic", "唱这首歌", CMD_KSONG, false));
		}

		// 本地搜索或本地列表才显示设为铃声
		if (isLocalSearch
				|| (musicList != null && ListHelp
						.isDownloadOrLocal(musicList))) {
			mMenuItemList.add(new MenuItem("play_ring_tone", "设为铃声",
					CMD_RINGTONE));
		}
		// 乐库编辑列表不显示删除
		if (!isQuKu && musicList != null) {
			mMenuItemList.add(new MenuItem("play_delete_big", "删除", CMD_DELETE));
		}
		// 1. 没有本地文件则只显示版权信息
		// 2. 如果没有下载列表 显示版权信息
		if (!isQuKu && musicList != null && music != null
				&& hasLocalFile(music.localFileState)) {
			mMenuItemList.add(new MenuItem("play_song_info", "歌曲信息",
					CMD_SONGINFO));
		} else {
			mMenuItemList.add(new MenuItem("play_song_info", "歌曲信息", CMD_INFO));
		}
	}

	/**
	 * The tag holds the row position set in getView. The toggle is followed by showMenu, which
	 * sets expendPos to id again, so after a click it always holds the tapped row.
	 */
	private View.OnClickListener optClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			if (expendPos == id) {
				expendPos = -1;
			} else {
				expendPos = id;
			}
			showMenu(v, id);
		}

	};

	/**
	 * Out-of-range positions are ignored, and outside catalogue mode only rows whose file state is
	 * EXIST open the menu.
	 */
	public void expendMenu(int pos) {
		if ((pos < 0) || (pos >= getCount()))
			return;
		if (!isQuKu) {
			Music music = (Music) getItem(pos);
			// 本地歌曲不存在，不能点击
			if (music.localFileState != LocalFileState.EXIST) {
				return;
			}
		}

		expendPos = pos;
		notifyDataChanged();
		onMenuShow(pos);
	}

	/**
	 * If the row's bottom plus a 60dp menu would pass the list's bottom, scrolls so the row's top
	 * sits 120dp above the bottom. Example: a 1000px list at 3x density has a 180px menu; a row
	 * ending at 900 gives 1080 > 1000, so it is placed at top 640. Returns early if the row is not
	 * on screen.
	 */
	private void onMenuShow(int pos) {
		if (mListView == null)
			return;
		int menuHeight = DensityUtils.dip2px(60f);
		// ListView positions count header views, while pos is an adapter index.
		int realIndex = pos
				+ ((ListView) mListView).getHeaderViewsCount();
		View v = getViewByPosition((ListView) mListView, realIndex);
		if (v == null)
			return;
		if (onMenuShowListener != null) {
			onMenuShowListener.onMenuShow(pos);
		}
		if ((v.getBottom() + menuHeight) > mListView.getHeight()) {
			int height = mListView.getHeight() - menuHeight * 2;
			((ListView) mListView).setSelectionFromTop(realIndex, height);
		}
	}

	private int mSortType;
	MusicList musicList = null;

	/**
	 * Two view types keep the recycler from handing a row inflated for one layout to the other
	 * after isShow changes.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// true 时使用本地列表布局
	public boolean isShow = false;

	@Override
	public int getItemViewType(int position) {
		return isShow ? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int tag_position = position;
		final ViewHolder holder;
		// In Wi‑Fi download mode the tags include the header count, which musicClickListener
		// subtracts again.
		if (isWifiDown) {
			tag_position = position + mListView.getHeaderViewsCount();
		}
		if (convertView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			// 是否显示紧凑模式
			if (isShow) {
				convertView = inflater.inflate(R.layout.list_item_music_local,
						null);
			} else {
				convertView = inflater.inflate(R.layout.list_item_music, null);
			}
			holder = new SimpleMusicAdapter.ViewHolder();
			initViewHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (SimpleMusicAdapter.ViewHolder) convertView.getTag();
		}

		final Music music = (Music) mList.get(position);
		if (holder.chargeBatchFlag != null) {
			// The charge badge only shows in selection mode with charging on, and only for songs
			// that are not both free to download and free to play.
			if (isVipNewOn && isSelectionMode && music != null) {
				if (!(music.isFreeDownload() && music.isFreePlay()))
					holder.chargeBatchFlag.setVisibility(View.VISIBLE);
				else
					holder.chargeBatchFlag.setVisibility(View.GONE);
			} else
				holder.chargeBatchFlag.setVisibility(View.GONE);
		}
		holder.nameText.setText(music.name);
		holder.albumText.setText(getMusicInfo(music));
		// The order matters: setPlayingState and setWiFiDownTrend run after setMusicFlagIcon and
		// may hide or reshow the flags it set.
		setMusicFlagIcon(holder, music);
		setPlayingState(holder, position, music.localFileState, music.isFm);
		setOrderAndTrend(holder, position, music);
		setWiFiDownTrend(holder, position, music);
		// Read back by optClickListener as the row index.
		holder.btnOption.setTag(position);
		// 扫描入库歌曲标示
		if (holder.scanNew != null) {
			// setPlayingState has already cleared scanNew for the now-playing song, so its badge
			// hides in this same pass.
			if (music.scanNew) {// 扫描歌曲
				holder.scanNew.setVisibility(View.VISIBLE);
			} else {// 非扫描歌曲
				holder.scanNew.setVisibility(View.GONE);
			}
		}
		if (!isShow && isSearch) {//本地列表歌曲不显示歌词
			setShowSearchLyric(holder.matchLyricllyt, holder.matchLyricTv,
					music.searchLyric, holder.listItem);
		}
		if (isSelectionMode) {
			holder.btnOption.setVisibility(View.GONE);
			holder.cbSelect.setVisibility(View.VISIBLE);
			holder.cbSelect.setChecked(music.selected);
			// 设置tag
			holder.listItem.setTag(tag_position + "");
			holder.cbSelect.setTag("check" + tag_position);
			// 设置点击
			holder.listItem.setOnClickListener(musicClickListener);
			holder.cbSelect.setOnClickListener(musicClickListener);
		} else if (isKTV) {
			holder.btnOption.setVisibility(View.GONE);
			holder.ktvView.setVisibility(View.VISIBLE);
			// Swaps the pressed look on touch and requests the song on ACTION_UP. It returns
			// false, and the empty click listener below makes the view clickable, so the view
			// keeps receiving the gesture through ACTION_UP.
			holder.ktvView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						holder.ktvIv
								.setBackgroundResource(R.drawable.ktv_request_pressed);
						holder.ktvTv.setTextColor(Color.parseColor("#46b4e6"));
						break;
					case MotionEvent.ACTION_UP:
						holder.ktvIv
								.setBackgroundResource(R.drawable.ktv_request_normal);
						holder.ktvTv.setTextColor(Color.parseColor("#ffffff"));
						ThunderStoneUtil.requestKtvSong(music,
								new IRequestSong() {
									@Override
									public void onSuccess() {
										ToastUtils2.showToast(mContext,
												music.name + "  点歌成功");
									}

									@Override
									public void onFailed(int error) {
										// 房间过期
										if (error == 6 || error == 7) {
											ObserverManager.getInstance()
													.asyncRun(new VersionedMessage() {
														@Override
														public void call() {
															KwDialog mRoomExitDialog = new KwDialog(
																	mContext,
																	-1);
															mRoomExitDialog
																	.setOnlyTitle(R.string.alert_ktv_timeout);
															mRoomExitDialog
																	.setOkBtn(
																			R.string.alert_iknow,
																			new View.OnClickListener() {
																				public void onClick(
																						View v) {
																					// Confirming closes the current fragment, unbinds
																					// the KTV room and jumps to the KTV page.
																					FragmentControl
																							.getInstance()
																							.closeFragment();

																					ThunderStoneUtil
																							.unBindKtv();
																					JumperUtils
																							.JumpToKtv();
																				}
																			});
															mRoomExitDialog
																	.setCanceledOnTouchOutside(false);
															mRoomExitDialog
																	.show();
														}
													});
										} else if (error == 9) {
											ToastUtils2.showToast(
													mContext,
													"此KTV中无此歌曲，不可点歌");
										} else if (error == 11) {
											ToastUtils2.showToast(mContext,
													"无网络连接");
										} else {
											ToastUtils2.showToast(mContext,
													"点歌失败，请重试");
										}
									}
								});
						break;
					case MotionEvent.ACTION_CANCEL:
						holder.ktvIv
								.setBackgroundResource(R.drawable.ktv_request_normal);
						holder.ktvTv.setTextColor(Color.parseColor("#ffffff"));
						break;
					}
					return false;
				}
			});
			holder.ktvView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			boolean isShowMoreDialog = false;
			if (isQuKu) {
				isShowMoreDialog = true;
			} else {
				// Outside catalogue mode the option button is hidden only for rows of a local or
				// download list whose file is known to be missing.
				isShowMoreDialog = musicList == null
						|| !ListHelp.isDownloadOrLocal(musicList)
						|| music.localFileState != LocalFileState.NOT_EXIST;
			}
			if (isShowMoreDialog) {
				holder.btnOption.setVisibility(View.VISIBLE);
				holder.btnOption.setOnClickListener(optClickListener);
			} else {
				holder.btnOption.setVisibility(View.GONE);
			}
		}
		if (!isKTV) {
			viewItems[position] = convertView;
		}
		return convertView;
	}

	/**
	 * Shows Wi‑Fi download state only when the list has it enabled and either charging is off or
	 * the song is free to download. In that case a downloading song shows the progress bar, a song
	 * without a local file shows the waiting icon (not for FM), and otherwise the local flag is
	 * shown.
	 */
	private void setWiFiDownTrend(ViewHolder holder, int position, Music item) {
		if (musicList != null
				&& musicList.isWifiDownOpened()
				&& ((MusicChargeUtils.isFreeMusic(item,
						MusicChargeConstant.AuthType.DOWNLOAD) && isVipNewOn) || !isVipNewOn)) {

			// 下载中
			if (UserManager.getListMgr().isWiFiDowningMusic(musicList, item)) {
				holder.wifiDownDowning.setVisibility(View.VISIBLE);
				holder.wifiDownWaiting.setVisibility(View.GONE);
				holder.localFlag.setVisibility(View.GONE);
			} else if (!hasLocalFile(item.localFileState)) {
				holder.wifiDownDowning.setVisibility(View.GONE);
				if (item.isFm) {
					holder.wifiDownWaiting.setVisibility(View.GONE);
				} else {
					holder.wifiDownWaiting.setVisibility(View.VISIBLE);
				}
				holder.localFlag.setVisibility(View.GONE);
			} else {
				holder.wifiDownDowning.setVisibility(View.GONE);
				holder.wifiDownWaiting.setVisibility(View.GONE);
				holder.localFlag.setVisibility(View.VISIBLE);
			}
		} else {
			// localFlag is left as setMusicFlagIcon and setPlayingState set it.
			holder.wifiDownDowning.setVisibility(View.GONE);
			holder.wifiDownWaiting.setVisibility(View.GONE);

		}

	}

	/**
	 * Rank mode colours positions 0, 1 and 2 (shown as 1, 2, 3) and leaves the rest white; history
	 * mode shows the plain number and result mode shows the song's rate with a percent sign.
	 */
	private void setOrderAndTrend(ViewHolder holder, int position, Music item) {
		if (showOrder) {
			if (showListenHistroy) {
				holder.order.setText(String.valueOf(position + 1));
				holder.order.setTextColor(Color.parseColor("#ffffff"));
			} else if (showListenResult) {
				holder.order.setText(item.rate + "%");
				holder.order.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.order.setText(String.valueOf(position + 1));
				if ((position + 1) == 1) {
					holder.order.setTextColor(Color.parseColor("#DA1A19"));
				} else if ((position + 1) == 2) {
					holder.order.setTextColor(Color.parseColor("#DB7508"));
				} else if ((position + 1) == 3) {
					holder.order.setTextColor(Color.parseColor("#FFA009"));
				} else {
					holder.order.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		} else {
			holder.order.setVisibility(View.GONE);
		}
		if (showTrend) {

			try {
				// Trend -1 is down, 1 is up, and 0 or any other value is equal; an
				// OutOfMemoryError leaves the previous image in place.
				if (item.trend == -1) {
					holder.trend.setImageResource(R.drawable.list_trend_down);
				} else if (item.trend == 0) {
					holder.trend.setImageResource(R.drawable.list_trend_equal);
				} else if (item.trend == 1) {
					holder.trend.setImageResource(R.drawable.list_trend_up);
				} else {
					holder.trend.setImageResource(R.drawable.list_trend_equal);
				}
			} catch (OutOfMemoryError e) {

			}
		} else {
			holder.trend.setVisibility(View.GONE);
		}

	}

	private void setMusicFlagIcon(ViewHolder holder, Music item) {
		// In KTV and similar-song modes the flags are left exactly as the row's layout or a
		// recycled bind left them.
		if (isKTV || isSimilarSong) {

		} else {
			if (item.hasMv && !isSelectionMode) {
				holder.mvFlag.setVisibility(View.VISIBLE);
			} else {
				holder.mvFlag.setVisibility(View.GONE);
			}
			if ((isQuKu || isListenMusic)
					|| hasLocalFile(item.localFileState) == false) {
				holder.localFlag.setVisibility(View.GONE);
			} else {
				holder.localFlag.setVisibility(View.VISIBLE);
			}
			// Catalogue and listen modes use what the song offers online; other modes need the
			// downloaded quality to match and a local file to exist.
			if (((isQuKu || isListenMusic) && item.hasLossless())
					|| (!isQuKu && item.quality
							.equals(DownloadProxy.Quality.Q_LOSSLESS) && hasLocalFile(item.localFileState))) {
				holder.flacFlag.setVisibility(View.VISIBLE);
			} else {
				holder.flacFlag.setVisibility(View.GONE);
			}
			// High quality shows only when lossless is not already shown for that song in
			// catalogue or listen mode.
			if (((isQuKu || isListenMusic) && !item.hasLossless() && item
					.hasHighQuality())
					|| (!isQuKu
							&& item.quality.equals(DownloadProxy.Quality.Q_PERFECT) && hasLocalFile(item.localFileState))) {
				holder.hqFlag.setVisibility(View.VISIBLE);
			} else {
				holder.hqFlag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * NOT_CHECK counts as present in local or download lists but as absent elsewhere; in catalogue
	 * mode every song counts as having a file. Example: NOT_CHECK in a local list returns true,
	 * and the same state in an online list returns false.
	 */
	private boolean hasLocalFile(LocalFileState lfs) {
		if (isQuKu) {
			return true;
		}

		if (musicList != null && ListHelp.isDownloadOrLocal(musicList)) {
			if (lfs == LocalFileState.EXIST
					|| lfs == LocalFileState.NOT_CHECK) {
				return true;
			} else {
				return false;
			}
		} else {
			if (lfs == LocalFileState.NOT_EXIST
					|| lfs == LocalFileState.NOT_CHECK) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Looks the song up again by position; lfs and isFm are passed in separately.
	 */
	private void setPlayingState(ViewHolder holder, int position,
			LocalFileState lfs, boolean isFm) {

		// 正在播放的显示
		Music item = (Music) getItem(position);
		boolean isNowPlaying = MineUtility.isNowPlayingSong(item);
		if (isNowPlaying) {
			// Mutates the model, so the new-scan badge is gone for this song from now on.
			item.scanNew = false;
			holder.imgNowPlaying.setVisibility(View.VISIBLE);
			holder.listItem.setBackgroundColor(mContext
					.getResources().getColor(R.color.kw_common_cl_black_alpha_8));
		} else {
			holder.imgNowPlaying.setVisibility(View.GONE);
			holder.listItem.setBackgroundColor(mContext
					.getResources().getColor(R.color.kw_common_cl_transparent));
		}
		// 本地列表中文件不存在，或歌曲无本地文件：更换字体颜色
		if ((musicList != null && ListHelp.isDownloadOrLocal(musicList)
				&& lfs == LocalFileState.NOT_EXIST)
				|| (isFm && !hasLocalFile(lfs))) {
			holder.nameText.setTextColor(Color.parseColor("#4cffffff"));
			holder.albumText.setTextColor(Color.parseColor("#4cffffff"));
			// 去掉小图标
			holder.imgNowPlaying.setVisibility(View.GONE);
			holder.mvFlag.setVisibility(View.GONE);
			holder.localFlag.setVisibility(View.GONE);
			holder.hqFlag.setVisibility(View.GONE);
			holder.flacFlag.setVisibility(View.GONE);
		} else {
			holder.nameText.setTextColor(Color.parseColor("#ffffff"));
			holder.albumText.setTextColor(Color.parseColor("#99ffffff"));
		}
	}

	private void initViewHolder(View convertView,
			SimpleMusicAdapter.ViewHolder holder) {
		holder.listItem = (ViewGroup) convertView
				.findViewById(R.id.list_music_item);
		holder.nameText = (TextView) convertView
				.findViewById(R.id.list_music_name);
		holder.albumText = (TextView) convertView
				.findViewById(R.id.list_music_album);
		holder.mvFlag = (ImageView) convertView
				.findViewById(R.id.list_mv_item_flag);
		holder.localFlag = (ImageView) convertView
				.findViewById(R.id.list_local_item_flag);
		holder.hqFlag = (ImageView) convertView
				.findViewById(R.id.list_quality_item_flag);
		holder.flacFlag = (ImageView) convertView
				.findViewById(R.id.list_flac_item_flag);
		holder.btnOption = (KwImageView) convertView
				.findViewById(R.id.list_menu_opt_btn);
		holder.imgNowPlaying = convertView
				.findViewById(R.id.list_music_playing_state);
		holder.cbSelect = (CheckBox) convertView
				.findViewById(R.id.cb_list_item_select);
		holder.trend = (ImageView) convertView
				.findViewById(R.id.list_music_trend);
		holder.order = (TextView) convertView.findViewById(R.id.list_music_order);
		holder.ktvView = (LinearLayout) convertView
				.findViewById(R.id.ktv_request_song);
		holder.ktvIv = (ImageView) convertView
				.findViewById(R.id.ktv_request_song_iv);
		holder.ktvTv = (TextView) convertView
				.findViewById(R.id.ktv_request_song_tv);
		holder.wifiDownWaiting = (ImageView) convertView
				.findViewById(R.id.list_wifidown_item_waiting);
		// The waiting icon is set once per inflated row; an OutOfMemoryError leaves it without an
		// image.
		try {
			holder.wifiDownWaiting
					.setImageResource(R.drawable.wifi_waiting);
		} catch (java.lang.OutOfMemoryError e) {
		}
		holder.wifiDownDowning = (ProgressBar) convertView
				.findViewById(R.id.list_wifidown_item_downing);
		holder.scanNew = (ImageView) convertView
				.findViewById(R.id.list_music_scan_new);
		// Only the full layout has the lyric container, so these fields stay null for the local
		// layout.
		if (!isShow) {
			holder.matchLyricllyt = (LinearLayout) convertView
					.findViewById(R.id.llyt_match_lyric);
			holder.matchLyricTv = (TextView) convertView
					.findViewById(R.id.list_match_lyric);
		}
		holder.chargeBatchFlag = (TextView) convertView.findViewById(R.id.iv_music_charge_v3_flag);
	}

	/**
	 * Scans the list's touchable views for one whose ListView position equals pos, so pos must
	 * include header views; returns null when the row is off screen.
	 */
	protected View getViewByPosition(ListView listView, int pos) {
		ArrayList<View> touchables = listView.getTouchables();
		Iterator<View> iterator = touchables.iterator();
		while (iterator.hasNext()) {
			View view = iterator.next();
			if (listView.getPositionForView(view) == pos) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Handles taps in selection mode. Row tags are "N" and checkbox tags are "checkN", so either
	 * view leads back to the same row. After every tap the whole list is recounted before the listener
	 * is told the totals.
	 */
	private OnClickListener musicClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null || v.getTag() == null) {
				return;
			}
			CheckBox cb = null;
			boolean check = false;
			if (v instanceof CheckBox) {
				String sTag = (String) v.getTag();
				// Strips the "check" prefix to recover the number written by getView.
				sTag = sTag.replaceAll("check", "");
				if (StringUtils2.isNumeric(sTag)) {
					int nIndex = 0;
					nIndex = Integer.valueOf(sTag);
					// Undoes the header offset getView added in Wi‑Fi download mode.
					if (isWifiDown) {
						nIndex -= mListView.getHeaderViewsCount();
					}
					cb = (CheckBox) v;
					check = cb.isChecked();
					((Music) mList.get(nIndex)).selected = check;
				}
			} else if (v instanceof ViewGroup) {
				// 如果v是ViewGroup，则child应该为选择框,要设置歌曲是否被选中
				String sTag = (String) v.getTag();
				if (StringUtils2.isNumeric(sTag)) {
					// Tapping the row toggles its checkbox: check becomes the opposite of its
					// current state.
					cb = (CheckBox) v.findViewWithTag("check" + sTag);
					if (!cb.isChecked()) {
						check = true;
					}
					int nIndex = Integer.valueOf(sTag);
					if (isWifiDown) {
						nIndex -= mListView.getHeaderViewsCount();
					}
					((Music) mList.get(nIndex)).selected = check;
					cb.setChecked(check);
				}
			}
			if (selectCountChangedListener != null) {
				int unSelectCount = 0;
				int selectCount = 0;
				// Each tap recounts the whole list, so the totals stay right after selectAll or
				// model changes.
				for (Music music : (List<Music>) mList) {
					if (!music.selected) {
						unSelectCount++;
					} else {
						selectCount++;
					}
				}
				selectCountChangedListener.OnMusicSelectCountChanged(
						selectCount, unSelectCount);
			}
		}
	};

	/**
	 * The argument is only used to size viewItems. In selection mode every song's selected flag is
	 * first reset to isChecked.
	 */
	@Override
	public void onSetList(int listType) {

		if (isSelectionMode) {
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				Music music = (Music) this.getItem(i);
				music.selected = isChecked;
			}
		}
		viewItems = new View[listType];
	}

	/**
	 * The position is ignored; the whole list is redrawn.
	 */
	public void refreshPlayingState(int position) {
		notifyDataChanged();
	}

	public void selectAll(boolean ischeck) {
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			Music music = (Music) this.getItem(i);
			music.selected = ischeck;
		}
		notifyDataChanged();
	}

	/**
	 * Returns a new list of the selected songs in list order; getUnSelectMusic below returns the
	 * complement in the same order.
	 */
	public List getSelectMusic() {
		List selectSongs = new ArrayList();
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			Music music = (Music) this.getItem(i);
			if (music.selected) {
				selectSongs.add(getItem(i));
			}
		}
		return selectSongs;
	}

	public List getUnSelectMusic() {
		List unSelectSongs = new ArrayList();
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			Music music = (Music) this.getItem(i);
			if (!music.selected) {
				unSelectSongs.add(getItem(i));
			}
		}
		return unSelectSongs;
	}

	/**
	 * Only stores the mode; rows change on the next redraw, which the caller must trigger.
	 */
	public void setSelectionMode(boolean isSelectionMode) {
		this.isSelectionMode = isSelectionMode;
	}

	public void setMusicList(MusicList list) {
		musicList = list;
	}

	public void setSortType(int type) {
		mSortType = type;
	};

	public int getSortType() {
		return mSortType;
	}

	/**
	 * Returns the uppercased first letter of the pinyin of the first character of the name, or the
	 * artist when sorting by artist, as an int. Empty text or empty pinyin returns 0.
	 */
	public int getSectionForPosition(int position) {
		char firstChar = 0;
		String song = ((Music) mList.get(position)).name;
		String artist = ((Music) mList.get(position)).artist;
        if (mSortType == SORT_BY_ARTIST) {
            song = artist;
        }
		if (TextUtils.isEmpty(song)) {
			return firstChar;
		}
		String name = PinyinUtils.toPinyin(String.valueOf(song.charAt(0)));
		if (TextUtils.isEmpty(name) || name.length() == 0) {
		} else {
			firstChar = (name.toUpperCase()).charAt(0);
		}
		return firstChar;
	}

	/**
	 * For '#' returns how many rows have an A to Z first letter, which is the index where other
	 * rows begin when letter rows are sorted first; for example, rows mapping to A, B and a
	 * non-letter give 2.
	 */
	public int getPositionForSection(int section) {
		String name;
		// Uppercases before converting to pinyin, unlike getSectionForPosition.
		if (section == '#') {
			int position = 0;
			for (int i = 0; i < getCount(); i++) {
				name = ((Music) mList.get(i)).name;
				if (mSortType == SORT_BY_ARTIST) {
                    name = ((Music) mList.get(i)).artist;
                }
				if (TextUtils.isEmpty(name)){
					continue;
				}
				String tmpsong = String.valueOf(name.toUpperCase().charAt(0));
				tmpsong = PinyinUtils.toPinyin(tmpsong);
				if (tmpsong == null || tmpsong.length() == 0) {
					continue;
				} else {
					char firstChar = (tmpsong.toUpperCase()).charAt(0);
					if (firstChar >= 'A' && firstChar <= 'Z') {
						position++;
					}
				}
			}
			return position;
		} else {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				name = ((Music) mList.get(i)).name;
				if (mSortType == SORT_BY_ARTIST) {
                    name = ((Music) mList.get(i)).artist;
                }
				if (TextUtils.isEmpty(name)){
					continue;
				}
				String tmpsong = String.valueOf(name.toUpperCase().charAt(0));
				String name1 = PinyinUtils.toPinyin(tmpsong);
				// An empty pinyin result ends the search with -1 instead of skipping the row.
				if (name1.length() == 0) {
					return -1;
				}
				char firstChar = (name1.toUpperCase()).charAt(0);
				// Returns the first row whose first letter matches, or -1 after the loop if none
				// does.
				if (firstChar == section) {
					return i;
				}

			}
		}
		return -1;
	}

	public void setOnMenuShowListener(OnMenuShowListener listener) {
		onMenuShowListener = listener;
	}

	public void setOnSelectCountChangedListener(
			OnSelectCountChangedListener listener) {
		selectCountChangedListener = listener;
	}

	public void setListChangedListener(IMusicListChangedListener listener) {
		changedListener = listener;
	}

	/**
	 * Highlights a lyric match marked with escaped angle brackets. Example: "歌词:hello
	 * &lt;world&gt;" loses its prefix, and the first marker is at index 6. Since 6 > 5 the text
	 * starts at index 1, giving "ello <font color = '#46b4e6'>world</font>". Every marker pair is
	 * converted, not only the first.
	 */
	private void setShowSearchLyric(LinearLayout llytMatchLyric,
			TextView tvMatchLyric, String lyric,
			ViewGroup listItem) {
		// The height is set on every bind because a recycled row may still carry the taller lyric
		// height.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listItem
				.getLayoutParams();
		int listItemHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.music_list_item_height);
		// A layout without the lyric container always gets the standard row height.
		if (llytMatchLyric == null) {
			layoutParams.height = listItemHeight;
			listItem.setLayoutParams(layoutParams);
			return;
		}
		if (TextUtils.isEmpty(lyric)) {
			llytMatchLyric.setVisibility(View.GONE);
			layoutParams.height = listItemHeight;
			listItem.setLayoutParams(layoutParams);
		} else {
			int indexStart = -1;
			int indexEnd = -1;
			String temp = lyric;
			// The prefix is removed only when the lyric starts with it.
			if (temp.indexOf("歌词:") == 0) {
				lyric = temp.replaceFirst("歌词:", "");
			}
			temp = lyric;
			if (!TextUtils.isEmpty(temp)) {
				temp = temp.trim();
			}
			indexStart = temp.indexOf("&lt;");
			indexEnd = temp.indexOf("&gt;");
			// Without a well-ordered marker pair the trimmed text is shown plain.
			if (indexStart == -1 || indexEnd == -1 || indexStart >= indexEnd) {
				if (tvMatchLyric != null) {
					tvMatchLyric.setText(temp);
				}
			} else {
				String srting = temp;
				// Keeps at most five characters of context before the first marker.
				if (indexStart > 5) { // 前面冗余为5
					indexStart = indexStart - 5;
					srting = srting.substring(indexStart);
				}
				srting = srting.replace("&lt;",
						"<font color = '#46b4e6'>");
				// "&gt;" has no regex metacharacters, so replaceAll replaces it literally, like
				// replace above.
				srting = srting.replaceAll("&gt;", "</font>");
				srting = "<html>" + srting + "</html>";
				if (tvMatchLyric != null) {
					tvMatchLyric.setText(Html.fromHtml(srting));
				}
			}
			llytMatchLyric.setVisibility(View.VISIBLE);
			// Rows with a lyric line are 20dp taller than the standard height.
			layoutParams.height = listItemHeight + DensityUtils.dip2px(20f);
			listItem.setLayoutParams(layoutParams);
		}
	}
}
