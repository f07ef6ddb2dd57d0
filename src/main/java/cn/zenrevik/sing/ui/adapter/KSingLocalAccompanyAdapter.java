/*
 * Lists accompaniment tracks with their name, artist and formatted file size, and each row has a
 * button labelled 演唱 that plays or downloads the track through SingUtils. The list comes from the
 * constructor and can be swapped by setAccompanies, which ignores null and does not notify. The
 * context must be an Activity, since the button handler casts it.
 */
package cn.zenrevik.sing.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TextFormat;

import java.util.List;

public class KSingLocalAccompanyAdapter extends BaseAdapter {
	private Context mContext;
	private List<KSingAccompany> mAccompanies;
	private String mPsrc;

	public KSingLocalAccompanyAdapter(String psrc, Context context, List<KSingAccompany> accompanies) {
		mPsrc = psrc;
		mContext = context;
		mAccompanies = accompanies;
	}

	/**
	 * Returns the live list reference, so changes made by the caller show up in this adapter's
	 * rows.
	 */
	public List<KSingAccompany> getAccompanies() {
		return mAccompanies;
	}

	@Override
	public int getCount() {
		return mAccompanies.size();
	}

	@Override
	public KSingAccompany getItem(int position) {
		return mAccompanies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ksing_accompany_adapter, null);
			holder = new Holder();
			holder.titleTextView = (TextView) convertView.findViewById(R.id.ksing_item_title);
			holder.descTextView = (TextView) convertView.findViewById(R.id.ksing_item_desc);
			holder.playTextView = (TextView) convertView.findViewById(R.id.ksing_item_btn);
			holder.line = convertView.findViewById(R.id.ksing_item_divider);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final KSingAccompany item = getItem(position);

		// Hides the divider only on the last row. The else branch restores it for views recycled
		// from an earlier last row.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		holder.titleTextView.setText(item.getName());
		// The size is formatted by TextFormat and joined after the artist with a hyphen, giving
		// artist-size.
		String size = TextFormat.formatSize(item.getMusicSize());
		holder.descTextView.setText(item.getArtist() + "-" + size);
		holder.playTextView.setText("演唱");
		// The listener captures the final item of this bind, so a recycled row's button always
		// acts on the track now shown. The context is cast to Activity only when the button is
		// tapped.
		holder.playTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SingUtils.playOrDownloadAccompany(item, (Activity) mContext);
			}
		});
		return convertView;
	}

	/**
	 * A null argument keeps the current list. The caller must call notifyDataSetChanged for the
	 * rows to update.
	 */
	public void setAccompanies(List<KSingAccompany> accompanies) {
		if (accompanies != null) {
			mAccompanies = accompanies;
		}
	}

	class Holder {
		TextView titleTextView;
		TextView descTextView;
		TextView playTextView;
		View line;
	}
}
