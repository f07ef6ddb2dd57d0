/*
 * Backs the now-playing popup with the player's current list. Each call reads that list fresh from
 * UserManager's play control instead of caching it. A list named with either of the two radio
 * names shows as one row holding the MusicList itself, and any other list shows one row per Music.
 * Clicking a row plays that track, subject to a Wi-Fi-only setting, and then closes the owning
 * CurListDialog; a row's delete button removes one track and broadcasts the change. Play-control
 * and list observers are attached while a ListView is registered, and each of their events calls
 * notifyDataSetChanged.
 */
package cn.zenrevik.ui.nowplay;

import android.database.DataSetObserver;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.ListObserver;
import cn.zenrevik.core.listener.music.ListObserverAdapter;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

public class CurListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Owning dialog, used to refresh its count title after a delete and to dismiss after a click;
	 * it may be null, and both uses check for that.
	 */
	public CurListDialog curdialog;

	public CurListAdapter(CurListDialog dialog) {
		super();
		curdialog = dialog;
	}

	@Override
	public int getCount() {
		// Count is 0 when nothing is playing, and a radio-named list always reports exactly one
		// row whatever its size.
		int count = 0;

		MusicList list = UserManager.getPlayControl().getNowPlayingList();
		if (list != null) {
			if ("电台".equals(list.getName())
					|| "免流量电台".equals(list.getName())) {
				count = 1;
			} else {
				count = list.size();
			}
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;

		MusicList list = UserManager.getPlayControl().getNowPlayingList();
		if (list != null) {
			// Row 0 of a radio list yields the MusicList itself, which getView and onItemClick
			// treat as the radio entry. Other positions go to list.get, guarded by size so a list
			// that shrank since the last getCount gives null instead of throwing.
			if (("电台".equals(list.getName())
					|| "免流量电台".equals(list.getName()))
					&& position == 0) {
				item = list;
			} else {
				if (position < list.size()) {
					item = list.get(position);
				}
			}
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so onItemClick and the delete button work from position, not id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		Object item = getItem(position);
		if (item == null) {
			return view;
		}

		// Rows are recycled, which is why the music branch below resets the radio mark, insert
		// flag, play indicator and text selection for every row instead of relying on layout
		// defaults.
		view = convertView;
		if (view == null) {
			view = View.inflate(MainActivity.getInstance(),
					R.layout.curlist_music_item, null);
		}

		MusicList list = UserManager.getPlayControl().getNowPlayingList();
		if (list != null) {
			if ("电台".equals(list.getName())
					|| "免流量电台".equals(list.getName())) {
				// In the radio branch, item is the MusicList itself, so the row shows the list's
				// display name with the radio mark.
				TextView mus_name = (TextView) view
						.findViewById(R.id.curlist_musicinfo);
				mus_name.setText(list.getShowName());
				mus_name.setSelected(true);

				ImageView radio_flag = (ImageView) view
						.findViewById(R.id.curlist_radiomark);
				radio_flag.setVisibility(View.VISIBLE);
			} else {
				Music music = (Music) item;

				ImageView radio_flag = (ImageView) view
						.findViewById(R.id.curlist_radiomark);
				radio_flag.setVisibility(View.GONE);

				KwImageView inter_cut_flag = (KwImageView) view
						.findViewById(R.id.inter_cut_flag);
				if (music.interCut) {
					inter_cut_flag.setVisibility(View.VISIBLE);
				} else {
					inter_cut_flag.setVisibility(View.GONE);
				}
				TextView mus_name = (TextView) view
						.findViewById(R.id.curlist_musicinfo);
				TextView artist = (TextView) view
						.findViewById(R.id.curlist_artist);
				mus_name.setText(music.name);
				artist.setText("  -  " + music.artist);

				final ImageView mplying = (ImageView) view
						.findViewById(R.id.curlist_playstatus);
				Music music2 = UserManager.getPlayControl().getNowPlayingMusic();
				// The playing row is found by rid, not object identity, so a different object for
				// the same track still highlights; only that row keeps its texts selected.
				if (music2 != null && music.getRid() == music2.getRid()) {
					mplying.setVisibility(View.VISIBLE);
					// the playing indicator only animates while playback runs
					AnimationDrawable animation = (AnimationDrawable) mplying
							.getDrawable();
					if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
						animation.start();
					} else {
						animation.stop();
					}
					artist.setSelected(true);
					mus_name.setSelected(true);
				} else {
					artist.setSelected(false);
					mus_name.setSelected(false);
					mplying.setVisibility(View.GONE);
				}

				ImageView delbtn = (ImageView) view
						.findViewById(R.id.curlist_del);
				delbtn.setVisibility(View.VISIBLE);
				// The listener captures this row's position, and getItem is called again at click
				// time. If the list changed meanwhile, whatever now sits at that position is
				// deleted, and a null or non-Music item does nothing.
				delbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventStatistics.sendCurListDeleteEvent(MainActivity.getInstance());

						Object item = getItem(position);
						if (item instanceof Music) {
							final Music music = (Music) item;
							final List<Music> singleMusicList = new ArrayList<Music>(
									1);
							singleMusicList.add(music);

							final MusicList nowPlayingList = UserManager
									.getPlayControl().getNowPlayingList();
							// Removal goes through TemporaryPlayListManager by position. The
							// broadcast below then sends the removed track as the first list,
							// which this adapter's own listObserver answers with
							// notifyDataSetChanged.
							TemporaryPlayListManager.getInstance()
									.delSingleMusic(position,
											nowPlayingList.toList());

							ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_LIST,
									new Message2<ListObserver>() {

										@Override
										public void call() {
											ob.IListObserver_updateMusic(
													nowPlayingList.getName(),
													singleMusicList, null);
										}
									});

							// getCount is read after the delete, so the dialog title shows the
							// reduced size.
							if (curdialog != null)
								curdialog.setTitleNumb(getCount());

							ToastUtils2.show("删除成功");
						}
					}
				});
			}
		}

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		Object item = getItem(position);
		if (item == null)
			return;
		// Classes are compared exactly, so subclasses of Music or MusicList take neither branch;
		// every path that gets past the null check ends by dismissing the dialog.
		if (item.getClass() == MusicList.class) {
			// a radio entry needs no action here
		} else if (item.getClass() == Music.class) {
			// Clicking the track already at the playing index only closes the dialog.
			if (UserManager.getPlayControl().getNowPlayMusicIndex() != position) {
				TemporaryPlayListManager.getInstance().clearInterCutHashCode();

				// With the Wi-Fi-only audition setting on and no Wi-Fi, a track that has a local
				// file at automatic quality plays at once. Otherwise the Wi-Fi limit dialog
				// appears, and play is called only from its connect callback.
				if (ConfigManager.getBooleanValue("","audition_use_only_wifi_enable",false)&&!NetworkStateUtil.isWifi()) {
					MusicList list = UserManager.getPlayControl().getNowPlayingList();
					// The list is re-read and bounds-checked here because it may differ from the
					// one the row was drawn from.
					if (list == null || position >= list.size() || position < 0) {
						return;
					}
					final Music music2 = list.get(position);
					if (music2 == null) {
						return;
					}

					boolean judge = ServiceMgr.getDownloadProxy()
							.syncCheckHasLocalFile(music2,
									DownloadProxy.Quality.Q_AUTO);

					if (judge) {
						MusicList nowList = UserManager.getPlayControl()
								.getNowPlayingList();
						// For program-type lists the program manager is told of the state change
						// before play is called; both callbacks below repeat this order.
						if (nowList != null
								&& nowList.getType() == ListType.LIST_MY_PROGRAM) {
							UserManager.getProgramManager().setProgramStateChange();
						}

						UserManager.getPlayControl().play(nowList, position);
					} else {
						WifiLimitHelper
								.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
									@Override
									public void onClickConnnet() {
										MusicList nowList = UserManager.getPlayControl()
												.getNowPlayingList();
										if (nowList != null
												&& nowList.getType() == ListType.LIST_MY_PROGRAM) {
											UserManager.getProgramManager()
													.setProgramStateChange();
										}
										UserManager.getPlayControl().play(
												UserManager.getPlayControl()
														.getNowPlayingList(),
												position);
									}
								});
					}
				} else {
                    
                    // Here play is called only from the callback passed to
                    // UnicomEntryHelper.showEntryDialog. The list and its type are looked up again
                    // when that callback fires.
                    UnicomEntryHelper.showEntryDialog(UserManager.getPlayControl().getNowPlayingList().get(position), new UnicomEntryHelper.onClickOpenUnicomFlowListener() {
                        @Override
                        public void onClickConnnet() {
                            if(UserManager.getPlayControl().getNowPlayingList().getType()==ListType.LIST_MY_PROGRAM) {
                                UserManager.getProgramManager().setProgramStateChange();
                            }
                            UserManager.getPlayControl().play(UserManager.getPlayControl().getNowPlayingList(), position);
                        }
                    });
				}
			}
		}
		if (curdialog != null)
			curdialog.dismiss();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Attaching here and detaching in unregisterDataSetObserver ties play and list events to
		// the time a ListView is using this adapter.
		super.registerDataSetObserver(observer);
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL,
				playControlObserver);
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_LIST, listObserver);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL,
				playControlObserver);
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_LIST, listObserver);
	}

	/**
	 * Continue, pause, play and real-play events all redraw the rows, so the playing indicator and
	 * its animation follow playback state.
	 */
	private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
		@Override
		public void IPlayControlObserver_Continue() {
			notifyDataSetChanged();
		}

		@Override
		public void IPlayControlObserver_Pause() {
			notifyDataSetChanged();
		}

		@Override
		public void IPlayControlObserver_Play() {
			notifyDataSetChanged();
		}

		@Override
		public void IPlayControlObserver_RealPlay() {
			notifyDataSetChanged();
		}

	};

	/**
	 * Any list update redraws the rows, including the broadcasts this adapter sends after a delete
	 * and the dialog sends after a clear.
	 */
	private ListObserverAdapter listObserver = new ListObserverAdapter() {
		@Override
		public void IListObserver_updateMusic(String listName,
				List addlist, List dellist) {
			notifyDataSetChanged();
		}
	};
}
