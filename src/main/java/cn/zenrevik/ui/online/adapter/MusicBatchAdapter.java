/*
 * Draws the header row of an online song list, with buttons to play all, batch-edit, or collect
 * the songs into the user's own lists. getView inflates or reuses the row and sets the collect
 * label from whether a list with the page title already exists. The label is shown only for some
 * `from` values. One MusicListBatchClickListener handles all three buttons and reads the songs
 * from item 0. Collecting uses the songs already loaded when they cover the section's total count;
 * otherwise it fetches the full section on an OnlineThread and collects the parsed songs.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMusicBatchItem;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineTask.OnlineThread;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicBatchAdapter extends SingleViewAdapterV3 {
	private static final String COLLECT = "收藏";
	private static final String HAS_COLLECT = "已收藏";
	/**
	 * Holder of the row most recently bound in getView; the click listener writes the collect
	 * result into its button.
	 */
	ViewHolder mViewHolder;
	/**
	 * Either COLLECT or HAS_COLLECT; collectMusics branches on it, and getView and
	 * realCollectMusics reset it.
	 */
	private String mCollectString = COLLECT;
	/**
	 * Background fetch for the full song list; it is kept so that a second tap while it is alive
	 * shows a wait message instead of starting another request.
	 */
	private OnlineThread mThread;

	public MusicBatchAdapter(Context context, ImageLoader imageLoader,
							 OnlineMusicBatchItem info, String psrc, OnlineExtra extra,
							 MultiTypeClickListenerV3 multiTypeClickListener,
							 MultiTypeAdapterV3 multiTypeAdapter) {
		super(context, imageLoader, info, psrc, extra, multiTypeClickListener,
				multiTypeAdapter);
	}

	private static final class ViewHolder {
		public View batchOpBtn, batchPlayBtn;
		public Button collectPlayText;
		View lineView;
	}



	/**
	 * Binds the holder's views. The collect button and divider are shown only when from is 121 or
	 * 124; otherwise the button is gone and the divider keeps its space but is invisible.
	 */
	private View inflaterNewView(ViewGroup parent, ViewHolder viewHolder,
			int position) {
		View view = getLayoutInflater().inflate(
				R.layout.library_list_music_header, parent, false);
		viewHolder.batchOpBtn = view
				.findViewById(R.id.library_music_list_batch_op_btn);
		viewHolder.batchPlayBtn = view
				.findViewById(R.id.library_music_list_batch_play_btn);
		viewHolder.collectPlayText = (Button) view
				.findViewById(R.id.library_music_list_collect_play_text);
		viewHolder.lineView = view.findViewById(R.id.view);
		switch (getOnlineExra().getFrom()) {
			case 121:
			case 124:
				viewHolder.collectPlayText.setVisibility(View.VISIBLE);
				viewHolder.lineView.setVisibility(View.VISIBLE);
				break;
			default:
				viewHolder.collectPlayText.setVisibility(View.GONE);
				viewHolder.lineView.setVisibility(View.INVISIBLE);
				break;
		}

		// One shared listener serves all three buttons and tells them apart by view id.
		MusicListBatchClickListener listener = new MusicListBatchClickListener(this);

		viewHolder.batchOpBtn.setOnClickListener(listener);
		viewHolder.batchPlayBtn.setOnClickListener(listener);
		viewHolder.collectPlayText.setOnClickListener(listener);

		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onTextChange() {
	}

	@Override
	public void onImageChange() {
	}

	@Override
	public void onShadeChange() {
	}


	/**
	 * Static and holding the adapter explicitly, so all state it reads (item 0, psrc, extra,
	 * holder) comes through that reference.
	 */
	static class MusicListBatchClickListener implements View.OnClickListener {

		final MusicBatchAdapter  adapter;

		MusicListBatchClickListener(MusicBatchAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View view) {

			// The batch item is always at position 0; its section's MusicInfo entries become the
			// Music list.
			OnlineMusicBatchItem info = (OnlineMusicBatchItem) adapter.getItem(0);
			List<Music> list = adapter.getAllMusic(info);
			
			boolean allNoCopyright = true;


			for (Music music : list) {
				allNoCopyright &= music.copyright ;
			}
			
			if(allNoCopyright){
				UIUtils.showSonglistNoCopyrightDialog();
				return;
			}
			
			switch (view.getId()) {
			case R.id.library_music_list_batch_play_btn:
				TemporaryPlayUtils.playOnlineMusic(adapter.getContext(), null, list,
						adapter.getOnlineExra().getPsrc(), adapter.getOnlineExra());
				adapter.sendPlayAllLog(adapter.getOnlineExra().getFrom());
				break;
			case R.id.library_music_list_collect_play_text:
				adapter.collectMusics(info, adapter.mViewHolder.collectPlayText);
				break;
			case R.id.library_music_list_batch_op_btn:
				if (list.size() != 0) {
					// Each song is stamped with the adapter's psrc before being copied into a
					// temporary list named after the page title, which is then handed to the batch
					// screen.
					for (Music music : list) {
						music.psrc = adapter.mPsrc;
					}

					MusicListMem listMem = new MusicListMem(ListType.LIST_TEMP);
					listMem.setName(adapter.getOnlineExra().getTitle());
					listMem.setShowName(adapter.getOnlineExra().getTitle());
					listMem.addAll(list);
					JumperUtils.JumpToBatch(listMem, true, false, false, false,
							null);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Does nothing unless the label is COLLECT, and returns quietly when the loaded section has no
	 * songs. Example: with 30 songs loaded and totalCount 100, it requests items 0 to 100 from
	 * OnlineUrlUtils. It collects the parsed songs only if the parsed section is an OnlineMusic.
	 * On ONLY_WIFI, the dialog's connect callback re-enters this method with the same arguments.
	 */
	final void collectMusics(final OnlineMusicBatchItem info, final TextView text) {
		if (HAS_COLLECT.equals(mCollectString)) {
			ToastUtils2.show("已收藏，在我的页面查看");
			return;
		} else if (COLLECT.equals(mCollectString)) {
			
			List<Music> list = getAllMusic(info);
			if(list.size() == 0){
				return;
			}
			StatLogger.log(LogAction.FAVORITELIST.toString(), null);
			
			// When the loaded songs already reach the total count, no network request is needed.
			int totalCount = info.getSection().getTotalCount();
			if (list.size() >= totalCount) {
				realCollectMusics(list, text);
			} else {
				final OnlineExtra extra = getOnlineExra();
				String url = OnlineUrlUtils.getQukuRequestV3(extra, 0, totalCount);
				if (mThread == null || !mThread.isAlive()) {
					mThread = new OnlineThread(url, extra, new OnlineViewListener() {
						public void onViewRefresh(OnlineFragmentState state, String rawString) {
							switch (state) {
							case SUCCESS:
								try {
									BaseOnlineSection bs = OnlineParser.parse(getContext(), rawString).getSection();
									if (bs != null && bs instanceof OnlineMusic) {
										List<BaseQukuItem> items = bs.getItems();
										List<Music> musics = new ArrayList<Music>();
										for (BaseQukuItem item : items) {
											if (item instanceof MusicInfo) {
												musics.add(((MusicInfo) item).getMusic());
											}
										}
										realCollectMusics(musics, text);
									}
								} catch (Exception e) {
									AppLogger.logException(e);
									ToastUtils2.show("收藏失败");
								}
								break;
							case LOADING:
								
								break;
							case NET_UNAVAILABLE:
								ToastUtils2.show("当前网络连接不可用，请稍后重试");
								break;
							case ONLY_WIFI:
								OnlineUtils.showWifiOnlyDialog(getContext(), new BaseQukuFragment.OnClickConnectListener() {
									public void onClickConnect() {
										collectMusics(info, text);
									}
								});
								break;
							default:
								ToastUtils2.show("收藏失败");
								break;
							}
						}
					});
					OnlineTask.run(mThread);
				} else {
					ToastUtils2.show("正在收藏中，请等待...");
				}
			}
		}
	}
	
	/**
	 * Keeps only MusicInfo entries, in section order; other item types are dropped, so the result
	 * can be shorter than the section.
	 */
	final List<Music> getAllMusic(OnlineMusicBatchItem info){
			List<BaseQukuItem> items = info.getSection().getItems();
			List<Music> list = new ArrayList<Music>();
			for (BaseQukuItem baseQukuItem : items) {
				if(baseQukuItem instanceof MusicInfo){
					list.add(((MusicInfo) baseQukuItem).getMusic());
				}
			}
			return list;
	}
	
	/**
	 * The label follows the boolean returned by MineUtility.collectSongList, so a failed collect
	 * puts COLLECT back. Any Throwable is printed and leaves the label as it was.
	 */
	final void realCollectMusics(List<Music> list, TextView text) {
		try {
			if (MineUtility.collectSongList(getOnlineExra().getTitle(), list, getContext(), false, getOnlineExra().getImageUrl())) {
				mCollectString = HAS_COLLECT;
			} else {
				mCollectString = COLLECT;
			}
			text.setText(mCollectString);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only from value 135 produces a play-all stat; other values log nothing.
	 */
	final void sendPlayAllLog(int from){
		switch (from) {
		case 135:
			BigSetTypeHelper.getInstance().logOperation(StatAction.PLAYALL.toString());
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflaterNewView(parent, mViewHolder, position);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		//是否收藏
		String title = getOnlineExra().getTitle();
        if(UserManager.getListManager().getList(title) == null){
            mCollectString = COLLECT;
        }else{
            mCollectString = HAS_COLLECT;
        }
        mViewHolder.collectPlayText.setText(mCollectString);
		return convertView;
	}

}
