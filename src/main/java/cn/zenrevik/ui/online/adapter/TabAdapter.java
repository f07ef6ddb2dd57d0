/*
 * Wraps the items of one OnlineTab in a single GridView backed by a TabGridAdapter. That grid
 * adapter is created once in the constructor, with the parent adapter's mFocusIndex as its initial
 * focus. Tapping a tab writes the tab's item id into the parent's mFocusIndex, refreshes the
 * parent, and passes the new focus to the grid so the highlight moves. Tapping the extra
 * more/collapse cell only switches the grid between its contracted and expanded states. getView
 * builds the grid only when it has no view to reuse; reused views keep their existing grid and
 * adapter.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.base.bean.online.OnlineTab;
import cn.zenrevik.base.bean.online.OnlineTabItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public class TabAdapter extends SingleViewAdapterV3 {

	private ViewHolder mViewHolder;
	/**
	 * Shared by every view this adapter inflates, so its focus and state survive later getView
	 * calls.
	 */
	TabGridAdapter adapter;
	
	public TabAdapter(Context context, ImageLoader mImageLoader,
			OnlineTab mRefFragmentItem, String mPsrc,
			OnlineExtra mOnlineExtra,
			MultiTypeClickListenerV3 mMultiTypeClickListener,
			MultiTypeAdapterV3 mParentAdapter) {
		super(context, mImageLoader, mRefFragmentItem, mPsrc, mOnlineExtra,
				mMultiTypeClickListener, mParentAdapter);
		
		OnlineTab tab = (OnlineTab) (getItem(0));
		// Creating the grid adapter may append a more/collapse item to tab.getItems(), because
		// TabGridAdapter adds to the list it is given.
		adapter = new TabGridAdapter(tab.getItems(), getLayoutInflater(), getParentAdapter().mFocusIndex); 
	}

	private View inflateNewView(
			View convertView, ViewGroup parent, final OnlineTab tab) {
		mViewHolder = new ViewHolder();
		convertView = getLayoutInflater().inflate(R.layout.search_result_tab, parent, false);
		mViewHolder.gridView = (GridView) convertView.findViewById(R.id.search_result_tab_gridview);
		mViewHolder.gridView.setAdapter(adapter);
		mViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapterView, View arg1, int position, long id) {
				// The cell that toggles depends on the state. In CONTRACT it is position COUNT-1,
				// in EXPAND it is the last position, and NORMAL has no toggle cell.
				TabGridAdapter.GridViewState state = adapter.getState();
				switch (state) {
				case CONTRACT:
					if (position == TabGridAdapter.COUNT-1) {
						adapter.optCount();
					} else {
						// Any other tap moves the focus: the parent's index changes first, then
						// the parent redraws, and then the grid adapter receives the same id.
						getParentAdapter().mFocusIndex = ((OnlineTabItem) tab.getItems().get(position)).getItemId();
						getParentAdapter().notifyDataSetChanged();
						adapter.setFocus(getParentAdapter().mFocusIndex);
					}
					break;
				case NORMAL:
					getParentAdapter().mFocusIndex = ((OnlineTabItem) tab.getItems().get(position)).getItemId();
					getParentAdapter().notifyDataSetChanged();
					adapter.setFocus(getParentAdapter().mFocusIndex);
					break;
				case EXPAND:
					if (position == (adapter.getCount()-1)) {
						adapter.optCount();
					} else {
						getParentAdapter().mFocusIndex = ((OnlineTabItem) tab.getItems().get(position)).getItemId();
						getParentAdapter().notifyDataSetChanged();
						adapter.setFocus(getParentAdapter().mFocusIndex);
					}
				default:
					break;
				}
				// Runs on every tap so the grid redraws its highlight and its cell count.
				adapter.notifyDataSetChanged();
			}
		});
		
		int hSpacing = App.getInstance().getResources().getDimensionPixelSize(R.dimen.recommend_list_pic_marginLeft);
		mViewHolder.gridView.setHorizontalSpacing(hSpacing);
		// The vertical spacing is a fixed number of pixels and, unlike the horizontal spacing,
		// does not come from a dimension resource.
		mViewHolder.gridView.setVerticalSpacing(20);
		
		convertView.setTag(mViewHolder);
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineTab tab = (OnlineTab) (getItem(0));
		
		if (null == convertView) {
			AppLogger.logFatal("SingleViewAdapter", "TabAdapter [getView] is " + "null " + position);
			// The grid, its adapter and its click listener are attached only here; a reused
			// convertView already carries them.
			convertView = inflateNewView(convertView, parent, tab);
		} else {
			AppLogger.logWarn("SingleViewAdapter", "TabAdapter [getView] convertView " + position);
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		return convertView;
	}

	@Override
	public void onImageChange() {
		
	}

	@Override
	public void onShadeChange() {
		
	}

	@Override
	public void onTextChange() {
		
	}

	static final class ViewHolder {
		public  GridView gridView;
	}
	
}
