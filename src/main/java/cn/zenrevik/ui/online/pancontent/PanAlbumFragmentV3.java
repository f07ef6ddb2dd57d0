/*
 * Shows an album's track list with a header that differs for local and network albums. newInstance
 * packs the album data into arguments; onCreate reads them, raises the static depth counter,
 * publishes the id in the static mAlbumId and starts background deletion of stale cached pages.
 * The header is then built by initLocalView or initNetView. For network albums a header label adds
 * or removes the album as a followed program through the program manager, and Resume refreshes
 * that label. onDestroy undoes the depth and album-id changes.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.pancontent.IMyProgramMgr;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;

import java.io.File;

public class PanAlbumFragmentV3 extends ListViewFragment implements View.OnClickListener {
	private static final String UPDATE_COUNT = "count";
	/**
	 * Number of instances between onCreate and onDestroy, shared by all instances; onDestroy keeps
	 * it from going below zero.
	 */
	private static int mDepth = 0;
	private int mTotal;
	private TextView mProgramSetTextView;
	private long mArtistId;
	private String mArtistName;
	/**
	 * Id of the most recently created album fragment; every onDestroy resets it to 0.
	 */
	public static long mAlbumId = 0;
	/**
	 * Floating resume-playback layer in the header; assigned in onCreateListHeadView before either
	 * init method runs.
	 */
	View mHideView;
	private boolean mLocalAlbum;
	private int mUpdateCount;

	/**
	 * Reads the login uid on the calling thread and passes it with the count to deleteLoaclCache
	 * on a worker thread, so file deletion does not block onCreate.
	 */
	private void clearLocalCache(final int updateCount) {
		final int loginUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
		TaskExecutor.execute(ThreadType.IMMEDIATELY, new Runnable() {
			@Override
			public void run() {
				deleteLoaclCache(updateCount, loginUid);
			}
		});
	}

	/**
	 * Deletes cached pages of this album's list, 30 items per page, only when updateCount is
	 * positive. Page n uses offset n*30, so pages 0, 1 and 2 give offsets 0, 30 and 60. It stops
	 * at the first page whose cache path is empty or whose file does not exist, so pages after
	 * such a gap are left in place.
	 */
	final void deleteLoaclCache(int updateCount, int loginUid) {
		if (updateCount > 0) {
			boolean isDelEnd = false;
			int start = 0;
			// 逐页删除已缓存的列表，直到某页没有缓存为止
			while (!isDelEnd) {
				String url = UrlManagerUtils2.getOnlineUrlWithLoginUid(
						OnlineType.LIBRARY_ARTIST_MUSIC_LIST, mId, start
								* 30,
						30, ArtistInfo.ALBUM_KIND,
						"37", "", loginUid);
				String pathName = CacheManager.getInstance().getFile(
						"QUKU_CACHE", url);
				if (TextUtils.isEmpty(pathName)) {
					isDelEnd = true;
					break;
				}
				File file = new File(pathName);
				if (file.exists()) {
					file.delete();
				} else {
					isDelEnd = true;
				}
				start++;
			}
		}
	}

	/**
	 * Local-album header: hides the top info block and shows the resume layer only when the
	 * program manager asks for it for this id.
	 */
	private void initLocalView(View v) {
		View view = v.findViewById(R.id.pan_album_top);
		view.setVisibility(View.GONE);
		IMyProgramMgr mgr = UserManager.getProgramMgr();
		if (mgr.needShowFloatLayer(mId)) {
			ImageView playBtn = (ImageView) v
					.findViewById(R.id.pan_album_hide_play);
			TextView title = (TextView) v
					.findViewById(R.id.pan_album_hide_title);
			TextView desc = (TextView) v.findViewById(R.id.pan_album_hide_desc);

			ProgramInfo info = mgr.getProgramInfo(mId);
			title.setText(info.getListenname());
			desc.setText("上次播放到："
					+ DateTime.formatTime((long) info.getListentime()));
			playBtn.setOnClickListener(this);
			mHideView.setVisibility(View.VISIBLE);
			// Auto-hides the layer after 5000 ms, unless the fragment is being removed or the
			// layer is already hidden, for example by the play button.
			mHideView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isRemoving() && mHideView.getVisibility() != View.GONE){
						mHideView.setVisibility(View.GONE);
					}
				}
			}, 5*1000);

		} else {
			mHideView.setVisibility(View.GONE);
		}
	}

	/**
	 * Network-album header: cover, title and artist name, with click handlers on the artist and
	 * the program label; setProgramState sets the label text.
	 */
	private void initNetView(View v) {
		TextView title = (TextView) v.findViewById(R.id.pan_album_title);
		TextView artist = (TextView) v.findViewById(R.id.pan_album_artist);
		ImageView img = (ImageView) v.findViewById(R.id.pan_album_img);
		ImageLoader.with(getActivity()).displayImage(mImageUrl, img);
		title.setText(mExtra.getTitle());
		artist.setOnClickListener(this);
		artist.setText(mArtistName);

		mProgramSetTextView = (TextView) v
				.findViewById(R.id.pan_album_program_set);
		setProgramState();
		mProgramSetTextView.setOnClickListener(this);
	}

	/**
	 * The artist name comes from the album summary and the digest from the genre. The small image
	 * URL is used when psrc ends with the given suffix, otherwise the full one. psrc must not be
	 * null, because endsWith is called on it.
	 */
	public static PanAlbumFragmentV3 newInstance(String psrc, AlbumInfo info, boolean local, int count){
		PanAlbumFragmentV3 fragment = new PanAlbumFragmentV3();
		Bundle bundle = new Bundle();
		bundle.putString("psrc", psrc);
		bundle.putLong("id", info.getId());
		bundle.putBoolean("local_album",local);
		bundle.putString("title", info.getName());
		bundle.putInt(UPDATE_COUNT, count);
		bundle.putString("digest", info.getGenre());
		bundle.putLong("artist_id", info.getArtistId());
		bundle.putString("artist_name", info.getSummary());
		
		if(psrc.endsWith("焦点图")){
			bundle.putString("imageUrl", info.getSmallImageUrl());
		}else {
			bundle.putString("imageUrl", info.getImageUrl());
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Sets the follow label for network albums only. It does nothing before initNetView has
	 * assigned the label, or when the id is 0.
	 */
	private void setProgramState() {
		if(!mLocalAlbum && mProgramSetTextView != null && mId != 0) {
			if (UserManager.getProgramMgr().isMyProgram((int) mId))
				mProgramSetTextView.setText("取消常听节目");
			else
				mProgramSetTextView.setText("设为常听节目");
		}
	}
	
	/**
	 * Re-reads the follow state each time the fragment resumes, so changes made elsewhere show up.
	 */
	@Override
	public void Resume() {
		super.Resume();
		setProgramState();
	}

	@Override
	protected int getFrom() {
		return 112;
	}

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
	}

	/**
	 * Returns true only the first time on a device. The stored flag is set to true at once, so
	 * later calls read true and return false.
	 */
	@Override
	public boolean isUseShade() {
		boolean isShow = CfgStore.getBoolean(getActivity(),
				"is_show_set_program", false);
		if (!isShow) {
			CfgStore.putBoolean(getActivity(), "is_show_set_program",
					true);
		}
		return !isShow;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pan_album_artist:
			// With mDepth above 1, tapping the artist calls closeFragment instead of opening
			// another artist page.
			if (mDepth > 1) {
				FragmentControl.getInstance().closeFragment();
			} else {
				String psrc = mExtra.getPsrc();
				ArtistInfo artistInfo = new ArtistInfo();
				artistInfo.setId(mArtistId);
				artistInfo.setArtistName(mDigest);
				artistInfo.setName(mArtistName);

				FragmentControl control = FragmentControl.getInstance();
				Fragment frag = control.getFragment("LibraryArtistTabFragment");
				// An existing, attached artist tab fragment is closed with closeFragmentUp before
				// a new one is shown under the same tag.
				if (frag != null && !frag.isDetached()) {
					control.closeFragmentUp("LibraryArtistTabFragment");
				}
				LibraryArtistTabFragment fragDetail = LibraryArtistTabFragment.newInstance(psrc, true, artistInfo);
				FragmentControl.getInstance().showSubFrag(fragDetail, "LibraryArtistTabFragment");
			}
			break;
		case R.id.pan_album_program_set:
			// Does nothing without an album id, because the id is cast to int and used as the
			// program id.
			if (mId == 0) {
				break;
			}

			final int programId = (int) mId;
			IMyProgramMgr mgr = UserManager.getProgramMgr();
			if (mgr.isMyProgram(programId)) {
				if (mgr.deleteMyProgram(programId)) {
					ToastUtils2.show("已从常听节目删除");
					mProgramSetTextView.setText("设为常听节目");
				} else {
					ToastUtils2.show("取消常听节目失败");
				}
			} else {
				ProgramInfo info = new ProgramInfo();
				// The item total of the loaded list seeds both latest and latest-checked with the
				// same value.
				mTotal = getOnlineRootInfo().getSection().getTotal();
				info.setLatest(mTotal);
				info.setLatestCheck(mTotal);
				info.setArtist(mArtistName);
				info.setName(mExtra.getTitle());
				info.setId(mId);
				info.setPsrc(mExtra.getPsrc());
				info.setArtistiId((int) mArtistId);
				info.setImageUrl(mImageUrl);
				
				if (mgr.addToMyProgram(info)) {
					mProgramSetTextView.setText("取消常听");
					ToastUtils2.show("已添加到我的");
				} else {
					ToastUtils2.show("设为常听节目失败");
				}
			}
			break;
		case R.id.pan_album_hide_play:
			// Resumes playback through the program manager and hides the layer.
			UserManager.getProgramMgr().playContinueMyProgram((int) mId);
			mHideView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The count goes up before the arguments are read, so the depth checks below include this
		// instance. Depth 1 means no other album fragment is alive.
		mDepth++;
		Bundle bundle = getArguments();
		if (bundle != null) {
			mArtistId = bundle.getLong("artist_id", 0);
			mArtistName = bundle.getString("artist_name");
			mLocalAlbum = bundle.getBoolean("local_album");
			mUpdateCount = bundle.getInt(UPDATE_COUNT, 0);

			// Runs on every creation that has arguments; deleteLoaclCache clears pages only when
			// the count is positive.
			clearLocalCache(mUpdateCount);
		}

		mAlbumId = mId;
		if (mLocalAlbum) {
			mExtra.setFrom(115);
		} else {
			// For network albums, a missing bundle or a zero id is an error state; a zero artist
			// id is an error only at depth 1.
			if (bundle == null || mId == 0) { // 出错
				setFragmentStateError();
			}
			if (mDepth == 1) {
				if (mArtistId == 0) { // 出错
					setFragmentStateError();
				}
			}
			mExtra.setFrom(112);
		}
		mExtra.setKey("album");
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, String data) {
		ViewGroup contentContainer = getContentContainer();
		View view = inflater.inflate(R.layout.online_content_fragment_v3, contentContainer, false);
		// Reuses the existing list wrapper on later calls; after a parse failure the catch clears
		// it, so a new one is built.
		if (null == mOnlineListView) {
			ListView listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
			mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
		}
		try {
			mOnlineListView.parserRootInfo(data);
			// 数据为空
			if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
				showOnlineView(OnlineFragmentState.EMPTY);
			} else {
				display(inflater, mOnlineListView);
			}
			return view;
		} catch (Exception e) {
			// Dropping the wrapper and deleting the cached response for this URL means the failed
			// data is not read from cache again; the method then returns null.
			mOnlineListView = null;
			AppLogger.logException(e);
			// 异常
			dealExceptionOnCreateContentView();
			CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
		}
		return null;
	}

	@Override
	protected View onCreateListHeadView(LayoutInflater inflater, ViewGroup container) {
		// mHideView is looked up before initLocalView or initNetView runs, because both of them
		// use it.
		View v = inflater.inflate(R.layout.online_pan_album_head, container, false);
		mHideView = v.findViewById(R.id.pan_album_hide);
		if (mLocalAlbum) {
			initLocalView(v);
		} else {
			initNetView(v);
		}
		return v;
	}

	@Override
	protected View onCreateShadeView(LayoutInflater inflater) {
		View shadeView = inflater.inflate(R.layout.online_common_shade, getAboveContainer(), false);
		View view = shadeView.findViewById(R.id.online_shade_bg);
		view.setBackgroundResource(R.drawable.online_set_program_guide);
		return shadeView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the increment from onCreate and clears mAlbumId even if another album fragment is
		// still alive; the counter is clamped at 0.
		mDepth--;
		mAlbumId = 0;
		if (mDepth <= 0) {
			mDepth = 0;
		}
	}
}
