/*
 * Backs the row list of the add-to-playlist dialog. Row 0 is a "<创建列表>" entry that opens the
 * create-list dialog and dismisses this one; every other row is a list name that becomes the
 * single selection when tapped. The selection starts from the saved "addsellistname" value when
 * that name is present, else from the default list's name. The dialog's OK handler reads it back
 * through getSelectListName, and rows reuse their views through a holder stored in each view's
 * tag.
 */
package cn.zenrevik.ui.dialog.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.util.List;

public class AddToPlayListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	MineUtility.CreateListListener mCreateListListener;
	KwDialog mKwDialog;
	/**
	 * Compared case-insensitively in getView to decide which row shows the check icon.
	 */
	String mSelectedListName;
	private List mListNames;

	/**
	 * @param listNames
	 *            所有列表的名称
	 * @param listener
	 *            创建列表的回调
	 * @param kwDialog
	 *            对应的dialog
	 */
	public AddToPlayListAdapter(Context context, List listNames,
			MineUtility.CreateListListener listener, KwDialog kwDialog) {
		mContext = context;
		// Changes the caller's list in place, shifting every name down one. Example:
		// ["默认列表","我的收藏"] becomes ["<创建列表>","默认列表","我的收藏"].
		listNames.add(0, "<创建列表>");
		mKwDialog = kwDialog;
		mListNames = listNames;
		mCreateListListener = listener;
		mInflater = LayoutInflater.from(context);

		String string = ConfigManager.getStringValue("list", "addsellistname", "");
		// A saved name that is no longer listed falls back to the default list's name; if that is
		// absent too, no row shows the check.
		if (mListNames.contains(string)) {
			mSelectedListName = string;
		} else {
			mSelectedListName = ListType.LIST_DEFAULT.getName();
		}
	}

	@Override
	public int getCount() {
		return mListNames.size();
	}

	@Override
	public String getItem(int position) {
		return (String) mListNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Can return a name with no matching row when the fallback name is not listed.
	 */
	public String getSelectListName() {
		return mSelectedListName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddToPlayListHolder holder;

		// New rows are inflated with a fresh holder; recycled rows take their holder back from the
		// tag.
		if (convertView == null) {
			holder = new AddToPlayListHolder();
			convertView = inflaterView(position, parent, holder);
		} else {
			holder = (AddToPlayListHolder) convertView.getTag();
		}

		// The create row never shows the check icon.
		if (position == 0) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			if (getItem(position).equalsIgnoreCase(mSelectedListName)) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setStatusImage("add_click", mContext);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
		}
		
		holder.textView.setText(getItem(position));
		// The listener is rebuilt on each bind, so a recycled row captures its current position
		// rather than an earlier one.
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == 0) {
					// The context is cast to Activity here, so the adapter must be built with an
					// Activity. The add dialog is then dismissed, and the create dialog's listener
					// handles the songs.
					OnlineDialogUtils.showCreatePlayListDialog(((Activity) mContext),
							mCreateListListener);
					mKwDialog.dismiss();
				} else {
					// Only the selection changes; the refresh moves the check icon to the tapped
					// row.
					mSelectedListName = getItem(position);
					notifyDataSetChanged();
				}

			}
		});
		return convertView;
	}

	/**
	 * Inflates one row without attaching it to the parent and caches its three views in the
	 * holder, which it stores as the tag.
	 */
	private View inflaterView(final int position, ViewGroup parent,
			AddToPlayListHolder holder) {
		View convertView;
		convertView = mInflater.inflate(R.layout.item_add_to_list_choise,
				parent, false);
		holder.textView = (TextView) convertView
				.findViewById(R.id.add_to_list_name);
		holder.imageView = (KwImageView) convertView
				.findViewById(R.id.add_to_list_selected);
		holder.relativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.add_to_list_root);
		convertView.setTag(holder);
		return convertView;
	}

	static class AddToPlayListHolder {
		TextView textView;
		KwImageView imageView;
		RelativeLayout relativeLayout;
	}

}
