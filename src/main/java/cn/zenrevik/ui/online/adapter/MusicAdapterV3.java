/*
 * Renders one online song row in a list and handles every action on that song. getView inflates a
 * row or reuses one, then binds the song returned by getItem(0) into the shared mViewHolder and
 * attaches click, long-click and overflow listeners. A tap plays the song, either by inserting it
 * into the current queue or by playing it within the songs of the parent adapter's first music
 * section. A long-press or a tap on the overflow icon rebuilds mMenuItemList from the song's flags
 * and opens a MenuPopup. MusicMenuClickListener then logs the chosen command, dispatches on its id
 * and dismisses the popup.
 */
package cn.zenrevik.ui.online.adapter;

import cn.zenrevik.base.utils.crypto.CryptoUtils;
import cn.zenrevik.base.net.UrlUtils;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.NoInterestObserver;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.PlaySongPsrc;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.MenuPopup;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.library.LibrarySongListFragment;
import cn.zenrevik.ui.quku.GoToArtistFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.WebFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most binding and action paths read the song through getItem(0). The position argument only
 * changes the index text, the tags and the logged position.
 */
public class MusicAdapterV3 extends SingleViewAdapterV3 {

	/**
	 * Placeholder values for artist and album, compared in getLibraryMusicDesc. A song that
	 * carries exactly one of these strings is treated as missing that field.
	 */
	private static final String UNKNOWN_ARTIST = "未知歌手";
	private static final String UNKNOWN_ALBUM = "未知专辑";

	/**
	 * Each command id goes into a MenuItem and comes back as the id argument of onItemClick, where
	 * the switch dispatches on it. The values must stay distinct.
	 */
	private static final int CMD_MV = 1;
	private static final int CMD_INFO = 2;
	private static final int CMD_SHARE = 3;
	private static final int CMD_KSONG = 4;
	private static final int CMD_ADD_TO = 5;
	private static final int CMD_DOWNLOAD = 6;
	private static final int CMD_FAVORITE = 7;
	private static final int CMD_INTERCUT = 8;
	private static final int CMD_CAILING = 9;
	private static final int CMD_SIMILAR = 10;
	private static final int CMD_NO_INTEREST = 11;
	private static final int CMD_TOSINGER = 12;

	/**
	 * Created on the first view-singer command and reused after that.
	 */
	GoToArtistFragment goToArtistFragment;
	/**
	 * The constructor overwrites this from MusicChargeUtils.isVipSwitch(). When it is on, a song
	 * that cannot be downloaded for free gets the paid download icon.
	 */
	private boolean isVipNewOn = true;
	/**
	 * Cleared and refilled on every showMenu call, then handed to the new MenuPopup.
	 */
	private List mMenuItemList = new ArrayList();
	/**
	 * Holder of the row most recently bound by getView. The display helpers write through it, so
	 * they only affect that row.
	 */
	private ViewHolder mViewHolder;
	private MusicClickListener mMusicClickListener = new MusicClickListener(
			this);
	private MusicMenuClickListener mMenuClickListener = new MusicMenuClickListener(
			this);
	private MusicLongClickListener mMusicLongClickListener = new MusicLongClickListener(
			this);
	private OnlineExtra mExtra;
	/**
	 * Position from the most recent getView call. The click and menu listeners read it as the
	 * position they log.
	 */
	int mPosition;
	/**
	 * The popup most recently shown. The menu listener dismisses it once a command has been
	 * handled.
	 */
	MenuPopup menu;

	/**
	 * Refreshes the whole parent list only when a menu was marked open, so a redraw is not
	 * triggered for nothing.
	 */
	final void closeMenu() {
		if (getParentAdapter().mLastMenuOpenPosition != -1) {
			getParentAdapter().mLastMenuOpenPosition = -1;
			getParentAdapter().notifyDataSetChanged();
		}
	}

	private void displayIndexAndTrend(int position) {
		Music music = ((MusicInfo) getItem(0)).getMusic();
		if ("1".equals(music.copyrightFlag)) {
			mViewHolder.earthIcon.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.earthIcon.setVisibility(View.GONE);
		}
		if (music.hasFlac()) {
			mViewHolder.musicQuality
					.setImageResource(R.drawable.list_flac_item_icon);
			mViewHolder.musicQuality.setVisibility(View.VISIBLE);
		} else if (music.hasHighQuality()) {
			mViewHolder.musicQuality
					.setImageResource(R.drawable.list_quality_item_icon);
			mViewHolder.musicQuality.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.musicQuality.setVisibility(View.GONE);
		}
		if (music.hasMv) {
			mViewHolder.musicMv.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.musicMv.setVisibility(View.GONE);
		}
		switch (getOnlineExra().getFrom()) {
		case 112:
		case 116:
			setMusicIndex(position, true);
			mViewHolder.musicTrend.setVisibility(View.GONE);
			break;
		case 115:
			setMusicIndex(position + 1, true);
			mViewHolder.musicTrend.setVisibility(View.GONE);
			break;
		case 126:
			setMusicIndex(position, false);
			setMusicTrend(music);
			break;
		default:
			if (mViewHolder.musicIndexContainor != null)
				mViewHolder.musicIndexContainor.setVisibility(View.GONE);
			mViewHolder.musicIndex.setVisibility(View.GONE);
			mViewHolder.musicTrend.setVisibility(View.GONE);
		}
	}

	/**
	 * Traced examples: artist A with album B gives "A - B", and artist A with an empty or null
	 * album gives "A". An unknown album with a known artist gives "A", and an unknown artist with
	 * a known album gives "B". When both are unknown the fixed fallback literal is used.
	 */
	private String getLibraryMusicDesc(Music music) {
		String artist = (!UNKNOWN_ALBUM.equals(music.album) && !UNKNOWN_ARTIST
				.equals(music.artist)) ? music.artist
				+ (TextUtils.isEmpty(music.album) ? "" : " - " + music.album) : (UNKNOWN_ALBUM
				.equals(music.album) && !UNKNOWN_ARTIST.equals(music.artist)) ? music.artist
				: (!UNKNOWN_ALBUM.equals(music.album) && UNKNOWN_ARTIST
						.equals(music.artist)) ? music.album : "未知";
		return artist;
	}

	/**
	 * When the extra's title equals the find_good_song string, the row shows the item's own
	 * description, falling back to the recommend_reason string. Otherwise pan-content sources get
	 * duration plus artist and all other sources get the artist and album line.
	 */
	private String getMusicDesc(Music music) {
		String params = "";
		int from = getOnlineExra().getFrom();
		if (mContext.getString(R.string.find_good_song).equals(
				mExtra.getTitle())) {
			params = ((BaseQukuItem) getItem(0)).getDescription();
			if (TextUtils.isEmpty(params) && mContext != null) {
				params = mContext.getString(R.string.recommend_reason);
			}
		} else {
			if (OnlineUrlUtils.isFromPanContent(from)) {
				params = getPanMusicDesc(music);
			} else {
				params = getLibraryMusicDesc(music);
			}
		}
		return params;
	}

	private String getPanMusicDesc(Music music) {
		// Multiplies duration by 1000 for formatDuration, so a duration of 215 becomes 215000 ms.
		// Three spaces separate it from the artist.
		return DateTime.formatDuration((long) (music.duration * 1000)) + "   " + music.artist;
	}

	/**
	 * Without a network connection this only shows a toast. With one, it records the event and
	 * jumps to similar songs by rid as a string. It writes the "key_similar_second_dot" flag to
	 * false only while that flag is still true.
	 */
	final void getSimilarMusic(Music music) {
		if (music == null)
			return;
		if (NetworkStateUtil.isAvailable()) {
			EventStatistics.record(mContext, true);
			JumperUtils.JumpToSimilarSong(music.rid + "", music.name);
			if (ConfigManager.getBooleanValue("", "key_similar_second_dot", true)) {
				ConfigManager.setBooleanValue("", "key_similar_second_dot", false, false);
			}
		} else {
			ToastUtils2.show("无网不能操作哦~");
		}
	}

	/**
	 * Acts only on MusicInfo items. It logs a pipe-separated summary such as
	 * "RID:12|NA:x|AR:y|AL:z" at level 0, then notifies asynchronously. The callback casts ob to
	 * NoInterestObserver, so every observer under OBSERVER_NOINTEREST must implement it.
	 */
	final void handNoInterest(final BaseQukuItem item) {
		if (item instanceof MusicInfo) {
			Music music = ((MusicInfo) item).getMusic();
			StringBuilder sb = new StringBuilder();
			sb.append("RID:").append(music.rid).append("|NA:").append(music.name)
					.append("|AR:").append(music.artist).append("|AL:")
					.append(music.album);
			StatLogger.logEventWithLevel(LogEvent.RD_NORCM.name(), sb.toString(), 0);
			ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_NOINTEREST,
					new Message2() {
						@Override
						public void call() {
							((NoInterestObserver) ob)
									.onNoInterestClick(item);
						}
					});
		}
	}

	private void inflatMenuItems(Music music) {
		mMenuItemList.clear();
		MusicList curList = UserManager.getPlayControl().getNowPlayingList();
		if (!music.noCopyright
				&& (null == curList || !"电台".equals(curList.getName()))) {
			mMenuItemList.add(new MenuItem("play_intercut_big", "下一首播放",
					CMD_INTERCUT));
		} else {
			mMenuItemList
					.add(new MenuItem("play_intercut_big", "下一首播放",
							CMD_INTERCUT, false));
		}
		if (music.noCopyright) {
			mMenuItemList.add(new MenuItem("play_add_big", "添加到", CMD_ADD_TO,
					false));
			if (!MineUtility.isFavorite(music)) {
				mMenuItemList
						.add(new MenuItem("play_like_big", "喜欢", CMD_FAVORITE,
								false));
			} else {
				mMenuItemList.add(new MenuItem("play_like_big_after", "取消喜欢",
						CMD_FAVORITE));
			}
			mMenuItemList.add(new MenuItem("play_download_white_big", "下载",
					CMD_DOWNLOAD, false));
			mMenuItemList
					.add(new MenuItem("play_share_big", "分享", CMD_SHARE, false));
		} else {
			mMenuItemList.add(new MenuItem("play_add_big", "添加到", CMD_ADD_TO));
			if (!MineUtility.isFavorite(music)) {
				mMenuItemList
						.add(new MenuItem("play_like_big", "喜欢", CMD_FAVORITE));
			} else {
				mMenuItemList.add(new MenuItem("play_like_big_after", "取消喜欢",
						CMD_FAVORITE));
			}
			// The paid download icon is used only when the VIP switch read at construction is on
			// and the song cannot be downloaded for free.
			if (isVipNewOn && !music.canFreeDownload()) {
				mMenuItemList.add(new MenuItem("play_download_big_money", "下载",
						CMD_DOWNLOAD));
			} else {
				mMenuItemList.add(new MenuItem("play_download_white_big", "下载",
						CMD_DOWNLOAD));
			}
			mMenuItemList.add(new MenuItem("play_share_big", "分享", CMD_SHARE));
		}

		mMenuItemList.add(new MenuItem("nowplay_menu_artist", "查看歌手",
				CMD_TOSINGER, music.rid > 0));
		mMenuItemList.add(new MenuItem("nowplay_menu_similar", "相似推荐",
				CMD_SIMILAR, music.rid > 0));
		// The no-interest entry appears only in the SONG_LIST_INFO_RCM list type.
		if (mExtra.getOnlineType() == OnlineType.SONG_LIST_INFO_RCM) {
			mMenuItemList.add(new MenuItem("play_uninterested", "不感兴趣",
					CMD_NO_INTEREST));
		}
		if (music.hasMv) {
			mMenuItemList.add(new MenuItem("play_mv_big", "MV", CMD_MV));
		} else {
			mMenuItemList.add(new MenuItem("play_mv_big", "MV", CMD_MV, false));
		}
		if (music.accompanyFlag > 0) {
			mMenuItemList.add(new MenuItem("play_mic", "唱这首歌", CMD_KSONG));
		} else {
			mMenuItemList.add(new MenuItem("play_mic", "唱这首歌", CMD_KSONG,
					false));
		}

		mMenuItemList
				.add(new MenuItem("play_song_info", "歌曲信息", CMD_INFO));
	}

	/**
	 * The VIP_BUYED_SONG layout is taller by dip2px(20) over music_list_item_height and provides
	 * mVipDesc. The other layout leaves mVipDesc null, which onTextChange checks. The holder is
	 * stored as the row's tag for reuse and for long-click.
	 */
	private View inflaterNewView(ViewGroup parent, ViewHolder holder,
			int position) {
		View view = null;
		if (mExtra != null
				&& mExtra.getOnlineType() == OnlineType.VIP_BUYED_SONG) {// 已经购买的音乐
			view = getLayoutInflater().inflate(R.layout.vip_buyed_music, parent,
					false);
			ViewGroup item = (ViewGroup) view.findViewById(R.id.item);
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.music_list_item_height)
					+ DensityUtils.dip2px(20.0f);
			item.setLayoutParams(params);

			holder.mVipDesc = (TextView) view.findViewById(R.id.online_vip_desc);
		} else {
			view = getLayoutInflater().inflate(R.layout.online_music_v3, parent,
					false);
		}
		holder.earthIcon = (KwImageView) view
				.findViewById(R.id.online_music_copyright_icon);
		holder.musicIndex = (TextView) view.findViewById(R.id.online_music_index);
		holder.musicIndexContainor = view
				.findViewById(R.id.online_music_index_containor);
		holder.musicTrend = (ImageView) view
				.findViewById(R.id.online_music_trend);
		holder.optImage = (KwImageView) view
				.findViewById(R.id.online_music_opt_image);
		holder.musicName = (TextView) view.findViewById(R.id.online_music_name);
		holder.musicQuality = (ImageView) view
				.findViewById(R.id.online_music_quality_flag);
		holder.musicMv = (ImageView) view.findViewById(R.id.online_music_mv_flag);
		holder.musicDesc = (TextView) view.findViewById(R.id.online_music_desc);
		holder.mShowPlayingYellowLine = view
				.findViewById(R.id.list_music_playing_state);
		holder.viewShade = view.findViewById(R.id.view_shade);
		view.setTag(holder);
		return view;
	}

	/**
	 * Maps six command ids to StatAction names and logs each with position, search tag and rid.
	 * Info, play-next, similar and the other commands are not logged.
	 */
	private void sendSearchConvertLog(int pos, long id, Music music) {
		switch ((int) id) {
		case CMD_MV:
			BigSetTypeHelper.getInstance().logOperationPosition(StatAction.MV.toString(), pos, music.searchLogTag,
					music.rid);
			break;
		case CMD_SHARE:
			BigSetTypeHelper.getInstance().logOperationPosition(StatAction.SHARE.toString(), pos, music.searchLogTag,
					music.rid);
			break;
		case CMD_KSONG:
			BigSetTypeHelper.getInstance().logOperationPosition(StatAction.KGE.toString(), pos, music.searchLogTag,
					music.rid);
			break;
		case CMD_ADD_TO:
			BigSetTypeHelper.getInstance().logOperationPosition(StatAction.ADD.toString(), pos, music.searchLogTag,
					music.rid);
			break;
		case CMD_DOWNLOAD:
			BigSetTypeHelper.getInstance().logOperationPosition(StatAction.DOWNLOAD.toString(), pos,
					music.searchLogTag, music.rid);
			break;
		case CMD_FAVORITE:
			BigSetTypeHelper.getInstance().logOperationPosition(StatAction.LIKE.toString(), pos, music.searchLogTag,
					music.rid);
			break;
		default:
			break;
		}
	}

	final void sendServiceLeverLog(int pos, long id, int searchFrom,
			Music music) {

		// Only source 135 produces this log. Every other source logs nothing here.
		switch (searchFrom) {
		case 135:
			sendSearchConvertLog(pos, id, music);
			break;
		}
	}

	/**
	 * When paintTextColor is set, every index uses the same dimmed white. Otherwise positions 1 to
	 * 3 get the highlight colour and the rest are white; with source 126 the raw position is
	 * passed, so position 1 is highlighted.
	 */
	private void setMusicIndex(int position, boolean paintTextColor) {
		if (paintTextColor) {
			mViewHolder.musicIndex.setTextColor(MainActivity.getInstance()
					.getResources()
					.getColor(R.color.kw_common_cl_white_alpha_60));
		} else if (position == 1 || position == 2 || position == 3) {
			mViewHolder.musicIndex.setTextColor(Color.parseColor("#FFCD2D"));
		} else {
			mViewHolder.musicIndex.setTextColor(Color.WHITE);
		}
		mViewHolder.musicIndex.setText("" + position);
		mViewHolder.musicIndex.setVisibility(View.VISIBLE);
		mViewHolder.musicIndexContainor.setVisibility(View.VISIBLE);
	}

	/**
	 * A trend of 1 gives the up arrow and -1 the down arrow. A trend of 0 or any other value gives
	 * the equal sign.
	 */
	private void setMusicTrend(Music music) {
		if (music.trend == -1) {
			mViewHolder.musicTrend.setImageResource(R.drawable.list_trend_down);
		} else if (music.trend == 0) {
			mViewHolder.musicTrend
					.setImageResource(R.drawable.list_trend_equal);
		} else if (music.trend == 1) {
			mViewHolder.musicTrend.setImageResource(R.drawable.list_trend_up);
		} else {
			mViewHolder.musicTrend
					.setImageResource(R.drawable.list_trend_equal);
		}
		mViewHolder.musicTrend.setVisibility(View.VISIBLE);
	}

	/**
	 * Layouts without the playing indicator return early and leave the background as it is.
	 */
	private void setPlayingState(Music music, View v) {
		if (mViewHolder.mShowPlayingYellowLine == null) {
			return;
		}

		// The row is highlighted when it is the now-playing song or its rid matches the static
		// LibrarySongListFragment.curMusicRID. Both branches set the background, so a recycled row
		// does not keep a stale highlight.
		if (MineUtility.isNowPlayingSong(music)
				|| LibrarySongListFragment.curMusicRID == music.rid) {
			v.setBackgroundColor(getContext().getResources().getColor(
					R.color.kw_common_cl_black_alpha_8));
			mViewHolder.mShowPlayingYellowLine.setVisibility(View.VISIBLE);
		} else {
			v.setBackgroundColor(getContext().getResources().getColor(
					R.color.kw_common_cl_transparent));
			mViewHolder.mShowPlayingYellowLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike most paths, this reads the song at the given position. A fresh popup replaces the
	 * field each time, so the menu listener dismisses the latest one.
	 */
	final void showMenu(View view, Integer position) {
		inflatMenuItems(((MusicInfo) this.getItem(position)).getMusic());
		menu = null;
		menu = new MenuPopup(MainActivity
				.getInstance(), mMenuItemList, mMenuClickListener);
		menu.show(view, false);
	}

	public MusicAdapterV3(Context context, ImageLoader imageListener,
			BaseQukuItem item, String listName, OnlineExtra extra,
			MultiTypeClickListenerV3 adapterListener,
			MultiTypeAdapterV3 adapter) {
		super(context, imageListener, item, listName, extra, adapterListener,
				adapter);
		mExtra = extra;
		// The VIP switch is read once here, so later changes to it do not affect this adapter.
		isVipNewOn = MusicChargeUtils.isVipSwitch();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		mPosition = position;
		// A reused convertView must come from inflaterNewView, because its tag is cast back to
		// ViewHolder.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflaterNewView(viewGroup, mViewHolder, position);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The overflow click and the long-click read the position back from this tag. A new click
		// listener is attached on every bind.
		mViewHolder.optImage.setTag(position);
		mViewHolder.optImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer position = (Integer) v.getTag();
				MusicAdapterV3.this.showMenu(v, position);
			}
		});
		convertView.setOnClickListener(mMusicClickListener);
		convertView.setOnLongClickListener(mMusicLongClickListener);
		Music music = ((MusicInfo) this.getItem(0)).getMusic();

		if (getOnlineExra().getOnlineType() == OnlineType.SIMILARSONG) {
			mViewHolder.viewShade.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.viewShade.setVisibility(View.GONE);
		}

		setPlayingState(music, convertView);
		displayIndexAndTrend(position);
		onImageChange();
		onShadeChange();
		onTextChange();

		// set color for no copyright.
		if (music.noCopyright) {
			mViewHolder.musicName.setTextColor(Color.parseColor("#4cffffff"));
			mViewHolder.musicDesc.setTextColor(Color.parseColor("#4cffffff"));
			mViewHolder.musicQuality.setVisibility(View.GONE);
			mViewHolder.musicMv.setVisibility(View.GONE);
		} else {
			mViewHolder.musicName.setTextColor(Color.parseColor("#ffffff"));
			mViewHolder.musicDesc.setTextColor(Color.parseColor("#99ffffff"));
		}

		return convertView;
	}

	/**
	 * getView calls this on every bind. Here it has no effect.
	 */
	@Override
	public void onImageChange() {

	}

	@Override
	public void onShadeChange() {

	}

	/**
	 * The buy-time line is written only when the VIP layout inflated mVipDesc and the list type is
	 * still VIP_BUYED_SONG.
	 */
	@Override
	public void onTextChange() {
		Music music = ((MusicInfo) this.getItem(0)).getMusic();
		mViewHolder.musicName.setText(music.name);
		String musicDesc = getMusicDesc(music);
		mViewHolder.musicDesc.setText(musicDesc);
		if (null != mViewHolder.mVipDesc && null != mExtra
				&& mExtra.getOnlineType() == OnlineType.VIP_BUYED_SONG) {
			mViewHolder.mVipDesc.setText("购买时间：" + music.buyTime);
		}
	}

	/**
	 * Static class holding an explicit adapter reference, so one instance is shared by every row
	 * bound by this adapter.
	 */
	private static class MusicClickListener implements View.OnClickListener {

		final MusicAdapterV3 adapter;

		MusicClickListener(MusicAdapterV3 adapter) {
			this.adapter = adapter;
		}

		/**
		 * Skips non-MusicInfo items and null songs. Only source 135 logs the play with position,
		 * search tag and rid.
		 */
		private void sendSearchPlayLog(BaseQukuItem info, int pos,
				int searchFrom) {
			if (info == null || !(info instanceof MusicInfo)) {
				return;
			}
			Music music = ((MusicInfo) info).getMusic();
			if (music == null) {
				return;
			}
			switch (searchFrom) {
			case 135:
				BigSetTypeHelper.getInstance().logOperationPosition(StatAction.PLAY.toString(), pos,
						music.searchLogTag, music.rid);
				break;
			}
		}

		@Override
		public void onClick(View v) {
			BaseQukuItem item = (BaseQukuItem) adapter.getItem(0);
			Music music = null;
			if ("music".equals(item.getQukuItemType())) {
				music = ((MusicInfo) item).getMusic();
			}
			if (null != music && music.noCopyright) {
				UIUtils.showNoCopyrightDialog();
				return;
			}

			// 如果需要统计数据
			OnlineExtra from = adapter.getOnlineExra();
			// A non-empty search key sends the DHJ click log. Otherwise the source-based play log
			// is tried.
			if (!TextUtils.isEmpty(from.getSearchKey())) {// 如果是搜索结果列表,才需要记录日志
				BigSetTypeHelper.getInstance().logDhjClick(StatAction.PLAY.toString(),
						from.getmDHJType(), from.getmDHJName(),
						from.getSearchKey());
			} else {
				sendSearchPlayLog((BaseQukuItem) adapter.getItem(0),
						adapter.mPosition, adapter.getOnlineExra().getFrom());
			}

			// Only the first OnlineMusic section of the parent's root info is used: its MusicInfo
			// songs form the play list and the loop breaks. With no such section nothing plays,
			// but the menu is still closed.
			List<BaseOnlineSection> sections = adapter.getParentAdapter()
					.getRootInfo().getSections();
			for (BaseOnlineSection section : sections) {
				if (section instanceof OnlineMusic) {
					List<BaseQukuItem> itemList = section.getItemList();
					List<Music> musicList = new ArrayList<Music>();
					for (BaseQukuItem bqItem : itemList) {
						if (bqItem instanceof MusicInfo) {
							musicList.add(((MusicInfo) bqItem).getMusic());
						}
					}
					String psrc = adapter.getOnlineExra().getPsrc();
					// Source 135 attaches a PlaySongPsrc, with the extra's id, source type and id
					// -1 and the digest as name, then inserts the song with interCutAndPlay. Other
					// sources play it within musicList.
					if (adapter.getOnlineExra().getFrom() == 135) {
						PlaySongPsrc ps = new PlaySongPsrc();
						music.psrc = psrc;
						ps.setSongId(from.getId());
						ps.setSourceType(-1);
						ps.setSourceId(-1);
						ps.setSourceName(from.getDigest());
						music.setPlaySongPsrc(ps);
						TemporaryPlayListManager.getInstance().interCutAndPlay(
								music);
					} else {
						TemporaryPlayUtils.playOnlineMusic(adapter.getContext(), music,
								musicList, psrc, adapter.getOnlineExra());
					}
					break;
				}
			}

			// 播放音乐后收起菜单
			adapter.closeMenu();
		}

	}

	private static class MusicLongClickListener implements View.OnLongClickListener {
		final MusicAdapterV3 adapter;

		MusicLongClickListener(MusicAdapterV3 adapter) {
			this.adapter = adapter;
		}

		@Override
		public boolean onLongClick(View view) {
			// Relies on getView having set the holder as the row tag and the position on optImage.
			ViewHolder holder = (ViewHolder) view.getTag();
			Integer position = (Integer) holder.optImage.getTag();
			adapter.showMenu(view, position);
			// Returning true consumes the long-press, so the row's click listener does not also
			// fire.
			return true;
		}
	}

	private static class MusicMenuClickListener implements
			AdapterView.OnItemClickListener {
		final MusicAdapterV3 adapter;

		MusicMenuClickListener(MusicAdapterV3 adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {
			final Music music = ((MusicInfo) adapter.getItem(0)).getMusic();
			// Fills psrc from the extra only when it is unset, keeping a source that was already
			// assigned.
			if (music != null && music.psrc == null) {
				music.psrc = adapter.getOnlineExra().getPsrc();
			}
			// Logging runs before the dispatch, for every command including those that return
			// early.
			adapter.sendServiceLeverLog(adapter.mPosition, id, adapter
					.getOnlineExra().getFrom(), music);
			switch ((int) id) {
			// 添加喜欢列表
			case CMD_FAVORITE:
				MineUtility.favoriteSong(music, true);
				break;
			// 播放MV
			case CMD_MV: {
				MusicList uniqueList = UserManager.getListManager().getUniqueList(
						ListType.LIST_DEFAULT);
				MVController.startPlayMv(adapter.getContext(), music,
						uniqueList, false);
			}
				break;
			case CMD_DOWNLOAD:
				FlowUtils.SimOperator simOperator = FlowUtils.getSimOperator();
				boolean isMobileNetwork = FlowUtils.isMobileNetwork();
				// On mobile data with a MOBILE or TELECOM SIM, a data-usage warning is shown and
				// its confirm button starts the download. Otherwise the download starts
				// immediately.
				if (isMobileNetwork
						&& (simOperator == FlowUtils.SimOperator.MOBILE || simOperator == FlowUtils.SimOperator.TELECOM)) {
					UIUtils.showUserFlowWorning(adapter.mContext,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MineUtility
											.downloadMusic(music, false);
								}
							}, null);
				} else {
					MineUtility.downloadMusic(music, false);
				}
				break;
			case CMD_ADD_TO:
				MainActivity activity1 = MainActivity.getInstance();
				// Needs a live MainActivity. If there is none, or it is finishing, this returns
				// and skips the menu dismissal below.
				if (activity1 != null && !activity1.isFinishing()) {
					List musicList = new ArrayList(1);
					musicList.add(music);
					OnlineDialogUtils.showAddToPlayListDialog(activity1, musicList, false);
					break;
				} else {
					return;
				}
			case CMD_KSONG:
				MainActivity activity = MainActivity.getInstance();
				if (music != null && activity != null && !activity.isFinishing()) {
					SingUtils.playAccompany(activity, music.rid,
							music.name, music.artist, music.album);
				}
				break;
			case CMD_SHARE:
				MineUtility.share(music);
				break;
			case CMD_INFO:
				UIUtils.showCopyRightInfo(adapter.getContext(), music);
				break;
			case CMD_INTERCUT:
				MusicChargeManager.getInstance().checkInterCutMusic(music);
				break;
			case CMD_CAILING:
				// Builds the query: "w" and "sg" are the UTF-8 URL-encoded name and artist, added
				// only when non-empty. "ts" is a six-digit time value, and "phone" and "pnum" are
				// derived from the line number.
				Map map = new HashMap();
				if (!TextUtils.isEmpty(music.name)) {
					try {
						map.put("w",
								URLEncoder.encode(music.name, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(music.artist)) {
					try {
						map.put("sg",
								URLEncoder.encode(music.artist, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Keeps the last six digits of the current milliseconds. If the millis end in
				// 042317, the remainder is 42317, and one zero is prepended to give "042317".
				String ts = Long.toString(System.currentTimeMillis() % 1000000);
				// 不足6位时左侧补0
				if (ts.length() < 6) {
					StringBuilder builder = new StringBuilder(6);
					for (int zeroCount = 6; zeroCount > ts.length(); zeroCount--) {
						builder.append("0");
					}
					ts = builder.append(ts).toString();
				}
				map.put("ts", ts);
				TelephonyManager telephonyManager = (TelephonyManager) adapter
						.getContext().getSystemService(
								Context.TELEPHONY_SERVICE);
				// An empty line number sends an empty phone and no pnum. Otherwise a leading "+86"
				// is stripped before use.
				String mobile = telephonyManager.getLine1Number();
				if (TextUtils.isEmpty(mobile)) {
					map.put("phone", "");
				} else {
					if (mobile.startsWith("+86")) {
						mobile = mobile.substring(3);
					}
					map.put("phone", mobile);

					// pnum encrypts "phone#ts". If encryption throws, pnum is left out and the
					// page still opens.
					String pnum = mobile + "#" + ts;
					try {
						pnum = CryptoUtils.encrypt(pnum, "YOUR_PNUM_KEY");
						map.put("pnum", pnum);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				String url = UrlUtils.buildUrl(
						"http://ring.example/ringback/thrid/arsearch", map);
				WebFragment fragment = new WebFragment();
				fragment.setUrl(url);
				fragment.setTitleEx("相关彩铃");
				fragment.setPagePsrc("歌曲--->相关彩铃");
				fragment.useLoading = false;
				// The static fTagIndex is incremented so each opened page gets a distinct fragment
				// tag.
				FragmentControl.getInstance().showSubFrag(
						fragment,
						WebFragment.class.getName()
								+ WebFragment.fTagIndex++);
				break;
			case CMD_SIMILAR:
				adapter.getSimilarMusic(music);
				break;
			case CMD_NO_INTEREST:
				adapter.handNoInterest((BaseQukuItem) adapter.getItem(0));
				break;
			case CMD_TOSINGER:
				// Created with this adapter's extra on first use, then reused for later singer
				// lookups.
				if (adapter.goToArtistFragment == null) {
					adapter.goToArtistFragment = new GoToArtistFragment(
							adapter.getOnlineExra());
				}
				adapter.goToArtistFragment.searchArtistInfo(music);
			}
			// Runs after every handled command except the add-to early return.
			if (adapter.menu != null) {
				adapter.menu.dismiss();
			}
		}
	}

	/**
	 * Filled by inflaterNewView and stored as the row's tag. mVipDesc exists only in the VIP
	 * layout, and other fields stay null if a layout lacks their id.
	 */
	static class ViewHolder {
		public KwImageView earthIcon;
		public View mShowPlayingYellowLine;
		public TextView musicDesc;
		public TextView musicIndex;
		public View musicIndexContainor;
		public ImageView musicMv;
		public TextView musicName;
		public ImageView musicQuality;
		public ImageView musicTrend;
		public KwImageView optImage;
		View viewShade;
		public TextView mVipDesc;
	}
}
