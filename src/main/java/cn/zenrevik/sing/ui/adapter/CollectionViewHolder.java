/*
 * Row holder for the production collection list: bindViews looks up the row's child views once
 * when a row is inflated, and bindData fills them from a production each time the row is shown,
 * loading the cover through the owning adapter's image loader.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.sing.bean.KSingProduction;

class CollectionViewHolder {

	final ProductionCollectionAdapter owner;
	ImageView faceImage;
	TextView nameText;
	TextView authorText;
	/**
	 * Left to the adapter to show or hide; bindData does not touch it.
	 */
	View divider;

	CollectionViewHolder(ProductionCollectionAdapter owner) {
		this.owner = owner;
	}

	public void bindViews(View convertView) {
		faceImage = (ImageView) convertView.findViewById(R.id.face);
		nameText = (TextView) convertView.findViewById(R.id.product_name);
		authorText = (TextView) convertView.findViewById(R.id.author_name);
		divider = convertView.findViewById(R.id.divider);
	}

	public void bindData(KSingProduction production) {
		// The square default picture is passed as the display option for the cover.
		owner.imageLoader.displayImage(production.getWorkPic(), faceImage, DisplayOptions.create(R.drawable.square_default_pic));
		nameText.setText(production.getTitle());
		authorText.setText(production.getUname());
	}
}
