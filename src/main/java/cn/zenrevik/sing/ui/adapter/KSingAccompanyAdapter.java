/*
 * Renders one accompaniment entry as a section row: a title, the artist with the formatted file
 * size, a sing button and an optional divider. getView inflates ksing_accompany_adapter for new
 * rows, caches the views in a SectionItemHolder stored as the tag, and rebinds them on reuse.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.util.TextFormat;

public class KSingAccompanyAdapter extends SectionItem {

    /**
     * Fixed at construction; decides whether this entry's divider is shown.
     */
    private boolean hideDivider = false;
    
	public KSingAccompanyAdapter(KSingAccompany item,
			int priority, BaseSectionAdapter adapter,boolean hideDivider) {
		super(item, priority, adapter);
		this.hideDivider = hideDivider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(this.getContext());

		SectionItemHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.ksing_accompany_adapter,
					null);
			holder = new SectionItemHolder(this);
			holder.titleView = (TextView)convertView.findViewById(R.id.ksing_item_title);
			holder.moreView = (TextView)convertView.findViewById(R.id.ksing_item_desc);
			holder.countView = (TextView)convertView.findViewById(R.id.ksing_item_btn);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.ksing_item_layout);
			holder.divider = convertView.findViewById(R.id.ksing_item_divider);
			convertView.setTag(holder);
		} else {
			holder = (SectionItemHolder) convertView.getTag();
		}

		KSingAccompany item = (KSingAccompany) getItem(position);
		holder.titleView.setText(item.getName());
		holder.countView.setText("演唱");
		// Joins the artist and the size as formatted by TextFormat.formatSize, with a hyphen
		// between them.
		holder.moreView.setText(item.getArtist()+"-"+TextFormat.formatSize(item.getMusicSize()));
		// New listeners on each bind carry the current item, so a recycled row acts on the entry
		// it now shows.
		holder.countView.setOnClickListener(new AccompanyButtonListener(this,item));
		holder.layout.setOnClickListener(new AccompanyClickListener3(this, item));

		// Both branches set the visibility, so a reused row never keeps the previous entry's
		// divider state.
		if(hideDivider){
			holder.divider.setVisibility(View.GONE); 
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
