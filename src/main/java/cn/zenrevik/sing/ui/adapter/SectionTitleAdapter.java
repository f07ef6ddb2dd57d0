/*
 * Renders a section header row: a label, an optional more text, two dividers and an alternate
 * empty view, styled by the type given at construction. getView inflates the layout once per
 * recycled view and keeps a SectionTitleHolder in the tag. bindTitle first resets every view it
 * may change, since a recycled row may carry another type's state, then applies the per-type
 * layout and click wiring. All taps go to one SectionTitleClickListener, which dispatches on the
 * same type.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingSecTitleSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

public class SectionTitleAdapter extends SectionItem {

	/**
	 * Chooses the layout in bindTitle and the tap action in SectionTitleClickListener.
	 */
	int type;

	public SectionTitleAdapter(KSingSecTitleSection section, int index,
			BaseSectionAdapter baseSectionAdapter, int type) {
		super(section, index, baseSectionAdapter);
		this.type = type;
	}

	/**
	 * Sets the view's layout width, either a pixel size or a LayoutParams constant such as
	 * WRAP_CONTENT, and reapplies the params so the new width is used on the next layout pass.
	 */
	private void setWidth(View view,int width){
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = width;
			if (layoutParams != null) {
				view.setLayoutParams(layoutParams);
			}
		}
	}
	
	private void bindTitle(SectionTitleHolder holder, int position) {
		KSingSecTitleSection item = (KSingSecTitleSection) getItem(position);
		// Restores the defaults that type 4 changes (a 10 dip top margin, wrap width, start
		// gravity, 18 sp text) before the switch, so a recycled row never keeps type 4 styling.
		setTopMargin(holder.contentLayout, DensityUtils.dipToPx(10f));
		
		holder.labelView.setText(item.getLable());
		setWidth(holder.labelView, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.labelView.setGravity(android.view.Gravity.START);
		holder.labelView.setTextSize(18f);
		holder.moreView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(item.getMore())) {
			holder.moreView.setText("");
		} else {
			holder.moreView.setText(item.getMore());
		}
		// Both listeners are cleared up front; only the cases below that want taps set them again.
		holder.moreView.setOnClickListener(null);
		holder.contentLayout.setOnClickListener(null);
		// Types 1, 2, 7, 9 and 10 act like 5, 6 and 11: the more text and taps appear only when
		// the item has a more text. Type 3 hides the more text but keeps the row tappable. Type 4
		// centres a full-width 16 sp label with no top margin. Type 8 shows only the empty view,
		// and any other type keeps the defaults set above.
		switch (type) {
		case 1:
		case 2:
		case 7:
		case 9:
		case 10:
			holder.contentEmpty.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			
			holder.bottomDivider.setVisibility(View.GONE);
			holder.topDivider.setVisibility(View.GONE);
			if (TextUtils.isEmpty(item.getMore())) {
				holder.moreView.setVisibility(View.GONE);
			} else {
				holder.moreView.setVisibility(View.VISIBLE);
				holder.moreView.setText(item.getMore());
				holder.moreView.setOnClickListener(clickListener);
				holder.contentLayout.setOnClickListener(clickListener);
			}
			break;
		case 3:
			holder.contentEmpty.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			
			holder.bottomDivider.setVisibility(View.GONE);
			holder.topDivider.setVisibility(View.GONE);

			holder.moreView.setVisibility(View.GONE);
			holder.contentLayout.setOnClickListener(clickListener);
			break;
		case 4:
			holder.labelView.setTextSize(16f);
			holder.contentEmpty.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.bottomDivider.setVisibility(View.GONE);
			holder.topDivider.setVisibility(View.GONE);
			holder.moreView.setVisibility(View.GONE);
			setWidth(holder.labelView,LinearLayout.LayoutParams.MATCH_PARENT);
			holder.labelView.setGravity(android.view.Gravity.CENTER);
			holder.contentLayout.setOnClickListener(clickListener);
			setTopMargin(holder.contentLayout, 0);
			break;
		case 5:
		case 6:
		case 11:
			holder.contentEmpty.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			
			holder.bottomDivider.setVisibility(View.GONE);
			holder.topDivider.setVisibility(View.GONE);
			if (TextUtils.isEmpty(item.getMore())) {
				holder.moreView.setVisibility(View.GONE);
			} else {
				holder.moreView.setVisibility(View.VISIBLE);
				holder.moreView.setText(item.getMore());
				holder.moreView.setOnClickListener(clickListener);
				holder.contentLayout.setOnClickListener(clickListener);
			}
			break;
		case 8:
			holder.contentEmpty.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.GONE);
			holder.topDivider.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the top margin and zeroes the other three margins, but only for RelativeLayout or
	 * LinearLayout params; other non-null params are left unchanged but still reapplied.
	 */
	private void setTopMargin(View view,int margin){
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) layoutParams;
				relativeLayout.setMargins(0,margin, 0, 0);
			}else if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) layoutParams;
				linearLayout.setMargins(0, margin, 0, 0);
			}
			if (layoutParams != null) {
				view.setLayoutParams(layoutParams);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionTitleHolder holder = null;

		if (convertView == null) {
			holder = new SectionTitleHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Child views are looked up once here; on reuse the tagged holder supplies them.
			convertView = inflater.inflate(R.layout.ksing_online_title, null);
			holder.contentEmpty = convertView.findViewById(R.id.content_empty);
			holder.labelView = (TextView) convertView.findViewById(R.id.pan_square_lable_textview);
			holder.moreView = (TextView) convertView.findViewById(R.id.pan_square_more_textview);
			holder.contentLayout = convertView.findViewById(R.id.content_layout);
			holder.bottomDivider = convertView.findViewById(R.id.divid_bottom);
			holder.topDivider = convertView.findViewById(R.id.divid_top);
			convertView.setTag(holder);
		} else {
			holder = (SectionTitleHolder) convertView.getTag();
		}

		bindTitle(holder, position);
		return convertView;
	}

	private View.OnClickListener clickListener = new SectionTitleClickListener(this);

}
