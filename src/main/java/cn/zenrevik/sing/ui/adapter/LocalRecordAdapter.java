/*
 * Lists locally stored recordings and runs an inline player for at most one expanded row. A row
 * tap sets playingPosition and calls playLocalFile, and the following notifyDataSetChanged makes
 * getView show the play layout only on that row. One LocalPlayer is shared by every row, and each
 * playLocalFile call replaces its state and position listeners so only the row just started gets
 * progress and button updates. seekProgress carries the last reported percentage from
 * PlaybackProgressListener to PlaybackSeekListener. The share button leads to playRecord, which
 * checks the network before the upload or login step.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwSeekBar;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.d.player.LocalPlayer;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TimeFormat;

import java.util.List;

public class LocalRecordAdapter extends BaseAdapter {
	private Context context;
	private List records;
	/**
	 * Package-private so the row, button and seek listeners can pause, start and seek it directly.
	 */
	LocalPlayer player;
	/**
	 * Index of the expanded row, or -1 when none. LocalRecordClickListener sets it, and
	 * playLocalFile resets it whenever preparing or starting fails.
	 */
	public int playingPosition = -1;
	/**
	 * Last progress as a percentage of the duration, written by PlaybackProgressListener.
	 * PlaybackSeekListener snaps the bar back to it when the player isn't playing.
	 */
	int seekProgress;

	public LocalRecordAdapter(String source, Context context, List records,
			LocalPlayer player) {
		super();
		this.context = context;
		this.records = records;
		this.player = player;
	}

	void playRecord(KSingLocalRecord record) {
		// Upload and login both go through UploadConnectListener, which is passed to
		// SingUtils.checkNetworkThen with the main activity rather than called here.
		UploadConnectListener loginListener = new UploadConnectListener(this,
				record);
		SingUtils.checkNetworkThen(MainActivity.getInstance(), loginListener);
	}

	public KSingLocalRecord getRecord(int position) {
		return (KSingLocalRecord) records.get(position);
	}
	
	public String formatDuration(long duration) {
        StringBuilder builder = new StringBuilder();
        // Whole seconds are truncated, so 45000 gives "45秒". From one minute up, minutes are
        // added, so 135000 gives 2 minutes and 15 seconds, "2分15秒".
        if (duration < 60000) {
            builder.append(duration / 1000 + "秒");
        } else if (duration < 60 * 60000) {
            builder.append(duration / 1000 / 60 + "分" + duration % 60000
                    / 1000 + "秒");
        }
        return builder.toString();
    }

	public List getRecords() {
		return records;
	}

	public void playLocalFile(String uri, LocalRecordHolder holder, long duration) {
		// Listeners are swapped before prepare and start so that state and position events from
		// this playback reach this row's holder and not a previously bound one.
		player.setStateListener(new PlaybackStateListener(this, holder));
		player.setPositionListener(new PlaybackProgressListener(this, holder,
				duration));
		// An ongoing playback is paused before the new file is prepared.
		if (player.isPlaying()) {
			player.pause();
		}

		int state = player.prepare(uri);
		// A prepare result of -3 gets its own message. Like the other failure paths, it clears
		// playingPosition and collapses the row's player, and LocalRecordClickListener's refresh
		// afterwards keeps it collapsed.
		if (state == -3) {
			playingPosition = -1;
			ToastUtils2.show("本地文件已被删除");
			holder.playLayout.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);
			return;
		}

		// Only a zero prepare result leads to start. A nonzero start result, or any other prepare
		// result, shows the general failure message and collapses the row.
		if (state == 0) {
			int playState = player.start();
			if (playState != 0) {
				playingPosition = -1;
				ToastUtils2.show("播放失败");
				holder.playLayout.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
			}
		} else {
			playingPosition = -1;
			ToastUtils2.show("播放失败");
			holder.playLayout.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);
		}
	}

	public void setRecords(List records) {
		if (records != null) {
			this.records = records;
		}
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LocalRecordHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new LocalRecordHolder();
			convertView = inflater.inflate(R.layout.ksing_local_record, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.ksing_item_title);
			holder.descView = (TextView) convertView
					.findViewById(R.id.ksing_item_desc);
			holder.lineView = convertView
					.findViewById(R.id.play_view_line);
			holder.dividerView = convertView
					.findViewById(R.id.ksing_item_divider);
			holder.shareButton = (TextView) convertView
					.findViewById(R.id.ksing_item_btn);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.ksing_item_time);
			holder.playLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_play);
			holder.playButton = (Button) convertView
					.findViewById(R.id.post_processed_play_btn);
			holder.totalTimeView = (TextView) convertView
					.findViewById(R.id.tvPostProcessTotalTime);
			holder.seekBar = (KwSeekBar) convertView
					.findViewById(R.id.post_processed_seekbar);
			convertView.setTag(holder);
		} else {
			holder = (LocalRecordHolder) convertView.getTag();
		}

		// The duration is captured once and handed to the click and seek listeners, which use it
		// for progress and seek arithmetic.
		final KSingLocalRecord record = getRecord(position);
		long duration = record.getDuration();
		// Listeners are rebuilt on every bind so a recycled view acts on its current position,
		// record and holder.
		convertView.setOnClickListener(new LocalRecordClickListener(this,
				position, record, holder, duration));
		convertView
				.setOnLongClickListener(new LocalRecordLongClickListener(this));

		holder.playButton
				.setOnClickListener(new LocalRecordUploadClickListener(this));

		// The last row hides its divider. Others reset it to visible because views are recycled.
		if (position == getCount() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(record.getTitle());
		holder.descView.setText(formatDuration(record.getDuration()) + " "
				+ TimeFormat.formatDateTime(record.getCompoundTime(), true));
		holder.timeView.setText(record.getScore() + "分");
		holder.totalTimeView.setText(formatDuration(record.getDuration()));
		holder.shareButton
				.setOnClickListener(new LocalRecordActionListener(this, record));

		PlaybackSeekListener seekListener = new PlaybackSeekListener(this,
				duration);
		holder.seekBar.setOnSeekBarChangeListener(seekListener);

		// The play layout and line show only on the row matching playingPosition. Every other row,
		// and every row when it is -1, hides them so recycled views don't keep a stale player.
		if (playingPosition != -1) {
			if (position == playingPosition) {
				holder.playLayout.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);
			} else {
				holder.playLayout.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
			}
		} else {
			holder.playLayout.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
