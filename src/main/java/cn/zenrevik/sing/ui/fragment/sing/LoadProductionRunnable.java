/*
 * Loads the lyrics for the fragment's ridString into its lyricData field. If an exception occurs,
 * lyricData keeps its previous value; an OutOfMemoryError only requests garbage collection.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.data.lyric.loader.LyricLoader;

class LoadProductionRunnable implements Runnable {
	final KSingProcessedFragment fragment;
	LoadProductionRunnable(KSingProcessedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		LyricLoader loader = new LyricLoader();
		try {
			fragment.lyricData = loader.load(fragment.ridString);
		} catch (Exception e) {
			e.printStackTrace();
		} catch(OutOfMemoryError  e) {
			System.gc();
		}
	}
}
