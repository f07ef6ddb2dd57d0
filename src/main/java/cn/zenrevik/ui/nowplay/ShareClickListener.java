/*
 * On a share click, captures the current MV's id, name and artist and hands a ShareFetchTask to
 * TaskExecutor to fetch the share link.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;

import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;

class ShareClickListener implements View.OnClickListener {
	final MVFragment$ViewHolder holder;

	ShareClickListener(MVFragment$ViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// With no MV loaded, the click shares nothing.
		if (holder.fragment.mvMusic != null) {
			long id = holder.fragment.mvMusic.rid;
			String title = holder.fragment.mvMusic.name;
			String artist = holder.fragment.mvMusic.artist;
			TaskExecutor.runThread(ThreadType.IMMEDIATELY, new ShareFetchTask(this, id, title, artist));
		}
	}

}
