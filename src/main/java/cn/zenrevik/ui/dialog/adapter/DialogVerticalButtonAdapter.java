/*
 * Supplies a ListView with one centred, black, 48dp-high text row per DialogButtonInfo. Each row
 * carries its button's name, tag and click listener, so a tap hands the listener a row whose tag
 * identifies the button. A TextView passed back by the list is reused, and styling is set only on
 * rows built new.
 */
package cn.zenrevik.ui.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of a dialog stacked vertically, one row each. A tap runs the button's listener
 * with the row, whose tag is the button's tag.
 */
public class DialogVerticalButtonAdapter extends BaseAdapter {

    /**
     * Never null: a null list becomes an empty one, so getCount returns 0 instead of failing. The
     * list is stored as given, so the caller's later changes show after notifyDataSetChanged.
     */
    private final List<DialogButtonInfo> mData;
    /**
     * May be null; getView then uses the parent's context.
     */
    private Context mContext;

    public DialogVerticalButtonAdapter(List<DialogButtonInfo> data) {
        this(data, null);
    }

    public DialogVerticalButtonAdapter(List<DialogButtonInfo> data, Context context) {
        mData = data != null ? data : new ArrayList<DialogButtonInfo>();
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DialogButtonInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = mContext != null ? mContext : parent.getContext();
        TextView button;
        // A reused row already has its gravity, colour, size and height, so only the text, tag and
        // listener are replaced below.
        if (convertView instanceof TextView) {
            button = (TextView) convertView;
        } else {
            button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.BLACK);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // 48dp in pixels for this screen; at density 2.0 the row is 96px high.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        final DialogButtonInfo info = getItem(position);
        button.setText(info.name);
        // Tag and listener are set on every bind, so a reused row never keeps the previous
        // button's listener.
        button.setTag(info.tag);
        button.setOnClickListener(info.listener);
        return button;
    }
}
