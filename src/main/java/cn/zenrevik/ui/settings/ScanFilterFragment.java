/*
 * Settings screen that lists the songs held in the "local.delete" list and lets the user put each
 * one back into "local.all". It also offers a checkbox bound to ScanFragment.timeLimit and an
 * arrow that shows or hides the song section. onCreateView first uses checkResFileExist to prune
 * entries whose files are gone from "local.noscan" and "local.delete". It then either shows the
 * empty text or fills MusicListAdapter from the remaining deleted list. Each row's add button
 * removes its song from the adapter and passes it to addDeletedMusic. That method reinserts the
 * song, re-sorts the list, strips the song from both exclusion lists and updates the playing list.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.fragment.ScanFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanFilterFragment extends BaseFragment {
	private static final String TAG = "ScanFilterFragment";
	private View mView;
	private ListView mListView;
	TextView textEmptyView;
	private RelativeLayout filterManageLayout;
	private MusicListAdapter mAdapter;
	/**
	 * Placeholder names that getMusicInfo compares against to decide which parts of the
	 * description to show.
	 */
	private static final String UNKNOWN_ALBUM = "未知专辑";
	private static final String UNKNOWN_ARTIST = "未知歌手";
	private CheckBox cbxTimelimit;
	ImageView btnArrow;
	RelativeLayout rlytMusics;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.scan_filter_setting, container, false);
		mView.setVisibility(View.VISIBLE);
		filterManageLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_filter_manage);
		// The filter manage block, the song list and the song section all start hidden. The list
		// is shown below only when deleted songs exist, and the section only through the arrow.
		filterManageLayout.setVisibility(View.GONE);
		mListView = (ListView) mView.findViewById(R.id.list_musics);
		mListView.setVisibility(View.GONE);
		cbxTimelimit = (CheckBox) mView.findViewById(R.id.cbx_timelimit);
		btnArrow = (ImageView) mView.findViewById(R.id.btn_arrow);
		rlytMusics = (RelativeLayout) mView.findViewById(R.id.rlytMusics);
		rlytMusics.setVisibility(View.GONE);
		textEmptyView = (TextView) mView.findViewById(R.id.text_empty_view);

		KwTitleBar kwTitleBar = (KwTitleBar) mView
				.findViewById(R.id.rl_setting_header);
		kwTitleBar.setMainTitle(
				getString(R.string.mine_local_scan_music)).setBackListener(new KwTitleBar.OnBackClickListener() {
					@Override
					public void onBackStack() {
						FragmentControl.getInstance().closeFragment();
					}
				});
		// The checkbox reads and writes the static ScanFragment.timeLimit directly, so the choice
		// is shared with ScanFragment through that field.
		cbxTimelimit.setChecked(ScanFragment.timeLimit);
		cbxTimelimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ScanFragment.timeLimit = isChecked;
			}
		});
		btnArrow.setOnClickListener(mOnClickListener);
		// Pruning runs before the deleted list is read, so rows whose files are missing are never
		// shown.
		checkResFileExist();
		MusicList deletdedMusicList = UserManager.getLocalManager().getList(
				"local.delete");
		// A null or empty list leaves the list view hidden and mAdapter null.
		if (deletdedMusicList == null || deletdedMusicList.isEmpty()) {
			textEmptyView.setVisibility(View.VISIBLE);
		} else {
			// The adapter removes rows from this toList() result, while addDeletedMusic removes
			// the song from the stored "local.delete" list separately.
			mAdapter = new MusicListAdapter(deletdedMusicList.toList());
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
		return mView;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_arrow:
				// Toggles the song section and swaps the arrow icon to match: the down icon when
				// hidden, the up icon when shown.
				if (rlytMusics.getVisibility() == View.VISIBLE) {
					rlytMusics.setVisibility(View.GONE);
					btnArrow.setImageResource(R.drawable.music_list_item_opt);
				} else {
					rlytMusics.setVisibility(View.VISIBLE);
					btnArrow.setImageResource(R.drawable.music_list_item_opt_up);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The steps run in a fixed order. The song is inserted and the whole local list re-sorted with
	 * the current comparator. Then the song is removed from each exclusion list. Only after that
	 * is the playing list updated with a one-song list.
	 */
	final void addDeletedMusic(Music music) {
		// 将被删除的音乐重新加入本地列表，再更新到播放列表
		UserManager.getLocalManager().insertMusic(
				"local.all", music);
		UserManager.getLocalManager().sortMusic(
				"local.all",
				UserManager.getLocalManager()
						.getCurrentSortComparator());
		int deleteIndex;
		// Each exclusion list is changed only if it exists, and the count returned by
		// deleteMusicEx is only logged.
		if (UserManager.getLocalManager().getList(
				"local.noscan") != null) {
			deleteIndex = UserManager.getLocalManager()
					.deleteMusicEx("local.noscan",
							music);
			AppLogger.logDebugToFile(TAG,
					"local.noscan列表删除" + deleteIndex + "首歌曲");
		}

		if (UserManager.getLocalManager().getList(
				"local.delete") != null) {
			deleteIndex = UserManager.getLocalManager()
					.deleteMusicEx("local.delete",
							music);
			AppLogger.logDebugToFile(TAG,
					"local.delete列表删除" + deleteIndex + "首歌曲");
		}

		ToastUtils2.showToast("重新添加歌曲成功");

		List<Music> list = new ArrayList<Music>();
		list.add(music);
		UserManager.getLocalManager().updatePlayingList(list);

	}

	/**
	 * Builds the row subtitle. When both fields are known it gives "artist - album", or just the
	 * artist if the album is empty. When only one field is the placeholder it gives the other
	 * field, and when both are placeholders it gives a generic unknown label. Example: artist "A"
	 * with album "B" gives "A - B", and the album placeholder with artist "A" gives "A".
	 */
	final String getMusicInfo(Music music) {
		String info;
		String album = music.album;
		String artist = music.artist;
		if (UNKNOWN_ALBUM.equals(album) || UNKNOWN_ARTIST.equals(artist)) {
			if (UNKNOWN_ALBUM.equals(album)
					&& !UNKNOWN_ARTIST.equals(artist)) {
				info = artist;
			} else if (!UNKNOWN_ALBUM.equals(album)
					&& UNKNOWN_ARTIST.equals(artist)) {
				info = album;
			} else {
				info = "未知";
			}
		} else {
			info = music.artist
					+ (TextUtils.isEmpty(music.album) ? "" : " - " + music.album);
		}
		return info;
	}

	/**
	 * Holds the row's views in the view tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvMusicName;
		TextView tvMusicDes;
		Button btnAddMusic;
	}

	class MusicListAdapter extends BaseAdapter {
		List<Music> musicList;

		public MusicListAdapter(List<Music> musicList) {
			super();
			this.musicList = musicList;
		}

		@Override
		public int getCount() {
			return musicList.size();
		}

		@Override
		public Object getItem(int position) {
			return musicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view without a tag is inflated again, so every returned row carries a
			// ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = View.inflate(MainActivity.getInstance(),
						R.layout.scan_deleted_list_item, null);

				holder = new ViewHolder();
				holder.tvMusicName = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.tvMusicDes = (TextView) convertView
						.findViewById(R.id.text_desc);
				holder.btnAddMusic = (Button) convertView
						.findViewById(R.id.button_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Music item = (Music) getItem(position);
			holder.tvMusicName.setText(item.name);
			holder.tvMusicDes.setText(getMusicInfo(item));
			// A new listener is set on every bind, so a recycled button acts on the song now at
			// this position.
			holder.btnAddMusic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Removing the song before notifyDataSetChanged shrinks the visible list at
					// once, and the empty text is then toggled by the remaining count.
					musicList.remove(item);
					notifyDataSetChanged();
					// 将被删除的音乐重新加入本地列表，再更新到播放列表
					addDeletedMusic(item);
					if (musicList.isEmpty()) {
						textEmptyView.setVisibility(View.VISIBLE);
					} else {
						textEmptyView.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Walks both lists from the last index down, so deleting by index does not shift entries that
	 * are not yet checked. Example: with size 3 and index 1 missing, removing index 1 leaves index
	 * 0 unchanged for the next step.
	 */
	private void checkResFileExist() {
		MusicList noscanList = UserManager.getLocalManager().getList(
				"local.noscan");
		MusicList deletList = UserManager.getLocalManager().getList(
				"local.delete");
		int size;
		// The noscan list is skipped when it is null or empty. The delete list is skipped only
		// when null, and an empty one simply runs no iterations.
		if (noscanList != null && noscanList.size() != 0) {
			size = noscanList.size();
			for (int i = size - 1; i >= 0; i--) {
				if (!isMusicExist(noscanList.get(i))) {
					UserManager.getLocalManager().deleteMusic(
							"local.noscan", i);
				}
			}
		}
		if (deletList != null) {
			size = deletList.size();
			for (int i = size - 1; i >= 0; i--) {
				if (!isMusicExist(deletList.get(i))) {
					UserManager.getLocalManager().deleteMusic(
							"local.delete", i);
				}
			}
		}
	}

	private boolean isMusicExist(Music music) {
		boolean result = false;
		// A null path counts as missing, so such entries are pruned as well.
		if (music.filePath != null && new File(music.filePath).exists()) {
			result = true;
		}
		return result;
	}
}
