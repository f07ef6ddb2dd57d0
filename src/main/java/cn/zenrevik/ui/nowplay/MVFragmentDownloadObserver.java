/*
 * Keeps the download button in step with download tasks for the MV on screen. A state change is
 * shown only if the task has the same rid as the fragment's MV. Its download quality ordinal must
 * also be at least that of the quality matching the playing one. List changes re-check the button
 * from scratch, and progress updates are ignored.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.observer2.DownloadTaskObserver;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.service.DownloadProxy;

class MVFragmentDownloadObserver implements DownloadTaskObserver {

	final MVFragment fragment;

	MVFragmentDownloadObserver(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void IDownloadObserver_OnStateChanged(DownloadTask task) {

		if (task != null && task.music != null && fragment.mvMusic != null) {
			DownloadProxy.Quality curentQuality = task.music.downQuality;

			// Any value other than exactly "MP4", including null, selects Q_MV_LOW.
			DownloadProxy.Quality downloadQuality = "MP4"
					.equals(fragment.mvQuality) ? DownloadProxy.Quality.Q_MV_HIGH
					: DownloadProxy.Quality.Q_MV_LOW;

			if (task.music.rid == fragment.mvMusic.rid
					&& (curentQuality.ordinal() >= downloadQuality.ordinal())) {

				switch (task.state) {
				case Downloading:
					fragment.viewHolder.updateDownloadStart(false);
					break;
				case Failed:
					fragment.showToast("下载失败");
					fragment.viewHolder.setDownloadFailed(0);
					break;
				case Finished:
					fragment.viewHolder.setDownBtnDowned();
					break;
				case Paused:
					fragment.viewHolder.resetDownBtn();
					break;
				case Preparing:
					fragment.viewHolder.updateDownloadStart(true);
					break;
				case Waiting:
					fragment.viewHolder.updateDownloadStart(false);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void IDownloadObserver_OnListChanged(int what) {
		fragment.viewHolder.checkDownBtnState();
	}

	@Override
	public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

	}

}
