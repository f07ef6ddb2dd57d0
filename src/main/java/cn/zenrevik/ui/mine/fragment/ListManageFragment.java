/*
 * Shows the user's music lists for management, leaving out the PC default, favourite and game
 * lists, and deletes a list once the user confirms in a dialog. The caller must fill mManageList
 * before onCreateView, because initData reads it to build mRealManageList, the filtered copy the
 * adapter shows. A deletion removes the list from both collections first, then through the local
 * and list managers.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.adapter.MineAdapter;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ListManageFragment extends BaseFragment implements View.OnClickListener {

	private KwTitleBar mTitleBar;
	private ListView mListView;
	/**
	 * Full collection supplied by the caller; it has to be non-null before the view is created.
	 */
	protected List mManageList;
	MineAdapter mAdapter;
	/**
	 * Filtered subset that the adapter displays; it is rebuilt on every initData.
	 */
	List mRealManageList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mine_list_manage, container,
				false);
		mTitleBar = (KwTitleBar) view.findViewById(R.id.manage_list_title);
		mTitleBar.setMainTitle(R.string.mine_list_manage_title).setRightTextBtn(getString(R.string.mine_done));
		// The "done" button hides the soft keyboard and slides the page out.
		mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {

			@Override
			public void onRightClick() {
				InputMethodUtil.hideSoftInput(getActivity());
				UIUtils.slideOut(getSwipeBackLayout());
			}
		});

		mListView = (ListView) view.findViewById(R.id.mine_list_manage_listview);
		mAdapter = new MineAdapter(getActivity());
		initData();
		return view;
	}

	private void initData() {
		mRealManageList = new ArrayList();
		for (int i = 0, len = mManageList.size(); i < len; i++) {
			MusicList list = (MusicList) mManageList.get(i);
		  // Null lists and lists without a type are skipped, and so are the three protected list
		  // types.
		  if(list !=null && list.getType()!=null){
			if (!(list.getType() == ListType.LIST_PC_DEFAULT
					|| list.getType() == ListType.LIST_MY_FAVORITE
					|| list.getType() == ListType.LIST_MY_GAME)) {
				mRealManageList.add(mManageList.get(i));
			}
		  }
		}
		mAdapter.setList(mRealManageList);
		mAdapter.setIsManage(true);
		mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        }

	@Override
	public void onClick(View v) {
		// Clicks on views without a tag are ignored; a tag that is present must be a MusicList.
		if (v.getTag() != null) {
			final MusicList list = (MusicList) v.getTag();
			KwDialog dialog = new KwDialog(getActivity(),
					-1);
			dialog.setTitle(R.string.mine_list_delete_title);
			dialog.setNoContentView();
			dialog.setOkBtn(R.string.mine_list_delete_ok,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The list is dropped from the shown and full collections and the
							// adapter is refreshed, before deleteWifiDownMusic and deleteList
							// remove it by name.
							mRealManageList.remove(list);
							mManageList.remove(list);
							mAdapter.notifyDataChanged();
							UserManager.getLocalMgr().deleteWifiDownMusic(list,
									list.toList());
							UserManager.getListMgr().deleteList(
									list.getName());
						}
					});

			dialog.setCancelBtn(R.string.mine_list_delete_cancel, null);

			dialog.show();
		}
	}
}
