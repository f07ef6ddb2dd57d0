/*
 * Checks on a background thread which of a song's finished files are already on disk, then asks
 * the owning SongDownloader to fetch only what is missing.
 */
package cn.zenrevik.sing.ui.media;

import java.io.File;

class DownloadChecker extends Thread {
	final SongDownloader owner;

	DownloadChecker(SongDownloader downloader) {
		owner = downloader;
	}

	@Override
	public void run() {
		String rid = String.valueOf(this.owner.accompany.getRid());
		File accompanyFile = this.owner.storage.accompanimentFile(rid);
		File originalFile = this.owner.storage.musicFile(rid);
		File lyricFile = this.owner.storage.findLyricsFile(rid);
		// Neither audio file on disk means download(0) for both tracks. If one exists, the other
		// is fetched first, then lyrics. With everything present, nothing is started.
		if (accompanyFile.exists() || originalFile.exists()) {
			if (!accompanyFile.exists()) {
				this.owner.download(1);
				return;
			} else if (!originalFile.exists()) {
				this.owner.download(2);
				return;
			} else if (lyricFile == null || !lyricFile.exists()) {
				this.owner.download(3);
				return;
			} else {
				return;
			}
		}
		this.owner.download(0);
	}
}
