/*
 * Turns player position updates into progress bar and lyric line updates on the processed
 * fragment, doing nothing while it has no player.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.d.player.PositionListener;
import cn.zenrevik.sing.utils.lyric.Sentence;

class ProcessedProgressListener implements PositionListener {
	final KSingProcessedFragment fragment;
	ProcessedProgressListener(KSingProcessedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPosition(long newPosition) {
		if (fragment.player != null) {
			// Percent of duration: for example, 30000 of 120000 gives 25. The bar is redrawn at
			// most once per 100 ms, using the shared startTime field.
			fragment.progressValue = (int) (newPosition * 100 / fragment.duration);
			if (System.currentTimeMillis() - fragment.startTime > 100) {
				fragment.startTime = System.currentTimeMillis();
				fragment.progressBar.setProgress(fragment.progressValue);
			}

			// Lyrics stay untouched until the loader fills lyricData, and a position with no
			// matching line blanks the text.
			if (fragment.lyricData != null) {
				Sentence sentence = fragment.lrcCache.findLine(newPosition, fragment.lyricData, 1);
				if (sentence != null && sentence.getContent() != null) {
					fragment.lrcView.setText(sentence.getContent());
				} else {
					fragment.lrcView.setText("");
				}
			}
		}
	}
}
