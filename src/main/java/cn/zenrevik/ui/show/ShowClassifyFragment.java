/*
 * Shows a two-column grid of show categories from the ShowCatRequest and category type passed in
 * by the caller, under a title bar whose back arrow closes the current fragment through
 * FragmentControl. Tapping a cell reads the ShowItem held by that cell's ShowGridViewHolder tag
 * and opens a ShowLibFragment for it, logging the tapped position. The tip view's bottom button
 * restarts the same request; when NetworkStateUtil.isOnlyWifiConnect() is true, it first shows the
 * wifi-only dialog.
 */
package cn.zenrevik.ui.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.lib.ShowCatRequest;
import cn.zenrevik.mod.show.lib.ShowCatRequest.CatType;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.show.adapter.ShowGridViewAdapter;
import cn.zenrevik.ui.show.adapter.ShowGridViewHolder;

/**
 * 全部分类
 *
 */
public class ShowClassifyFragment extends BaseFragment implements OnButtonClickListener{

	ImageLoader imageLoader;
	ShowCatRequest request;
	int type=0;
	BaseAdapter adapter;
	CatType datatype;
	/**
	 * The loader, request and category type are kept for building the adapter in onCreateView, and
	 * the request is also the one restarted by onBottomButtonClick.
	 */
	public ShowClassifyFragment(ImageLoader imageLoader, ShowCatRequest request, CatType datatype) {
		this.imageLoader=imageLoader;
		this.request=request;
		this.datatype=datatype;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.show_main_list_classfiy_grid, null);
		KwTitleBar header = (KwTitleBar) view.findViewById(R.id.show_classfiy_header);
		header.setMainTitle("全部分类").setBackListener(new KwTitleBar.OnBackClickListener() { //返回箭头
            @Override
            public void onBackStack() {
            	FragmentControl.getInstance().closeFragment();
            }
        });
		KwInfinityGridView gridView = (KwInfinityGridView) view.findViewById(R.id.show_classfiy_list_gridview);
		gridView.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_white_alpha_5));
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(15);
		// The adapter is built once and kept when the view is created again, so returning to this
		// fragment reuses it; the request is still handed to it each time before it is attached to
		// the grid.
		if(adapter==null){
			adapter=new ShowGridViewAdapter(imageLoader, request, datatype);
		}
		gridView.setOnItemClickListener(showDelegate);
		((ShowGridViewAdapter)adapter).setRequest(request);
		gridView.setAdapter(adapter);
		gridView.setSelector(R.color.kw_common_cl_transparent);
		return view;
	}
	/**
	 * Works only for cells that carry a ShowGridViewHolder as their tag; a cell with no holder, or
	 * a holder with no item, does nothing. The log key appends the position, so tapping position 3
	 * logs "DETAIL:clickshowlib3".
	 */
	OnItemClickListener showDelegate=new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View convertView, int position, long arg3) {
			if(convertView!=null){
				ShowGridViewHolder holder=(ShowGridViewHolder) convertView.getTag();
				if(holder!=null && holder.item!=null){
					ShowLibFragment fragment = new ShowLibFragment(); // 进入到分类中去
					fragment.setType(holder.item);
					FragmentControl.getInstance().showMainFrag(fragment, ShowLibFragment.class.getName());
					StatLogger.log(LogAction.SHOW.name(), "DETAIL:clickshowlib"+position);
				}
			}
		}
	};
	@Override
	public void onBottomButtonClick(View bottomButton) {
		// In the wifi-only case the request starts only after the user confirms in the dialog;
		// otherwise it starts at once, both times with false.
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {

				@Override
				public void onClickConnect() {
					request.startRequest(false);
				}
			});
		} else {
			request.startRequest(false);
		}
	}
	@Override
	public void onTopButtonClick(View topButton) {
	}
}
