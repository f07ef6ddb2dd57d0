/*
 * Caches the image, title and count views of one competition row, so a recycled row is rebound
 * without findViewById.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CompetitionViewHolder2 {
	final CompetitionAdapter2 adapter;
	ImageView image;
	TextView title;
	TextView num;
	CompetitionViewHolder2(CompetitionAdapter2 competitionadapter){
		this.adapter = competitionadapter;
	}
}
