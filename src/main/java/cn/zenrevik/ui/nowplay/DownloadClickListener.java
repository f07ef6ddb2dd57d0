/*
 * Starts an MV download when the download button is clicked, but only while the fragment's
 * download status is 0 and no quality change is in progress.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;

import cn.zenrevik.base.utils.EventStatistics;

class DownloadClickListener implements View.OnClickListener {
	final MVFragment$ViewHolder holder;

	DownloadClickListener(MVFragment$ViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.fragment.mDownloadStatus == 0
				&& !holder.fragment.bChangingQuality) {
			EventStatistics.onMvDownloadClick(holder.fragment.getActivity());
			MVController.downloadMv(holder.fragment.mvMusic, null);
		}
	}
}
