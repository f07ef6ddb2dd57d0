/*
 * Lets the user pick a region from an indexed list, then hands the choice to a hot-production
 * fragment and closes itself. A SlideBar of letters and the ListView stay in sync both ways:
 * scrolling highlights the section of the first visible row, and choosing a letter jumps the list
 * to that section. setHotProductionFragment must be called before a row is clicked, because
 * onItemClick calls switchRegion on that field.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.adapter.AreaListAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.widget.SlideBar;

public class KSingSelectAreaFragment extends KSingLocalFragment
	implements
		AdapterView.OnItemClickListener,
		SlideBar.OnChooseListener {

	public static KSingSelectAreaFragment newInstance(String parentPsrc,
			String title) {
		KSingSelectAreaFragment fragment = new KSingSelectAreaFragment();
		Bundle bundle = new Bundle();
		bundle.putString("parentPsrc", parentPsrc);
		bundle.putString("title", title);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Receives the chosen region; it is null until setHotProductionFragment is called.
	 */
	private KSingHotProductionFragment hotProductionFragment;
	private ListView listView;
	private TextView popText;
	SlideBar slideBar;
	AreaListAdapter areaAdapter;

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Object tag) {
		View contentView = inflater.inflate(R.layout.ksing_area_select, container,
				false);
		listView = (ListView) contentView.findViewById(R.id.area_list);
		slideBar = (SlideBar) contentView.findViewById(R.id.slide_bar);
		popText = (TextView) contentView.findViewById(R.id.select_text);

		slideBar.setOnChooseListener(this);
		// The bar uses popText to show the letter being touched.
		slideBar.setPopText(popText);

		areaAdapter = new AreaListAdapter(getActivity());
		listView.setAdapter(areaAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs only when the scroll state changes, not on every scroll event, and maps the
				// first visible row to its section on the bar.
				int position = view.getFirstVisiblePosition();
				int section = areaAdapter.getSectionForPosition(position);
				slideBar.setChoose(section);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(this);
		return contentView;
	}

	public void setHotProductionFragment(
			KSingHotProductionFragment hotProductionFragment) {
		this.hotProductionFragment = hotProductionFragment;
	}

	@Override
	protected View createTitleView(LayoutInflater inflater,
			ViewGroup container) {
		View titleView = inflater.inflate(R.layout.ksing_area_select_titlebar,
				container, false);
		titleView.findViewById(R.id.left_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentControl.getInstance().closeFragment();
					}
				});
		return titleView;
	}

	@Override
	protected String getPageSourceCode() {
		return parentPsrc + "->" + title;
	}

	@Override
	protected String getSubtitle() {
		return title;
	}

	@Override
	public void onChooseFinish() {
	}

	@Override
	public void onChooseLetterChange(String letter) {
		// The bar's "·" and "locate" entries both jump to row 0, and "nationwide" jumps to row 1.
		// Any other entry is looked up by its first character as a section.
		if ("·".equals(letter))
			listView.setSelection(0);
		else if ("定位".equals(letter))
			listView.setSelection(0);
		else if ("全国".equals(letter))
			listView.setSelection(1);
		else {
			int section = areaAdapter.getPositionForSection(letter.charAt(0));
			listView.setSelection(section);
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {

		// The screen slides in from the bottom when it opens and slides out the same way when it
		// closes.
		return enter ? AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_bottom_in) : AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_bottom_out);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Row 0 holds text with a suffix in full-width parentheses. Only the part before the "（"
		// is passed on, so "City（note）" becomes "City". Other rows are passed unchanged.
		if (position == 0) {
			StringBuilder cityAreaTitleGps = new StringBuilder();
			cityAreaTitleGps.append((String) areaAdapter.getItem(position));
			int index = cityAreaTitleGps.indexOf("（");
			hotProductionFragment.switchRegion(cityAreaTitleGps.substring(0,
					index));
		} else {
			hotProductionFragment.switchRegion((String) areaAdapter
					.getItem(position));

		}
		// The fragment closes after any selection, including row 0.
		FragmentControl.getInstance().closeFragment();
	}
}
