/*
 * Turns each player position update into the elapsed-time label, the progress-bar value and the
 * score tracker's position.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.d.player.PositionListener;
import cn.zenrevik.sing.util.TimeFormat;

class SingProgressListener implements PositionListener {
    final KSingSingFragment fragment;

    SingProgressListener(KSingSingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPosition(long position) {
        // The fragment's timer is started once the position reaches or passes the total duration.
        if (position >= this.fragment.totalDuration) {
            this.fragment.startTimer();
        }
        this.fragment.recordTimeView.setText(TimeFormat.formatDuration(position));
        // Scales the position into the bar's range. For example, max 1000 with position 30000 of
        // 120000 gives 250.
        this.fragment.singProgressBar.setProgress((int) (((float) this.fragment.singProgressBar.getMax()) * position / this.fragment.totalDuration));
        if (this.fragment.scoreTracker != null) {
            this.fragment.scoreTracker.updatePosition(position);
        }
    }
}
