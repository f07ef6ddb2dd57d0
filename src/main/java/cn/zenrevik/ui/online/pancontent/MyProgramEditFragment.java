/*
 * Shows the saved program list in edit mode, where each row carries a delete icon instead of a
 * play label. onCreateView loads the list from the program manager and hands that same list object
 * to MyProgramListAdapter, with this fragment as the click listener for the delete icons. A delete
 * click opens a confirmation dialog. Its OK button removes the program through the manager, then
 * from the local list, and refreshes the adapter. The right title button hides the soft keyboard
 * and slides the page out.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnRightClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我常听的册子
 * 
 */
public class MyProgramEditFragment extends BaseFragment implements OnClickListener {

	private static final String TAG = "MyProgramEditFragment";

	private KwTitleBar mTitleBar;
	private MyProgramListAdapter myProgramListAdapter;
	private List<ProgramInfo> items = new ArrayList<ProgramInfo>();
    private ListView listView;

	/**
	 * 刪除节目
	 * 
	 * @param item
	 */
	final void deleteMyProgram(final ProgramInfo item) {
		// The manager takes an int id, so the long id is narrowed by the cast. Removing from items
		// also changes the adapter's data, because the adapter keeps the list reference it was
		// given rather than a copy.
		UserManager.getMyProgramManager().deleteMyProgram((int) item.getId());
		items.remove(item);
		myProgramListAdapter.notifyDataSetChanged();
	}

	/**
	 * Consumes the menu key by returning true without acting on it. Every other key returns false
	 * so it can be handled elsewhere.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle=true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:

                break;
            default:
                handle=false;
                break;
        }
        return handle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.my_program, null);
		mTitleBar = (KwTitleBar) mRoot.findViewById(R.id.rl_setting_header);
		mTitleBar.setMainTitle("我常听的节目");
		mTitleBar.setRightTextBtn(this.getActivity().getResources()
				.getString(R.string.mine_create_list_ok));
		mTitleBar.setRightListener(new OnRightClickListener() {

			@Override
			public void onRightClick() {
				InputMethodUtil.hideSoftInput(getActivity());
				UIUtils.slideOut(MyProgramEditFragment.this.getSwipeBackLayout());
			}
		});

		listView = (ListView) mRoot.findViewById(R.id.lv_my_program_list);
		
		int lh = DensityUtils.dp2px(45.0F);
		// Leaves 45dp of empty space below the last row.
		listView.setPadding(0, 0, 0, lh);

		items = UserManager.getMyProgramManager().getMyProgramList();
		// The true flag selects edit mode, in which getView shows the delete icon and tags it with
		// its ProgramInfo.
		myProgramListAdapter = new MyProgramListAdapter(items, true, listView);
		myProgramListAdapter.setOnClickListener(this);
		listView.setAdapter(myProgramListAdapter);

		return mRoot;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			// The adapter attaches this listener only to delete icons, which carry a ProgramInfo
			// tag. A view without a tag is ignored.
			if (v.getTag() != null) {
				final ProgramInfo tag = (ProgramInfo) v.getTag();
				KwDialog wDialog = new KwDialog(getActivity(), -1);
				wDialog.setTitle(R.string.program_list_delete_title);
				wDialog.setMsgViewVisible(false);
				wDialog.setOkBtn(R.string.mine_list_delete_ok,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteMyProgram(tag);
							}
						});
				// Only the OK button calls deleteMyProgram, so cancelling leaves the list
				// untouched.
				wDialog.setCancelBtn(R.string.mine_list_delete_cancel, null);
				wDialog.show();
			}
			break;
		}
	}
}
