/*
 * Caches the name text of one category row for reuse when the row is recycled.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.TextView;

class RemoteMusicListViewHolder {

	final RemoteMusicListAdapter adapter;
	TextView nameText;

	RemoteMusicListViewHolder(RemoteMusicListAdapter adapter) {
		this.adapter = adapter;
	}
}
