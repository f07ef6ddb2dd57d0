package cn.zenrevik.base.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The ImageView list items show loaded pictures in. */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
