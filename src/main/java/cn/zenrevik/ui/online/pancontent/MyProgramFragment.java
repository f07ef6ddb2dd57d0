/*
 * Displays the user's saved programs as a list, switching to an empty-state panel when the manager
 * returns no programs. Resume reloads the list on each call and builds a fresh non-edit
 * MyProgramListAdapter, then resets the stored add count and update flags. While the view exists,
 * the fragment listens to the manager's play-time callback and to play-control events. Both paths
 * end in OnProgramPlayTimeChanged, which redraws only the row at the manager's current play
 * position. Tapping a row opens the program's album page, and the right title button opens
 * MyProgramEditFragment.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.pancontent.MyProgramMgrImpl.OnProgramPlayTimeChangedListener;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.common.KwTitleBar.OnRightClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.search.SearchResultFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我常听的册子
 * 
 */
public class MyProgramFragment extends BaseFragment implements OnProgramPlayTimeChangedListener {
	
	private static final String TAG = "MyProgramFragment";
	
	private ListView listView;
	MyProgramListAdapter myProgramListAdapter;
 
	private KwTitleBar mTitleBar;
	private LinearLayout mEmptyLayout;
	private TextView mEmptyButton;
	
	List<ProgramInfo> items = new ArrayList<ProgramInfo>(); 
	/**
	 * Each callback acts only when the playing list is the my-program list and an adapter exists.
	 * The adapter is created only in Resume, and only when the list is not empty.
	 */
	private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {

		@Override
		public void IPlayControlObserver_Continue() {
			MusicList nowPlayList = UserManager.getPlayManager()
					.getNowPlayingList();
			if (myProgramListAdapter != null && nowPlayList != null
					&& nowPlayList.getType().equals(ListType.LIST_MY_PROGRAM)) {
				
				AppLogger.logDebugToFile(TAG, "IPlayControlObserver_Continue");
				
				int index = UserManager.getMyProgramManager().getCurPlayPos();
				OnProgramPlayTimeChanged(index);
			}
		}

		@Override
		public void IPlayControlObserver_Pause() {
			MusicList nowPlayList = UserManager.getPlayManager()
					.getNowPlayingList();
			if (myProgramListAdapter != null && nowPlayList != null
					&& nowPlayList.getType().equals(ListType.LIST_MY_PROGRAM)) {
				
				AppLogger.logDebugToFile(TAG, "IPlayControlObserver_Pause");
				
				int index = UserManager.getMyProgramManager().getCurPlayPos();
				OnProgramPlayTimeChanged(index);
			}
		}

		@Override
		public void IPlayControlObserver_PlayStop(boolean error) {
			MusicList nowMusicList = UserManager.getPlayManager().getNowPlayingList();
			MusicList MusicLister = UserManager.getPlayManager().getPrePlayingList();
			
			// After a stop the now-playing list may be null, so the previous list is checked
			// instead. The row is refreshed when the current list, or the previous one if there is
			// no current list, is the my-program list.
			if (myProgramListAdapter != null
					&& ((nowMusicList != null && nowMusicList.getType().equals(ListType.LIST_MY_PROGRAM))
							|| (nowMusicList == null && MusicLister != null && MusicLister.getType().equals(ListType.LIST_MY_PROGRAM)))) {
				
				AppLogger.logDebugToFile(TAG, "IPlayControlObserver_PlayStop");
				
				int index = UserManager.getMyProgramManager().getCurPlayPos();
				OnProgramPlayTimeChanged(index);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.my_program, null);

		mTitleBar = (KwTitleBar) mRootView.findViewById(R.id.rl_setting_header);
		mTitleBar.setMainTitle("我常听的节目");
		mTitleBar.setRightListener(new OnRightClickListener() {

			@Override
			public void onRightClick() {
                // Opens the edit page sliding in from the bottom. That page reads the program list
                // from the manager itself.
                FragmentControl.getInstance().showMainFragAnimation(new MyProgramEditFragment(),"MyProgramEditFragment",R.anim.slide_bottom_in);
			}
 
		});
		mTitleBar.setBackListener(new OnBackClickListener() {
			
			@Override
			public void onBackStack() {
				InputMethodUtil.hideSoftInput(getActivity());
				FragmentControl.getInstance().closeFragment();
			}
		});

		listView = (ListView) mRootView.findViewById(R.id.lv_my_program_list);
		
		listView.setOnItemClickListener(mItemClickListener);

		mEmptyLayout = (LinearLayout) mRootView
				.findViewById(R.id.ll_my_program_empty);
		mEmptyButton = (TextView) mRootView
				.findViewById(R.id.tv_my_program_empty_delete);
		// In the empty state this button deletes the whole my-program music list and closes the
		// page; see mClickListener.
		mEmptyButton.setOnClickListener(mClickListener);
		
		// The time listener and the play-control observer are registered here. Both are removed
		// again in onDestroy.
		UserManager.getMyProgramManager().setTimeChangedListener(this);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        
 
		return mRootView;
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_mypro_search:
				// Reuses an existing search result fragment when FragmentControl still holds one,
				// otherwise opens a new one. The keyboard is hidden in both branches.
				String clas = SearchResultFragment.class.getName();
				Object obj=FragmentControl.getInstance().getFragment(clas);
				if (null!=obj) {
					UIUtils.hideKeyboard(v);
					FragmentControl.getInstance().naviFragment(clas);
				}else{
					UIUtils.hideKeyboard(v);
					JumperUtils.JumpToSearchResult();
				}
				break;
			case R.id.btn_mypro_edit:
				JumperUtils.JumpToMyProgramEdit();
				break;
			case R.id.tv_my_program_empty_delete:
				// Removes the my-program list by name through the music list manager, then closes
				// this page.
				UserManager.getMusicListManager().deleteList(ListType.LIST_MY_PROGRAM.getName());
				FragmentControl.getInstance().closeFragment();
				break;
			default:
				break;
			}
		}
	};

	// 条目点击
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Stored in a static field, so the last tapped position is shared by all instances of
			// this fragment.
			clickPos = position;

			// The id comes from the adapter's getItemId, which is the program id, or 0 for an
			// invalid position. The update count is read before updateLatestCheck runs, so the
			// album page receives the value from before that call.
			int latest = UserManager.getMyProgramManager().getUpdateMusicNum(
					(int) id);
			EventStatistics.recordAppStart(App.getInstance()
					.getApplicationContext());
			UserManager.getMyProgramManager().updateLatestCheck(position);
			// items and the adapter were given the same list object in Resume, so position indexes
			// the program that the tapped row shows.
			ProgramInfo item = items.get(position);

			// The album page is fed an AlbumInfo copied field by field from the ProgramInfo, with
			// the artist text placed in the summary.
			AlbumInfo info = new AlbumInfo();
			info.setSummary(item.getArtist());
			info.setArtistId((long) item.getArtistiId());
			info.setId(item.getId());
			info.setImageUrl(item.getImageUrl());
			info.setName(item.getName());

			PanAlbumFragmentV3 f = PanAlbumFragmentV3.newInstance("", info, true,
					latest);
			FragmentControl.getInstance().showSubFrag(f, f.toString());
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.zenrevik.mod.pancontent.MyProgramMgrImpl.OnProgramPlayTimeChangedListener#OnProgramPlayTimeChanged(int)
	 */
	@Override
	public void OnProgramPlayTimeChanged(int index) {
		// Rebinds one row in place instead of calling notifyDataSetChanged. See
		// MyProgramListAdapter.updateSingleItem for how the index maps to a visible child.
		myProgramListAdapter.updateSingleItem(index);
	}

	@Override
	public void Resume() {
		super.Resume();
		
		items = UserManager.getMyProgramManager().getMyProgramList();
		
		// A null list falls into the else branch. The adapter then substitutes an empty list, so
		// the content view shows with no rows.
		if (items!=null && items.size()==0) {
			showEmpty();
		}else{
			showContent();
			// Rebuilt on every call so the rows reflect whatever list the manager returns at this
			// point.
			myProgramListAdapter = new MyProgramListAdapter(items, false, listView);
			listView.setAdapter(myProgramListAdapter);
		}
		
		// The add count and the update flag are cleared both in config and in the manager, so each
		// Resume resets them.
		ConfigManager.setConfig("program", "program_add_count", 0, true);
		ConfigManager.setConfig("program","program_need_show_update",false,true);
		UserManager.getMyProgramManager().updateLatestNum();
        UserManager.getMyProgramManager().setNeedShowUpdate(false);
	}

	private void showEmpty(){
		mEmptyLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// The right title button leads to the edit page, so it is hidden while there is nothing to
		// edit.
		mTitleBar.setRightStrVisible(View.GONE);
	}
	
	private void showContent(){
		mEmptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		mTitleBar.setRightStrVisible(View.VISIBLE);
	}
	
 
	
	static int clickPos = -1;
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		 // Undoes the onCreateView registration, so neither the observer manager nor the program
		 // manager keeps calling into this fragment once it is destroyed.
		 ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		 UserManager.getMyProgramManager().setTimeChangedListener(null);
	}
}
