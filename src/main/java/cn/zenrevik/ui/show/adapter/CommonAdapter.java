/*
 * Dropdown adapter that shows one string per row in a single TextView. The type passed to the
 * constructor picks the format: type 0 appends the "元" suffix, and types 1 to 3 show the string as
 * it is.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

public class CommonAdapter extends BaseAdapter {
	
	
	private String [] arr;
	private Context context;
	private int type;

	public CommonAdapter(String [] arr, Context context, int type) {
		super();
		this.arr = arr;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows, so getView is never asked for a position.
		return arr != null ? arr.length : 0;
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
		ValueHold value;
		View view = null;
		// A new row is inflated only when there is no recycled view; its TextView is kept in the
		// tag for reuse.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.simple_dropdown_item, null);
			value = new ValueHold();
			value.num = (TextView)view.findViewById(R.id.item_content);
			view.setTag(value);			
		} else {
			view = convertView;
			value = (ValueHold) convertView.getTag();
		}
		// Any type outside 0 to 3 sets no text, so a recycled row keeps its old text.
		switch (type) {
		case 0:
			value.num.setText(arr[position]+ "元");
			break;
		case 1:
			value.num.setText(arr[position]);
			break;
		case 2:
			value.num.setText(arr[position]);
			break;
		case 3:
			value.num.setText(arr[position]);
		}
		
		return view;
	}
	
	class ValueHold {		
		public TextView num;
	}

}
