/*
 * Caches a section row's label and "more" text views.
 */
package cn.zenrevik.ui.online.adapter;

import android.widget.TextView;

final class SectionViewHolder {
	TextView lableTextView;
	TextView moreTextView;
}
