/*
 * Holds the child views of one hottest-works row so getView can refill a recycled row without
 * looking them up again.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HottestWorksViewHolder {

	final HottestWorksAdapter adapter;
	TextView rankText; //排序
	RelativeLayout itemLayout; //每项的可点击区域
	TextView playCountText; //播放次数
	TextView workNameText; //作品名
	TextView artistText; //歌手
	/**
	 * Filled from the work's user image.
	 */
	ImageView coverImage;
	View divider; //分隔线

	HottestWorksViewHolder(HottestWorksAdapter adapter) {
		this.adapter = adapter;
	}
}
