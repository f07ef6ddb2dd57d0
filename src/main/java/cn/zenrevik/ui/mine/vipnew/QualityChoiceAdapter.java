/*
 * Fills each list row from a QualityCheckItem: its name, a size line hidden when empty, a vendor
 * tag image, and a check mark shown only for the selected quality. getView reuses a recycled row
 * only when it carries a ViewHolder tag; otherwise it inflates a new row and caches its views in a
 * holder built by initHolderView, so the findViewById lookups run once per row.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.mine.adapter.ArrayListAdapter;

public class QualityChoiceAdapter extends ArrayListAdapter {
	
	public QualityChoiceAdapter(Activity context) {
		super(context);
	}
	
	/**
	 * Given no view, this returns null after a failed assertion; getView then skips binding and
	 * returns the row unfilled.
	 */
	private ViewHolder initHolderView(View view) {
		ViewHolder holder = null;
		if (view == null) {
			KwDebug.classicAssert(false, "不能为空");
		} else {
			holder =new ViewHolder();
			holder.mTvName = (TextView) view.findViewById(R.id.item_quailty_name);
			holder.mTvSize = (TextView) view.findViewById(R.id.item_quailty_size);
			holder.mImgVivotag = (ImageView) view.findViewById(R.id.img_vivo_tag);
			holder.mImgChecked = (KwImageView) view.findViewById(R.id.img_choise_tag);
		}
		return holder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		ViewHolder holder = null;
		
		// A recycled view without a tag cannot supply a holder, so it is treated like a missing
		// one and a new row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			view = mContext.getLayoutInflater().inflate(R.layout.item_quality_choise, null);
			holder = initHolderView(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(holder != null) {
			// Every entry must be a QualityCheckItem, since any other type fails this cast.
			final QualityCheckItem item = (QualityCheckItem) this.getItem(position);
			if(item != null) {
				holder.mTvName.setText(item.mName);
				
				// TextUtils.isEmpty is true for both null and "", and either hides the size line
				// so the row keeps no space for it.
				if (TextUtils.isEmpty(item.mSize)) {
					holder.mTvSize.setVisibility(View.GONE);
				} else {
					holder.mTvSize.setVisibility(View.VISIBLE);
					holder.mTvSize.setText(item.mSize);
				}
				
				// Each flag sets visibility in both directions because a recycled row still shows
				// the previous item's state.
				if(item.isShowVivo) {
					holder.mImgVivotag.setImageResource(R.drawable.vivo_recommend);
					holder.mImgVivotag.setVisibility(View.VISIBLE);
				} else {
					holder.mImgVivotag.setVisibility(View.GONE);
				}
				
				if(item.isChecked) {
				    holder.mImgChecked.setVisibility(View.VISIBLE);
				    holder.mImgChecked.setStatusImage("add_click",mContext);
				}else {
				    holder.mImgChecked.setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
	}

	static class ViewHolder {
		TextView mTvName;
		TextView mTvSize;
		ImageView mImgVivotag;
		KwImageView mImgChecked;
	}
}
