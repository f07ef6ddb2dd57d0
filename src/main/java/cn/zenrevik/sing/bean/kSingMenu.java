package cn.zenrevik.sing.bean;

import android.graphics.drawable.Drawable;
import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * One entry of the karaoke home menu grid: its icon and name.
 */
public class kSingMenu extends KSingInfo {
	private Drawable drawable;
	private String name;

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
