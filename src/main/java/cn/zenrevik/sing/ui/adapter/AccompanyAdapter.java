/*
 * Binds a list of KSingAccompany items to rows that show a title, an artist-and-size line and a
 * button. Clicking the button hands that row's accompaniment and the adapter's context, cast to
 * Activity, to SingUtils.playOrDownloadAccompany. Each row's views are cached in an
 * AccompanyHolder stored as the row view's tag, so recycled rows skip the lookups. The list is
 * held by reference, not copied.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.util.TextFormat;

import java.util.List;

public class AccompanyAdapter extends BaseAdapter {
	Context context;
	/**
	 * Items are cast to KSingAccompany on read, so any other element type fails with
	 * ClassCastException in getAccompany.
	 */
	private List accompanies;
	private String name;

	public AccompanyAdapter(String source, Context context, List accompanies) {
		super();
		this.name = source;
		this.context = context;
		this.accompanies = accompanies;
	}

	public KSingAccompany getAccompany(int postion) {
		return (KSingAccompany) accompanies.get(postion);
	}

	public List getAccompanies() {
		return accompanies;
	}

	/**
	 * A null argument is ignored and the old list kept. No notifyDataSetChanged is called here, so
	 * the caller must call it for the view to refresh.
	 */
	public void setAccompanies(List accompanies) {
		if (accompanies != null) {
			this.accompanies = accompanies;
		}
	}

	@Override
	public int getCount() {
		return accompanies.size();
	}

	@Override
	public Object getItem(int position) {
		return getAccompany(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AccompanyHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ksing_accompany_adapter,
					null);
			holder = new AccompanyHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.ksing_item_title);
			holder.descView = (TextView) convertView
					.findViewById(R.id.ksing_item_desc);
			holder.buttonView = (TextView) convertView
					.findViewById(R.id.ksing_item_btn);
			holder.dividerView = convertView
					.findViewById(R.id.ksing_item_divider);
			convertView.setTag(holder);
		} else {
			holder = (AccompanyHolder) convertView.getTag();
		}

		final KSingAccompany accompany = getAccompany(position);
		// Only the last row hides its divider. Other rows set it visible again because a recycled
		// view may come from a former last row.
		if (position == getCount() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		holder.titleView.setText(accompany.getName());
		String musicSize = TextFormat.formatSize(accompany.getMusicSize());
		holder.descView.setText(accompany.getArtist() + "-" + musicSize);
		holder.buttonView.setText("演唱");
		// A new listener per bind ties the button to this position's item, replacing whatever
		// listener the recycled view carried.
		holder.buttonView.setOnClickListener(new AccompanyClickListener(this,
				accompany));
		return convertView;
	}
}
