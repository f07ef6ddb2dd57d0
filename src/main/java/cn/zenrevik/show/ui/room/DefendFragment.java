/*
 * Loads the room's guards and shows their nicknames as pages of four-column grids. onCreateView
 * puts the layout's pager in place, registers the room observer and asks the room manager for the
 * list. The load callback refills the static list, sorts it with DefendComparator and calls
 * showPages, which builds one GridView per page and gives the pager a new adapter over them.
 * onDestroy undoes the registration and the pager.
 */
package cn.zenrevik.show.ui.room;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.listener.music.RoomObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The guards of the current room, newest first, in pages of a grid. The lists are static so that
 * buying a guard (DredgeDefendFragment) can clear them before the list is loaded again; the pager
 * is one of its own until the page is shown, so that holds when the page was never opened.
 */
public class DefendFragment extends BaseFragment {
	/**
	 * Nicknames per grid page: with four columns that is up to three rows, so 25 guards make pages
	 * of 12, 12 and 1.
	 */
	private static final int PAGE_SIZE = 12;

	static ViewPager viewPager = new ViewPager(App.getContext());
	static ArrayList defendInfoList = new ArrayList();
	static ArrayList gridViewList = new ArrayList();

	private final RoomObserverAdapter roomObserver = new RoomObserverAdapter() {
		@Override
		public void IRoomMgrObserver_onDefendInfoLoad(RequestStatus status, ArrayList list) {
			// The pages are left as they are on a failed load, a null list, or when the fragment
			// has no activity; showPages needs the activity to build its grids.
			if (status != RequestStatus.SUCCESS || list == null || getActivity() == null) {
				return;
			}
			// Clearing before adding means a second load replaces the list instead of doubling it.
			defendInfoList.clear();
			defendInfoList.addAll(list);
			// Sorting before showPages makes page order and position within a page follow the
			// comparator.
			Collections.sort(defendInfoList, new DefendComparator());
			showPages();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.defendfragment, container, false);
		page.findViewById(R.id.defend_header).setBackgroundColor(getResources().getColor(R.color.kw_common_cl_dark_blue_unknown2));
		ImageView back = (ImageView) page.findViewById(R.id.btn_rigth_menu);
		back.setImageResource(R.drawable.back_btn_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XCFragmentControl.getInstance().closeFragment();
			}
		});
		((TextView) page.findViewById(R.id.tv_Title)).setText("守护");
		// The layout's pager takes the place of the detached default before the load is requested,
		// so the callback draws into the visible pager.
		viewPager = (ViewPager) page.findViewById(R.id.defend_pager);
		// Attaching comes before the request, so the load answer has an observer to reach.
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM, roomObserver);
		UserManager.getRoomMgr().getDefendLoad();
		return page;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching stops load answers from reaching a destroyed fragment, and the fresh pager and
		// cleared grids release the views built on its activity; defendInfoList is kept.
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM, roomObserver);
		viewPager = new ViewPager(App.getContext());
		gridViewList.clear();
	}

	private void showPages() {
		gridViewList.clear();
		// The pages hold start 0, 12, 24 and so on, and Math.min ends the last page at the list
		// size. An empty list makes no pages and so an empty pager.
		for (int start = 0; start < defendInfoList.size(); start += PAGE_SIZE) {
			ArrayList<String> names = new ArrayList<String>();
			for (int i = start; i < Math.min(start + PAGE_SIZE, defendInfoList.size()); i++) {
				names.add(((DefendInfo) defendInfoList.get(i)).getNickName());
			}
			GridView grid = new GridView(getActivity());
			grid.setNumColumns(4);
			grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
			gridViewList.add(grid);
		}
		// A new adapter on each rebuild makes the pager read the new page count.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return gridViewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is the prebuilt grid itself, added here and removed in destroyItem, so
				// isViewFromObject can compare by identity.
				View page = (View) gridViewList.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
