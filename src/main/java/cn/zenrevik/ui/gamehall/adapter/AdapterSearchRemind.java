/*
 * Shows saved search keywords as rows in a list, followed by one extra row that clears the
 * history. getCount adds that trailing row, and getView gives it a click handler that opens a
 * confirmation dialog. Confirming wipes the stored keywords and empties the shared list in place.
 * Tapping a keyword row passes the keyword to the hosting Context, but only if that Context
 * implements IGameFragmentEventListener.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.gamehall.IGameFragmentEventListener;

import java.util.List;

public class AdapterSearchRemind extends BaseAdapter {

	/**
	 * Held by reference, so clearing the history empties the caller's own list object.
	 */
	List keywordsList;
	Context context;

	public AdapterSearchRemind(Context context, List keywordsList) {
		this.keywordsList = keywordsList;
		this.context = context;
	}

	/**
	 * Example: three keywords give a count of 4, where position 3 is the clear row. A null or
	 * empty list gives 0, so even the clear row is hidden.
	 */
	@Override
	public int getCount() {
		// 末尾多一行用于清除搜索记录
		return (keywordsList != null && keywordsList.size() > 0) ? keywordsList.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A position equal to the list size can only be the extra row added by getCount.
		if (position == keywordsList.size()) {
			// convertView is never reused, so every call inflates a new row for either layout.
			view = View.inflate(context, R.layout.gamehall_delete_listitem, null);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDialog(v);
				}
			});
		} else {
			view = View.inflate(context, R.layout.gamehall_remain_listitem, null);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_gamehall_searchremind);
			tv_content.setText((CharSequence) keywordsList.get(position));
			// The final copy lets the click listener read this row's keyword later.
			final int pos = position;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The clicked view's id and the keyword string go to the host's
					// OnClickListener callback.
					if (context != null && context instanceof IGameFragmentEventListener && keywordsList != null) {
						((IGameFragmentEventListener) context).OnClickListener(view.getId(), ((String) keywordsList.get(pos)).toString());
					}
				}
			});
		}

		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showAlertDialog(final View view) {
		AlertDialog.Builder builder = null;
		// Level 11 matches the @TargetApi annotation; from there the builder takes an explicit
		// theme argument.
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(context, 3);
		} else {
			builder = new AlertDialog.Builder(context);
		}
		builder.setMessage("确定清除搜索记录？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Writes an empty string over the persisted keywords, empties the in-memory
					// list and notifies observers, so getCount then returns 0.
					ConfigManager.setString("game", "game_search_remind", "", false);
					if (keywordsList != null) {
						keywordsList.clear();
					}
					notifyDataSetChanged();
					// The container two levels above the clicked row is cast to RelativeLayout and
					// made invisible; any failure here is caught and printed below.
					RelativeLayout parebtnt = (RelativeLayout) view.getParent().getParent();
					if (parebtnt != null) {
						parebtnt.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}
}
