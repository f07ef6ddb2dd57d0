/*
 * Renders the user's local recordings as a list whose rows each carry a title, duration, date,
 * score and a publish button. Tapping a row records its position in mLastItemPos, builds the audio
 * path from the record's rid and compound time, and hands it to playLocalRecord;
 * `notifyDataSetChanged` then rebinds every row so only that one shows the seek bar and play
 * button. Each play re-points the player's state and position listeners at the tapped row's
 * holder, and position callbacks keep mSeekProgress, which a drag falls back to while paused.
 * Publishing first checks the network, then the login state, before opening the upload screen.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.StateListener;
import cn.zenrevik.sing.d.player.PositionListener;
import cn.zenrevik.sing.d.player.LocalPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.KwSeekBar;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.bean.KSingUploaderInfo;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TimeFormat;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;

/**
 * List adapter for local recordings. All rows share one LocalPlayer, and at most one row, the one
 * at mLastItemPos, shows its playback panel.
 */
public class KSingLocalRecordAdapter extends BaseAdapter {

	private List<KSingLocalRecord> mRecords;
	private Context mContext;
	private LocalPlayer mSystemPlayer;
	/**
	 * -1 means no panel is open; it is reset to -1 when the open row is tapped again and on every
	 * prepare or start failure in playLocalRecord.
	 */
	public int mLastItemPos = -1;
	/**
	 * Last percentage (0 to 100) written by PositionChangedListener; onStopTrackingTouch restores
	 * it when the player is not playing.
	 */
	private int mSeekProgress;

	public KSingLocalRecordAdapter(String type, Context contex,
			List<KSingLocalRecord> records, LocalPlayer systemPlayer) {
		this.mContext = contex;
		this.mRecords = records;
		this.mSystemPlayer = systemPlayer;
	}

	@Override
	public int getCount() {
		return mRecords.size();
	}

	@Override
	public KSingLocalRecord getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A holder is built only when a new view is inflated and rides on the view's tag, so
		// recycled views skip the findViewById calls.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.ksing_local_record, null);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.ksing_item_title);
			holder.descTextView = (TextView) convertView
					.findViewById(R.id.ksing_item_desc);
			holder.rlPlayLine = convertView
					.findViewById(R.id.play_view_line);
			holder.line = convertView.findViewById(R.id.ksing_item_divider);
			holder.releaseTextView = (TextView) convertView
					.findViewById(R.id.ksing_item_btn);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.ksing_item_time);
			holder.rl_play = (RelativeLayout) convertView
					.findViewById(R.id.rl_play);
			holder.post_processed_play_btn = (Button) convertView
					.findViewById(R.id.post_processed_play_btn);
			holder.tvPostProcessTotalTime = (TextView) convertView
					.findViewById(R.id.tvPostProcessTotalTime);

			holder.seekBar = (KwSeekBar) convertView
					.findViewById(R.id.post_processed_seekbar);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final KSingLocalRecord record = getItem(position);
		// Treated as milliseconds, as Int2Timer and the seek math below assume; it is reused by
		// the seek listener and passed to the position listener.
		final long musicTotal = record.getDuration();
		// Listeners are set again on every bind because a recycled view may now stand for a
		// different position and record.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the open row pauses and collapses it; tapping any other row makes it the
				// open row and starts playing its file.
				if (position == mLastItemPos) {
					if (mSystemPlayer.isPlaying()) {
						mSystemPlayer.pause();
					}
					mLastItemPos = -1;
				} else {

					mLastItemPos = position;
					long rid = record.getRid();
					long ksingTime = record.getCompoundTime();
					AudioFiles fileLogic = new AudioFiles();
					String filePath = fileLogic.composePath(rid
							+ "", ksingTime);

					// The same step the play button takes before start, run here before the file
					// is prepared.
					SingUtils.pauseOrStopPlayback();
					playLocalRecord(filePath, holder, musicTotal);

				}
				// Rebinds all rows so the visibility block at the end of getView applies the new
				// mLastItemPos.
				KSingLocalRecordAdapter.this.notifyDataSetChanged();
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// Only toggles the shared player and never prepares a file; it relies on the row click
		// having prepared one, and it is reachable only while this row's panel is visible.
		holder.post_processed_play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSystemPlayer.isPlaying()) {
					mSystemPlayer.pause();
				} else {
					SingUtils.pauseOrStopPlayback();
					mSystemPlayer.start();
				}
			}
		});

		// The final row hides its divider.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		holder.titleTextView.setText(record.getTitle());
		holder.descTextView.setText(Int2Timer(record.getDuration()) + " "
				+ TimeFormat.formatDateTime(record.getCompoundTime(), true));
		holder.timeTextView.setText(record.getScore() + "分");
		holder.tvPostProcessTotalTime.setText(Int2Timer(record.getDuration()));

		holder.releaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dealPublicProduction(record);
			}
		});

		SeekBar.OnSeekBarChangeListener o = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens only while playing. For example, progress 50 on a 180000 ms
				// record seeks to 90000; when paused, the bar snaps back to mSeekProgress instead.
				if (mSystemPlayer.isPlaying()) {

					// 播放形式
					mSystemPlayer.seekTo((int) Math.ceil(seekBar.getProgress()
							* musicTotal / 100));

				} else {
					seekBar.setProgress(mSeekProgress);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		};

		holder.seekBar.setOnSeekBarChangeListener(o);

		// Exactly one row, the one at mLastItemPos, shows the panel, and none does when it is -1.
		if (mLastItemPos != -1) {

			if (position == mLastItemPos) {
				holder.rl_play.setVisibility(View.VISIBLE);
				holder.rlPlayLine.setVisibility(View.VISIBLE);
			} else {
				holder.rl_play.setVisibility(View.GONE);
				holder.rlPlayLine.setVisibility(View.GONE);
			}
		} else {
			holder.rl_play.setVisibility(View.GONE);
			holder.rlPlayLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Listeners are swapped in before prepare so state and position callbacks update this holder.
	 * A prepare status of -3 shows the deleted-file toast; 0 proceeds to start; any other status,
	 * or a nonzero start result, shows the playback-failed toast. Each failure clears mLastItemPos
	 * and hides the panel directly on the holder.
	 */
	public void playLocalRecord(String filePath, final Holder holder,
			long musicTotal) {
		mSystemPlayer
				.setStateListener(new StateChangedListener(holder));
		mSystemPlayer
				.setPositionListener(new PositionChangedListener(
						holder, musicTotal));
		if (mSystemPlayer.isPlaying()) {
			mSystemPlayer.pause();
		}
		int openStatus = mSystemPlayer.prepare(filePath);
		if (openStatus == -3) {
			mLastItemPos = -1;
			ToastUtils2.show("本地文件已被删除");
			holder.rl_play.setVisibility(View.GONE);
			holder.rlPlayLine.setVisibility(View.GONE);
		} else if (openStatus == 0) {
			int start = mSystemPlayer.start();
			if (start != 0) {
				mLastItemPos = -1;
				ToastUtils2.show("播放失败");
				holder.rl_play.setVisibility(View.GONE);
				holder.rlPlayLine.setVisibility(View.GONE);
			}
		} else {
			mLastItemPos = -1;
			ToastUtils2.show("播放失败");
			holder.rl_play.setVisibility(View.GONE);
			holder.rlPlayLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Active shows the stop drawable, while Pause, Complete and Stop show the start drawable; any
	 * other state leaves the button as it is.
	 */
	public class StateChangedListener implements StateListener {

		private Holder holder;

		public StateChangedListener(Holder holder) {
			this.holder = holder;
		}

		@Override
		public void onStateChanged(PlayState mediaState) {
			if (mediaState == PlayState.Active) {
				holder.post_processed_play_btn
						.setBackgroundResource(R.drawable.ksing_local_play_stop);
			} else if (mediaState == PlayState.Pause) {
				holder.post_processed_play_btn
						.setBackgroundResource(R.drawable.ksing_local_play_start);

			} else if (mediaState == PlayState.Complete) {
				holder.post_processed_play_btn
						.setBackgroundResource(R.drawable.ksing_local_play_start);

			} else if (mediaState == PlayState.Stop) {
				holder.post_processed_play_btn
						.setBackgroundResource(R.drawable.ksing_local_play_start);
			}
		}
	}

	public class PositionChangedListener implements PositionListener {
		private Holder holder;
		private long musicTotal;

		public PositionChangedListener(Holder holder, long musicTotal) {
			this.holder = holder;
			this.musicTotal = musicTotal;

		}

		@Override
		public void onPosition(long position) {
			// Example: position 45000 of 180000 gives 25, so the bar reads 25 and the remaining
			// time is 180000 - 25 * 180000 / 100 = 135000, shown as 2分15秒.
			mSeekProgress = (int) (position * 100 / musicTotal);
			holder.seekBar.setProgress(mSeekProgress);
			// 更新剩余播放时间的UI
			long progess = musicTotal - mSeekProgress * musicTotal / 100;
			holder.tvPostProcessTotalTime.setText(Int2Timer(progess));
		}

	}

	private static class Holder {
		TextView titleTextView;
		TextView descTextView;
		View rlPlayLine;
		View line;
		TextView releaseTextView;
		TextView timeTextView;
		Button post_processed_play_btn;
		KwSeekBar seekBar;
		TextView tvPostProcessTotalTime;
		RelativeLayout rl_play;

	}

	/**
	 * After the network check passes, a missing or logged-out user gets a non-cancelable prompt
	 * whose OK button jumps to login. Otherwise the uid, session id, nickname, head picture and
	 * level are packed into KSingUploaderInfo, and the upload screen opens for this record.
	 */
	private void dealPublicProduction(final KSingLocalRecord record) {
		SingUtils.checkNetworkThen(MainActivity.getInstance(),
				new OnClickConnectListener() {
					@Override
					public void onClickConnect() {
						UserInfo userInfo = UserManager.getUserInfoMgr()
								.getUserInfo();
						if (userInfo == null
								|| userInfo.getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
							KwDialog dialog = new KwDialog(
									MainActivity.getInstance(),
									-1);
							dialog.setMessage(R.string.login_prompt_message);
							dialog.setOkBtn(R.string.login_prompt_login,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											JumperUtils.JumpToLogin("");
										}
									});
							dialog.setCancelBtn(R.string.login_prompt_cancle,
									null);
							dialog.setCancelable(false);
							dialog.setCloseBtnVisible(false);
							dialog.show();

						} else {

							long userId = userInfo.getUid();
							String sessionid = userInfo.getSessionId();
							String userName = userInfo.getNickName();
							String headpicUrl = userInfo.getHeadPic();
							// The level is passed on as a string.
							String userLevel = userInfo.getLevel() + "";
							KSingUploaderInfo uploaderInfo = new KSingUploaderInfo(
									userId, sessionid, userName, headpicUrl,
									userLevel);
							KSingNavigator.openUploadActivity(
									MainActivity.getInstance(), record,
									uploaderInfo, null);
						}
					}
				});
	}

	/**
	 * The live list of records shown; changes to it show after notifyDataSetChanged.
	 */
	public List<KSingLocalRecord> getRecords() {
		return mRecords;
	}

	/**
	 * A null list is ignored and the old one is kept; callers still need notifyDataSetChanged to
	 * redraw.
	 */
	public void setRecords(List<KSingLocalRecord> records) {
		if (null != records) {
			mRecords = records;
		}
	}

	/**
	 * Under a minute gives whole seconds, e.g. 45000 becomes 45秒; under an hour gives minutes and
	 * seconds, e.g. 75000 becomes 1分15秒; an hour or more returns an empty string.
	 */
	public String Int2Timer(long mSecond) {
		StringBuilder makeTimeSb = new StringBuilder();

		if (mSecond < 60 * 1000) {
			long seconds = mSecond / 1000;
			makeTimeSb.append(seconds + "秒");
		} else if (mSecond < 60 * 60 * 1000) {
			long minutes = (mSecond / 1000) / 60;
			long seconds = mSecond % (60 * 1000) / 1000;
			makeTimeSb.append(minutes + "分" + seconds + "秒");
		}
		return makeTimeSb.toString();
	}

}
