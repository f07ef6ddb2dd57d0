/*
 * Lists bundle apps as rows with a checkbox, a title and a description. Rows are cached through a
 * view holder kept in each view's tag. Toggling a checkbox writes straight into the item's
 * isSelected, so the list given to the constructor carries the user's choices.
 */
package cn.zenrevik.ui.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.bundleapp.BundleAppItem;

import java.util.List;

public class BundleAdapter extends BaseAdapter{
	
	/**
	 * Untyped list whose elements are cast to BundleAppItem in getView.
	 */
	private List bundleItems = null;
	public BundleAdapter(List list) {
		bundleItems = list;
	}

    @Override
    public int getCount() {
        return bundleItems == null ? 0 : bundleItems.size();
    }

    /**
     * Returns null instead of throwing when the list is null or the position is out of range.
     */
    @Override
    public Object getItem(int position) {
        try {
            return bundleItems.get(position);
        } catch(NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder = null;
        // New rows inflate the layout and cache their child views in a Holder. Recycled rows reuse
        // the Holder from their tag.
        if (convertView == null) {
            holder=new Holder();
            convertView = View.inflate(parent.getContext(),R.layout.guide_fragment_bundle_item, null);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.bind_check_btn);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.bind_text_item);
            holder.mDescribeView = (TextView) convertView.findViewById(R.id.bind_message_item);
            convertView.setTag(holder);
        } else {
            holder=(Holder) convertView.getTag();
        }

        final BundleAppItem item = (BundleAppItem) getItem(position);

        // A null item yields a null row view.
        if (item == null) {
            view = null;
        } else {
            holder.mTitleView.setText(item.title);
            if (item.describe != null) {
                // Turns literal backslash-n sequences into real line breaks, so "a\\nb" is shown
                // on two lines.
                holder.mDescribeView.setText(item.describe.replace("\\n", "\n"));
            } else {
                holder.mDescribeView.setText(item.describe);
            }
            // The old listener is removed before setChecked, so a recycled row does not write this
            // item's state into the item it showed before.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            holder.mCheckBox.setChecked(item.isSelected);
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                             boolean isChecked) {
                    item.isSelected = isChecked;
                }
            });

            view = convertView;
        }
        return view;
    }

    public class Holder {
        public CheckBox mCheckBox;
        public TextView mTitleView;
        public TextView mDescribeView;
    }
}
