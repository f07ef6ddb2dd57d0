/*
 * Caches a section header's empty view, content layout, label, more text and both dividers.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.TextView;

class SectionTitleHolder {
	public View contentEmpty;
	public View contentLayout;
	public TextView labelView;
	public TextView moreView;
	public View topDivider;
	public View bottomDivider;
}
