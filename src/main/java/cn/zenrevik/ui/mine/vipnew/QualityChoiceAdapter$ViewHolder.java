package cn.zenrevik.ui.mine.vipnew;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;

/**
 * Child views of one item_quality_choise row, kept in the row's tag.
 */
class QualityChoiceAdapter$ViewHolder {
		TextView mTvName;
		TextView mTvSize;
		ImageView mImgVivotag;
		KwImageView mImgChecked;
	}
