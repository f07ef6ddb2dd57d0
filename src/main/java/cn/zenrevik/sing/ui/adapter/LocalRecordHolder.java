/*
 * Caches a recording row's views. playLayout and lineView form the inline player, and the playback
 * listeners update the seek bar, remaining time and play button.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwSeekBar;

class LocalRecordHolder {

	TextView titleView;
	View dividerView;
	View lineView;
	TextView descView;
	TextView shareButton;
	TextView timeView;
	RelativeLayout playLayout;
	KwSeekBar seekBar;
	TextView totalTimeView;
	Button playButton;
}
