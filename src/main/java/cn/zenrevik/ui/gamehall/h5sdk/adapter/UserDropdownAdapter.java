/*
 * Feeds a dropdown of saved usernames. Each row shows one String from mUserList. Tapping a row
 * copies that name into the ClearEditText and closes the PopupWindow. Rows are recycled by storing
 * their TextView in the view tag.
 */
package cn.zenrevik.ui.gamehall.h5sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.gamehall.h5sdk.view.ClearEditText;

import java.util.List;

/**
 * 用户Listview 下拉Adapter
 *
 */
public class UserDropdownAdapter extends BaseAdapter {

    private Context mContext;
    private List mUserList;
    ClearEditText mEditText;
    PopupWindow mPopupWindow;

    public UserDropdownAdapter(Context context, List userList, ClearEditText v, PopupWindow popup) {
        mContext = context;
        mUserList = userList;
        mEditText = v;
        mPopupWindow = popup;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a bad position instead of throwing. Example: with 3
        // items, position 5 gives null.
        Object object = null;
        try {
            object = mUserList.get(position);
        } catch (NullPointerException e) {
            ;
        } catch (IndexOutOfBoundsException e) {
            ;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView tv;
        if (convertView == null) {
            // Inflating with a null parent drops the item root's layout params, which is the case
            // the InflateParams suppression covers.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_h5sdk_user_dropdown_item, null);
            tv = (TextView) convertView.findViewById(R.id.game_h5sdk_user_dropdown_item);
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }

        // Items must be Strings. Unlike getItem, a bad position throws here.
        final String username = (String)mUserList.get(position);
        tv.setText(username);
        // The listener is reset on every bind, so a recycled row copies the name it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditText.setText(username);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        return convertView;
    }

}
