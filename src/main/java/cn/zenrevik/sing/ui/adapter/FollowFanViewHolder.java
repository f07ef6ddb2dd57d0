/*
 * Holds one follow/fan row's views. bindViews looks them up once after inflation, and bindFan
 * fills them for each fan, reading the owning adapter's imageLoader and context.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.ui.room.CircleImageView;
import cn.zenrevik.sing.bean.KSingFollowFan;

class FollowFanViewHolder {
	final FollowFanAdapter adapter;
	CircleImageView headerImage;
	TextView nameText;
	RecyclingImageView genderImage;
	View divider;
	FollowFanViewHolder(FollowFanAdapter adapter) {
		this.adapter = adapter;
	}

	public void bindViews(View convertView) {
		headerImage = (CircleImageView) convertView.findViewById(R.id.header);
		genderImage = (RecyclingImageView) convertView.findViewById(R.id.gender);
		nameText = (TextView) convertView.findViewById(R.id.name);

		divider = convertView.findViewById(R.id.divider);
	}

	public void bindFan(KSingFollowFan fan) {
		adapter.imageLoader.displayImage(fan.getPic(), headerImage, DisplayOptions.createListImageOptions(R.drawable.artist_list_default));
		// Shows the nickname, or falls back to the plain name when the nickname is null or empty.
		if(TextUtils.isEmpty(fan.getNickname())){
			nameText.setText(fan.getName());
		}else{
			nameText.setText(fan.getNickname());
		}
		
		// Gender 1 shows ksing_boy and gender 2 shows ksing_girl. Any other value clears the icon
		// so a recycled row drops the previous one.
		if (fan.getGender() == 1) {
			genderImage.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.ksing_boy));
		}else if(fan.getGender() == 2){
			genderImage.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.ksing_girl));
		}else{
			genderImage.setImageDrawable(null);
		}
	}
}
