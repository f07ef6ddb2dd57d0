/*
 * Drives the now-playing progress bar: while the user drags, it shows the time under the thumb and
 * the total duration as mm:ss. On release it seeks to the matching position in milliseconds. It
 * also raises the controller's bdragingseekbar flag from touch start to touch stop.
 */
package cn.zenrevik.ui.nowplay;

import android.widget.SeekBar;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;

import java.util.Locale;

class NowPlayController$6 implements SeekBar.OnSeekBarChangeListener {
    final NowPlayController controller;

    NowPlayController$6(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags on the progress bar update the labels, and only while the controller has
        // a parent fragment.
        if (this.controller.parentFragment != null && seekBar != null && seekBar.getId() == R.id.Nowplay_Progress && fromUser) {
            int duration = UserManager.getPlayControl().getDuration();
            // progress runs from 0 to 1000 over the whole duration
            int medie_position = (int) (progress * 1.0 / 1000.0 * duration);
            // Times are in milliseconds. With a duration of 240000 and progress 250, the position
            // is 60000, so the start label reads 01:00 and the end label 04:00.
            int presec = medie_position / 1000 % 60;
            int premin = medie_position / 60000;
            int durationSec = (duration / 1000) % 60;
            int durationMin = (duration / 1000) / 60;
            this.controller.viewHolder.starttimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", new Object[]{Integer.valueOf(premin), Integer.valueOf(presec)}));
            this.controller.viewHolder.endtimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", new Object[]{Integer.valueOf(durationMin), Integer.valueOf(durationSec)}));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.Nowplay_Progress) {
            this.controller.bdragingseekbar = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.Nowplay_Progress) {
            int duration = UserManager.getPlayControl().getDuration();
            // With a zero duration no seek is made, but the drag flag is still cleared.
            if (duration != 0) {
                UserManager.getPlayControl().seek((int) (seekBar.getProgress() * 1.0 / 1000.0 * duration));
            }
            // The flag is cleared after the seek, so it stays set until the new position has been
            // requested.
            this.controller.bdragingseekbar = false;
        }
    }
}
