/*
 * This fragment is the screen shown after a sing-along take is recorded. It previews the recording
 * mixed with its accompaniment and lets the user adjust both volumes, the vocal sync and a mix
 * effect. It also shows a grade and a score card, and it saves the take or hands it on for upload.
 * onCreateView runs setup in a fixed order: arguments, title bar and views, grade, player, then
 * the score request and a background lyric load. Seek bars, the dial, the effect buttons, the call
 * listener and the lifecycle callbacks all share the player field, and each checks it for null
 * because releasePlayer clears it. A singTotalScore of -1 marks an unscored take, which starts
 * playing at once; a scored take waits until its score dialog closes.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.StateListener;
import cn.zenrevik.sing.d.player.PositionListener;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.KwSeekBar;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.ImageUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.ui.room.CircleImageView;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.bean.KSingProcessInfo;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.log.KSingLog;
import cn.zenrevik.sing.logic.AudioLogic;
import cn.zenrevik.sing.media.player.core.ProcessedPlayer;
import cn.zenrevik.sing.media.player.core.ProcessedPlayerImpl;
import cn.zenrevik.sing.lyric.LyricUtils;
import cn.zenrevik.sing.data.lyric.loader.LyricLoader;
import cn.zenrevik.sing.ui.activity.KSingSingActivity;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.widget.CircleImageCoverView;
import cn.zenrevik.sing.ui.widget.CompoundDialog;
import cn.zenrevik.sing.ui.widget.DialView;
import cn.zenrevik.sing.ui.widget.DialView.OnDialChangedListener;
import cn.zenrevik.sing.util.KSingLevelUtil;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TimeFormat;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.utils.lyric.Sentence;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.share.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for both its own buttons and the score dialog's buttons, as the HTTP
 * listener for the score-percent request, and as the sync dial listener.
 */
public class KSingProcessedFragment extends KSingBaseFragment implements
		OnClickListener, HttpListener, OnDialChangedListener {
	private TextView singNameView;
	Button playButton;
	TextView lrcView;
	KwSeekBar progressBar;
	private KwSeekBar accompanyVolumeBar;
	private KwSeekBar singerVolumeBar;
	private DialView syncDial;
	private TextView syncText;
	private View uploadView;
	/**
	 * Stamped once per fragment in parseArguments and used as the record's compound time, which
	 * names the mixed output file; repeated saves in one session therefore point at the same file.
	 */
	private long saveTime;
	/**
	 * Length reported by the player after setSource; it converts between seek bar percent and
	 * player position in both directions.
	 */
	long duration;
	/**
	 * Time of the last seek bar refresh, used by the position listener to throttle updates.
	 */
	long startTime;
	/**
	 * Last playback percent computed from a position; a drag while paused snaps the bar back to
	 * this value.
	 */
	int progressValue;
	private TextView totalTimeView;
	private boolean hasReported;
	private int rate;
	private int beatCount;
	/**
	 * Text form of the accompaniment rid; keys the player source, the lyric load and the
	 * accompaniment, compose and card file names.
	 */
	String ridString;
	CompoundDialog compoundDialog;
	ProcessedPlayer player;
	KSingAccompany accompany;
	KSingLocalRecord localRecord;
	private KSingProcessInfo processInfo;
	private ProgressDialog progressDialog = null;
	/**
	 * Filled from the server's score_percent; stays 0 when the request fails or the reply lacks
	 * it.
	 */
	private int scorePercent = 0;
	private KSingScoreDialog resultDialog;
	private View scoreCardView;
	/**
	 * Mix effect id from 0 to 4; the default 2 matches the KTV button in applyMixEffect, and the
	 * value is kept in CfgStore under "ksing_mix_rev".
	 */
	private int songEffect = 2;
	/**
	 * Set only when a phone call paused playback, so the call listener resumes only what it
	 * paused.
	 */
	boolean pausedByCall;
	private PhoneStateListener phoneStateListener;
	/**
	 * One builder reused for both score texts in showScoreDialog, which clears it before each use.
	 */
	private SpannableStringBuilder scoreText = new SpannableStringBuilder();
	private ImageView gradeImageView;
	/**
	 * These hold seek bar progress values, not player gains; AudioLogic.calculateValume converts
	 * them before they reach the player.
	 */
	int accompanyVolume = 50;
	int singerVolume = 50;
	/**
	 * Mirrors the player state from the state listener; the play button uses it to choose between
	 * pause and start.
	 */
	boolean isPlaying = false;
	/**
	 * Written by the lyric thread and read by the position listener; until the load finishes it is
	 * null and no lyric line is shown.
	 */
	Lyric lyricData;
	LyricUtils lrcCache = new LyricUtils();
	/**
	 * One-shot guard that keeps startPlayback from starting the player a second time.
	 */
	private boolean startPending = true;
	/**
	 * Shared by the progress bar and both volume bars, dispatching on the bar's id.
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (player != null) {
				switch (seekBar.getId()) {
				case R.id.post_processed_seekbar:
					// A seek is applied only while playing. For example, progress 40 with a
					// duration of 180000 seeks to 40*180000/100 = 72000.
					if (player.isPlaying()) {
						player.seekTo((int) Math.ceil(seekBar.getProgress()
								* duration / 100));
					} else {
						progressBar.setProgress(progressValue);
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Programmatic setProgress calls in initViews report fromUser false and are ignored
			// here. The raw progress is kept in the field for re-singing, and the converted gain
			// goes to the player.
			if (fromUser && player != null) {
				switch (seekBar.getId()) {
				case R.id.singcontrol_editbanzou:
					accompanyVolume = seekBar.getProgress();
					float accompanyVolume = AudioLogic.calculateValume(seekBar
							.getProgress());
					player.setMusicVolume(accompanyVolume);
					break;
				case R.id.singcontrol_editrensheng:
					singerVolume = seekBar.getProgress();
					float singerVolume = AudioLogic.calculateValume(seekBar
							.getProgress());
					player.setSingerVolume(singerVolume);
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Five effect buttons; applyMixEffect leaves exactly one of them uncovered to mark the current
	 * effect.
	 */
	private CircleImageCoverView ktvEffectView;
	private CircleImageCoverView concertEffectView;
	private CircleImageCoverView studioEffectView;
	private CircleImageCoverView originalEffectView;
	private CircleImageCoverView theaterEffectView;

	// Maps the ratio of reached to full score to a grade badge.
	private int getScoreDrawable(float percent) {
		int scoreDrawable = R.drawable.ksing_score_d;
		// Thresholds are tested from the highest down, so the first match wins. For example, 0.87
		// fails 0.95 and 0.90 and gets S, and anything under 0.6, including 0, keeps D.
		if (percent >= 0.95f) {
			scoreDrawable = R.drawable.ksing_score_sss;
		} else if (percent >= 0.90f) {
			scoreDrawable = R.drawable.ksing_score_ss;
		} else if (percent >= 0.85f) {
			scoreDrawable = R.drawable.ksing_score_s;
		} else if (percent >= 0.8f) {
			scoreDrawable = R.drawable.ksing_score_a;
		} else if (percent >= 0.7f) {
			scoreDrawable = R.drawable.ksing_score_b;
		} else if (percent >= 0.6f) {
			scoreDrawable = R.drawable.ksing_score_c;
		}

		return scoreDrawable;
	}


	/**
	 * Shows a non-cancelable dialog whose OK action depends on action. 2 releases the player and
	 * exits, 3 goes to upload after the login and length checks, and 4 discards the take and
	 * returns to singing; other values such as -1 match no case. A cancelTextId of -1 hides the
	 * cancel button, and cancel acts only for action 3.
	 */
	void showConfirmDialog(int okTextId, int cancelTextId, String title,
			final int action) {
		final KwDialog dialog = new KwDialog(getActivity(), -1);
		dialog.setOnlyTitle(title);
		dialog.setOkBtn(okTextId, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (action) {
				case 2:
					releasePlayer();
					exitApp();
					break;
				case 3:

					if (checkLogin()) {
						// Action 3 is reached after a plain save that never checked the length, so
						// the one-minute rule is applied here before upload.
						if (SingUtils.isOverOneMinute(duration)) {
							saveAndExit();
						} else {
							ToastUtils2.show("时间太短啦，多唱几句再发布吧！");
						}
					}
					break;
				case 4:
					// Re-singing records status -12 through reportSaveStat, unless a save status
					// was already recorded.
					reportSaveStat(-12);
					releasePlayer();
					// The current volumes are carried back so the new take starts with the user's
					// adjustments.
					showSingFragment(accompany, accompanyVolume, singerVolume);
					break;
				default:
					break;
				}

			}
		});
		if (cancelTextId > -1) {
			dialog.setCancelBtn(cancelTextId, new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (action) {
					case 3:
						// Choosing later for action 3 opens the local recordings list and leaves
						// this screen.
						KSingNavigator
								.openLocalRecording(getActivity());
						exitApp();
						break;
					default:
						break;
					}
				}
			});
		} else {
			dialog.setCancelBtnVisible(false);
		}
		dialog.setCancelable(false);
		dialog.setCloseBtnVisible(false);
		dialog.show();

	}

	/**
	 * The right-side text reopens the score dialog through onClick, so it is hidden for unscored
	 * takes.
	 */
	private void initTitleBar(View root) {
		root.findViewById(R.id.back).setOnClickListener(this);
		View rightText = root.findViewById(R.id.right_text);
		rightText.setOnClickListener(this);
		if (processInfo.singTotalScore == -1) {
			rightText.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mixes the accompaniment and the recording into the session's output file, or reuses that
	 * file if it already exists, then reports through onSaveResult. needUpload decides whether
	 * success goes straight to upload or asks first.
	 */
	private void saveProduction(final boolean needUpload) {
		if (accompany == null) {
			return;
		}
		// The mix takes the player's current gains and sync offset, so the saved file reflects the
		// user's adjustments.
		final float musicVolume = player.getMusicVolume();
		final float singerVolume = player.getSingerVolume();
		final int syncTime = player.getSyncTime();
		if (player != null && player.isStarted()) {
			player.pause();
		}

		// A new record is built on every call; it is the object later handed to the upload screen
		// by saveAndExit.
		localRecord = new KSingLocalRecord();
		localRecord.setArtistId(accompany.getArtistId());
		localRecord.setArtistName(accompany.getArtist());
		localRecord.setBeatPeople(beatCount);
		localRecord.setCompoundTime(saveTime);
		localRecord.setDuration(duration);
		localRecord.setRid(accompany.getRid());
		// Negative scores, including -1 for an unscored take, are stored as 0.
		if (processInfo.singTotalScore < 0) {
			localRecord.setScore(0);
		} else {
			localRecord.setScore(processInfo.singTotalScore);
		}
		localRecord.setTitle(accompany.getName());

		final AudioFiles audioFiles = new AudioFiles();
		// If the raw recording is larger than the free space, status -94 is reported without
		// mixing, and onSaveResult turns -94 into the no-space message.
		if (audioFiles.recordFile().length() > FileUtils.getAvailableSize()) {
			onSaveResult(false, -94, needUpload);
		} else {
			File composeFile = audioFiles.composeFile(ridString,
					localRecord.getCompoundTime());
			// Because saveTime is fixed per session, a second save finds the non-empty file from
			// the first and skips mixing, and no database row is inserted on that path.
			if (composeFile.exists() && composeFile.length() > 0) {
				onSaveResult(true, 1, needUpload);
			} else {
				// The progress dialog is created once and reused across saves.
				if (compoundDialog == null) {
					compoundDialog = new CompoundDialog(getActivity());
				}
				compoundDialog.show();

				compoundDialog.setProgress("正在保存作品 0%...");
				final AudioLogic logic = new AudioLogic();
				// Only the saved mix gets half the music gain; the preview player's gain is left
				// unchanged.
				logic.setMusicVolume(musicVolume / 2);
				logic.setSingerVolume(singerVolume);
				logic.setSyncTime(syncTime);
				logic.setSongEffect(songEffect);

				logic.setProcessListener(new AudioLogic.ProcessListener() {

					// Example: step 1 at frame 51 of 101 gives 25 + 50*25/101 ≈ 37.4, shown as
					// 37%.
					@Override
					public void onProcess(int step, int frame, int numFrames) {
						// Each processing step accounts for 25 percent.
						compoundDialog.setProgress("正在保存作品 "
								+ (int) ((step * 25.0 + ((frame - 1) * 25.0 / numFrames)))
								+ "%...");
					}
				});

				// Mixing runs on its own thread; onSaveResult moves all view work back to the UI
				// thread.
				new Thread() {

					@Override
					public void run() {
						String inputAcc = audioFiles
								.accompanimentPath(ridString);
						String inputRec = audioFiles.recordFile()
								.getAbsolutePath();
						String output = audioFiles.composePath(
								ridString, localRecord.getCompoundTime());
						int result = logic.process(inputAcc, inputRec, output);
						// 0 is success, and the record is inserted into the database before
						// success is reported. Any other value is logged with the code and passed
						// on as the save status.
						if (result == 0) {
							KSingDao.insertRecord(localRecord);
							onSaveResult(true, 1, needUpload);
						} else {
							StringBuffer buf = new StringBuffer();
							buf.append("|COMMUIC:")
									.append(result);
							KSingLog.sendErrorLogIfNoResult(
									LogEvent.K_SAVE.toString(),
									buf.toString());
							onSaveResult(false, result, needUpload);
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Runs on the UI thread for the early exits of saveProduction and on the mixing thread
	 * otherwise. It records the status first, then does all view work inside runOnUiThread.
	 * Success either uploads at once or asks with action 3; failure shows a message for -94, -95
	 * or -98, or the raw code.
	 */
	void onSaveResult(final boolean success, final int errorCode,
			final boolean needUpload1) {
		if (success) {
			reportSaveStat(1);
		} else {
			reportSaveStat(errorCode);
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dialog exists and is showing only when mixing actually ran, so the check
				// covers the reuse and no-space paths.
				if (compoundDialog != null && compoundDialog.isShowing()) {
					compoundDialog.dismiss();
				}
				if (success) {
					if (needUpload1) {
						saveAndExit();
					} else {
						showConfirmDialog(R.string.sing_upload_immediately,
								R.string.opt_later,
								getString(R.string.sing_upload_ornot_tip), 3);
					}

				} else {
					String type = "保存失败: " + errorCode;
					switch (errorCode) {
					case -94:
						type = getString(R.string.game_downerror_nospace);
						break;
					case -95:
						type = "哎哟，没有发现您的存储卡";
						break;
					case -98:
						type = "您的录音文件找不到额~";
						break;
					default:
						break;
					}
					showConfirmDialog(R.string.alert_confirm, -1, type, -1);
				}
			}
		});
	}

	/**
	 * Unscored takes get a default image. Otherwise the ratio of total to full score picks the
	 * badge, with a full score of 0 treated as ratio 0; for example, 70/80 = 0.875 gives S.
	 */
	private void updateGradeImage() {
		int resId = R.drawable.quku_default_200;
		if (processInfo.singTotalScore == -1) {
			gradeImageView.setImageResource(resId);
		} else {
			float percent = 0;
			if (processInfo.singFullScore > 0) {
				percent = processInfo.singTotalScore * 1.0f
						/ processInfo.singFullScore;
			}
			resId = getScoreDrawable(percent);
			gradeImageView.setImageResource(resId);
		}

	}

	/**
	 * Must run after parseArguments because it reads accompany, processInfo, both volumes and
	 * songEffect. It also looks up the play button, progress bar, lyric view and total time view
	 * that initPlayer's callbacks write to, so it must come before initPlayer.
	 */
	private void initViews(View root) {
		root.findViewById(R.id.exit_btn).setOnClickListener(this);
		root.findViewById(R.id.post_processed_sing_again).setOnClickListener(
				this);
		uploadView = root.findViewById(R.id.post_processed_sing_upload);
		uploadView.setOnClickListener(this);
		root.findViewById(R.id.post_processed_sing_save).setOnClickListener(
				this);

		gradeImageView = (ImageView) root.findViewById(R.id.grade_imageview);
		handleEvent(null);

		singNameView = (TextView) root.findViewById(R.id.sing_name);
		if (accompany != null && accompany.getName() != null) {
			singNameView.setText(accompany.getName());
		}

		TextView totalScore = (TextView) root.findViewById(R.id.tv_score);
		// Unscored takes show a not-supported hint instead of a number.
		if (processInfo.singTotalScore == -1) {
			TextView tvScoreHint = (TextView) root
					.findViewById(R.id.tv_score_left);
			tvScoreHint.setText(R.string.ksing_not_supported_score);
		} else {
			totalScore.setText(String.valueOf(processInfo.singTotalScore));
		}
		playButton = (Button) root.findViewById(R.id.post_processed_play_btn);
		playButton.setOnClickListener(this);
		totalTimeView = (TextView) root
				.findViewById(R.id.tvPostProcessTotalTime);
		progressBar = (KwSeekBar) root.findViewById(R.id.post_processed_seekbar);
		progressBar.setOnSeekBarChangeListener(seekBarListener);

		lrcView = (TextView) root.findViewById(R.id.process_lrc_view);

		accompanyVolumeBar = (KwSeekBar) root
				.findViewById(R.id.singcontrol_editbanzou);
		singerVolumeBar = (KwSeekBar) root
				.findViewById(R.id.singcontrol_editrensheng);
		syncDial = (DialView) root.findViewById(R.id.process_sync_adjust);
		syncDial.setOnDialChangedListener(this);

		syncText = (TextView) root.findViewById(R.id.sync);

		accompanyVolumeBar.setOnSeekBarChangeListener(seekBarListener);
		// Sets the bars to the volumes from the arguments; the player does not exist yet, and the
		// listener ignores non-user changes.
		accompanyVolumeBar.setProgress(accompanyVolume);
		singerVolumeBar.setOnSeekBarChangeListener(seekBarListener);
		singerVolumeBar.setProgress(singerVolume);

		ktvEffectView = (CircleImageCoverView) root
				.findViewById(R.id.ktv_effect);
		concertEffectView = (CircleImageCoverView) root
				.findViewById(R.id.concert_effect);
		studioEffectView = (CircleImageCoverView) root
				.findViewById(R.id.studio_effect);
		originalEffectView = (CircleImageCoverView) root
				.findViewById(R.id.original_effect);
		theaterEffectView = (CircleImageCoverView) root
				.findViewById(R.id.theater_effect);

		ktvEffectView.setOnClickListener(this);
		concertEffectView.setOnClickListener(this);
		studioEffectView.setOnClickListener(this);
		originalEffectView.setOnClickListener(this);
		theaterEffectView.setOnClickListener(this);
		bindEffectTexts(root);
		// Persists the loaded effect again and highlights its button.
		applyMixEffect(songEffect);

	}

	// Fetches how many singers this score beats; the answer opens the score dialog.
	private void requestScore() {
		// Unscored takes send no request, so no score dialog opens by itself; initPlayer has
		// already started them. Both the success and the failure callbacks open the dialog.
		if (processInfo.singTotalScore != -1) {
			String url = KSingUrls.buildScorePercentUrl(accompany.getRid(),
					processInfo.singTotalScore);
			HttpClient2 client = new HttpClient2();
			client.setTimeout(20 * 1000L);
			client.asyncGet(url, this);
		}

	}

	/**
	 * Only the first status per fragment instance counts: hasReported stays true afterwards, and
	 * later calls do nothing.
	 */
	private void reportSaveStat(int errorCode) {

		if (!hasReported) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("rate", String.valueOf(rate));
			map.put("res", String.valueOf(errorCode));
			hasReported = true;
		}
	}

	/**
	 * Gives each effect button its caption TextView through driveTextView.
	 */
	private void bindEffectTexts(View container) {
		ktvEffectView
				.driveTextView((TextView) container.findViewById(R.id.ktv_effect_tv));
		concertEffectView
				.driveTextView((TextView) container.findViewById(R.id.concert_effect_tv));
		studioEffectView
				.driveTextView((TextView) container.findViewById(R.id.studio_effect_tv));
		originalEffectView
				.driveTextView((TextView) container.findViewById(R.id.original_effect_tv));
		theaterEffectView
				.driveTextView((TextView) container.findViewById(R.id.theater_effect_tv));

	}

	/**
	 * Reads the accompaniment, score info and volumes from the arguments; volumes default to 50,
	 * and the last chosen effect comes from CfgStore with a default of 2. A missing processInfo
	 * becomes an empty KSingProcessInfo so later code can read its fields. Without an
	 * accompaniment, the hosting activity is finished.
	 */
	private void parseArguments() {
		saveTime = System.currentTimeMillis();
		Bundle arguments = getArguments();
		if (arguments != null) {
			accompany = (KSingAccompany) arguments
					.getSerializable("music");
			processInfo = (KSingProcessInfo) arguments
					.getSerializable("KSingProcessInfo");

			if (processInfo == null) {
				processInfo = new KSingProcessInfo();
			}
			accompanyVolume = arguments.getInt(
					"ksing_accom_vol", 50);
			singerVolume = arguments
					.getInt("ksing_singer_vol",
							50);
			songEffect = CfgStore.getInt(getActivity(),
					"ksing_mix_rev",
					2);

		}
		if (accompany != null) {
			ridString = String.valueOf(accompany.getRid());
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Builds the score card from the uploader's profile, the total score and scorePercent, then
	 * shows it in a non-cancelable dialog. Its close, save-card and share buttons route back to
	 * onClick. Each call inflates a new card and replaces both scoreCardView and resultDialog.
	 */
	private void showScoreDialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.ksing_show_score_dialog,
				null);

		scoreCardView = contentView.findViewById(R.id.rl_top_content);

		contentView.findViewById(R.id.ksing_show_score_close)
				.setOnClickListener(this);
		contentView.findViewById(R.id.ksing_process_save_card)
				.setOnClickListener(this);
		contentView.findViewById(R.id.ksing_process_show_score)
				.setOnClickListener(this);

		// These defaults apply when no uploader is logged in: a fixed name, the default avatar,
		// and no level.
		String usernameStr = "请先登录";
		String userImageStr = null;
		String levelStr = null;
		if (activity.hasUploader()) {
			usernameStr = activity.uploaderInfo.getNickName();
			userImageStr = activity.uploaderInfo.getHeadPic();
			levelStr = activity.uploaderInfo.getLevel();

		}

		CircleImageView userImage = (CircleImageView) contentView
				.findViewById(R.id.ci_user_image);
		if (!TextUtils.isEmpty(userImageStr)) {
			ImageLoader.getInstance(getActivity()).displayImage(userImageStr,
					userImage);
		} else {
			userImage.setImageResource(R.drawable.artist_list_default);
		}

		TextView tvUserName = (TextView) contentView
				.findViewById(R.id.tv_username);
		if (usernameStr != null) {
			tvUserName.setText(usernameStr);
		}

		TextView levelView = (TextView) contentView
				.findViewById(R.id.tv_user_level);
		ImageView levelImageView = (ImageView) contentView
				.findViewById(R.id.iv_user_level);

		// A level string that is not a number is caught and leaves levelMap null, so the level
		// text is blank and the icon is hidden.
		Map<String, Object> levelMap = null;
		try {
			if (!TextUtils.isEmpty(levelStr)) {
				levelMap = KSingLevelUtil.getLevelInfo(Integer
						.parseInt(levelStr));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String levelText = levelMap != null ? (String) levelMap.get("lev_des")
				: null;
		if (!TextUtils.isEmpty(levelText)) {
			levelView.setText(levelText);
		} else {
			levelView.setText("");
		}

		// The icon shows only when the level map gives a positive resource id; otherwise it is
		// hidden and cleared.
		int levelIcon = levelMap != null ? (Integer) levelMap.get("lev_image")
				: -1;
		if (levelIcon > 0) {
			levelImageView.setVisibility(View.VISIBLE);
			levelImageView.setImageResource(levelIcon);
		} else {
			levelImageView.setVisibility(View.GONE);
			levelImageView.setImageDrawable(null);
		}

		TextView tvTitle = (TextView) contentView
				.findViewById(R.id.ksing_show_score_title);
		if (accompany != null && accompany.getName() != null) {
			tvTitle.setText(accompany.getName());
		} else {
			tvTitle.setText("");
		}

		TextView tvScore = (TextView) contentView.findViewById(R.id.tv_score);
		String totalScoreString = String.valueOf(processInfo.singTotalScore);
		scoreText.clear();
		scoreText
				.append("演唱得分：")
				.append(totalScoreString)
				.append("分");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// The span covers only the score digits: it starts at the prefix length and ends after the
		// score's length. For example, a score of 85 is coloured over characters 5 to 7.
		scoreText.setSpan(
				redSpan,
				"演唱得分：".length(),
				"演唱得分：".length() + totalScoreString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvScore.setText(scoreText);

		TextView tipTV = (TextView) contentView.findViewById(R.id.tv_tip);
		// The beaten-percent tip is visible only when a network is available.
		if (NetworkStateUtil.isAvailable()) {
			tipTV.setVisibility(View.VISIBLE);
		} else {
			tipTV.setVisibility(View.INVISIBLE);
		}

		String percent = String.valueOf(scorePercent);
		scoreText.clear();
		scoreText
				.append("您的唱功击败了全国")
				.append(percent)
				.append("%的歌手");
		redSpan = new ForegroundColorSpan(App.getInstance().getResources()
				.getColor(R.color.color_feca2e));
		// The highlight also covers the trailing percent sign.
		scoreText
				.setSpan(
						redSpan,
						"您的唱功击败了全国".length(),
						"您的唱功击败了全国".length()
								+ percent.length() + 1, 33);
		tipTV.setText(scoreText);

		// Uses the same ratio and zero guard as updateGradeImage, so the card badge matches the
		// screen's badge.
		int grade = getScoreDrawable(processInfo.singFullScore > 0 ? processInfo.singTotalScore
				* 1.0f / processInfo.singFullScore
				: 0);
		ImageView iv_song_level = (ImageView) contentView
				.findViewById(R.id.iv_song_level);
		iv_song_level.setImageResource(grade);

		// Non-cancelable, so only its buttons or onStop close it; each of these paths then runs
		// startPlayback.
		resultDialog = new KSingScoreDialog(getActivity());
		resultDialog.setCancelable(false);
		resultDialog.showDialog(contentView, Gravity.CENTER,
				R.style.ksing_show_scord_win_anim);
	}

	/**
	 * Creates the player with the chosen effect, converts the stored volumes into gains, and
	 * points it at the take by rid. It wires the position and state callbacks, reads the duration,
	 * and starts unscored takes at once.
	 */
	private void initPlayer() {
		player = new ProcessedPlayerImpl(
				songEffect);
		player.setSingerVolume(AudioLogic
				.calculateValume(singerVolume));
		player.setMusicVolume(AudioLogic
				.calculateValume(accompanyVolume));
		player.setSource(ridString);
		player.setPositionListener(new PositionListener() {

			@Override
			public void onPosition(long position) {
				if (player != null) {
					// Percent is position*100/duration; for example, position 45000 of 180000
					// gives 25.
					progressValue = (int) (position * 100 / duration);
					// Refresh the seek bar at most every 100 ms.
					if (System.currentTimeMillis() - startTime > 100) {
						startTime = System.currentTimeMillis();
						progressBar.setProgress(progressValue);
					}
					if (lyricData != null) {
						// Looks up the lyric line for the current position each tick and clears
						// the view when there is none.
						Sentence sentence = lrcCache.findLine(position,
								lyricData, 1);
						if (sentence != null && sentence.getContent() != null) {
							lrcView.setText(sentence.getContent());
						} else {
							lrcView.setText("");
						}
					}
				}
			}
		});
		player.setStateListener(new StateListener() {

			@Override
			public void onStateChanged(PlayState mediaType) {
				if (mediaType == PlayState.Active) {
					playButton.setBackgroundResource(R.drawable.ksing_pause_small_selector);
					isPlaying = true;
				} else if (mediaType == PlayState.Pause) {
					playButton.setBackgroundResource(R.drawable.ksing_play_small_selector);
					isPlaying = false;
				} else if (mediaType == PlayState.Complete) {
					playButton.setBackgroundResource(R.drawable.ksing_play_small_selector);
					// On completion the bar resets to 0, while the player is sought to 2*1000
					// rather than to 0.
					progressBar.setProgress(0);
					if (player != null) {
						player.seekTo(2 * 1000);
					}
					lrcView.setText("");
					isPlaying = false;
				} else if (mediaType == PlayState.Stop) {
					isPlaying = false;
					playButton.setBackgroundResource(R.drawable.ksing_play_small_selector);
				}
			}
		});
		// The duration is read after setSource, once, and is used by the seek, position and
		// upload-length code.
		duration = player.getDuration();
		totalTimeView.setText(TimeFormat.formatDuration(duration));
		// Scored takes wait here; their first start comes when the score dialog is closed.
		if (processInfo.singTotalScore == -1) {
			startPlayback();
		}
	}

	// Starts playback only once, the first time it is requested.
	private void startPlayback() {
		// Callers are initPlayer, the two dialog buttons that close it, and onStop. After the
		// first start, the play button and the call listener drive playback instead.
		if (player != null && !player.isStarted() && startPending) {
			startPending = false;
			player.start();
		}
	}

	/**
	 * Clearing the field turns every listener's null check into a no-op, and a second call does
	 * nothing.
	 */
	final void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}

	}

	/**
	 * Returns true only when the activity has an uploader, and false when activity is null. When
	 * not logged in, it shows a prompt whose OK opens the main login with a back request into the
	 * sing login, then returns false so the caller stops.
	 */
	final boolean checkLogin() {
		boolean result = false;
		if (activity != null) {
			if (!activity.hasUploader()) {
				final KwDialog dialog = new KwDialog(getActivity(), -1);
				dialog.setOnlyTitle(R.string.login_prompt_message);
				dialog.setOkBtn(R.string.login_prompt_login,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								NaviRequest builder = Navigator
										.create(KSingSingActivity.class)
										.to(NaviTarget.NAVI_KSING_LOGIN);
								Navigator.create(MainActivity.class)
										.to(NaviTarget.NAVI_MAIN_LOGIN)
										.back(builder)
										.navigate(getActivity());
							}
						});
				dialog.setCancelBtn(R.string.login_prompt_cancle, null);
				dialog.setCancelable(false);
				dialog.setCloseBtnVisible(false);
				dialog.show();
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Hands localRecord from the last saveProduction to the upload screen, so it must follow a
	 * save; then it releases the player and leaves.
	 */
	final void saveAndExit() {
		KSingNavigator.openUploadActivity(getActivity(), localRecord, activity.uploaderInfo,
				accompany);
		releasePlayer();
		exitApp();
	}

	/**
	 * Needs the score dialog open, a logged-in user and a card view. It captures the card through
	 * the drawing cache and shares it with fixed texts and the song name.
	 */
	final void shareScoreCard() {
		if (resultDialog == null || !resultDialog.isShowing()) {
			return;
		}
		if (!checkLogin()) {
			return;
		}
		if (scoreCardView == null) {
			return;
		}
		scoreCardView.setDrawingCacheEnabled(true);
		scoreCardView.buildDrawingCache();
		Bitmap screenshot = scoreCardView.getDrawingCache();
		String defaultText = App.getInstance().getResources()
				.getString(R.string.songlist_card_share_default);
		String defaultTextSub1 = accompany.getName();
		String defaultTextSub2 = "我在声悦玩K歌,大家快来瞅瞅";
		final String defaultTitle = "我在声悦玩K歌,大家快来瞅瞅";
		final ShareMsgInfo msgInfo = new ShareMsgInfo(defaultTextSub1,
				defaultTitle, null, null);
		msgInfo.setDefaultText(defaultText);
		msgInfo.setDescription(defaultTextSub2);
		ShareUtils.getInstance().shareImg(screenshot, false, getActivity(),
				msgInfo);
	}

	/**
	 * Fills lyricData on a background thread; an exception or out-of-memory leaves it null, and
	 * the position listener then shows no lyrics.
	 */
	private void loadLyric() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				LyricLoader loader = new LyricLoader();
				try {
					lyricData = loader.load(ridString);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError ex) {
					System.gc();
				}

			}
		}).start();

	}

	@Override
	public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		showScoreDialog();
	}

	@Override
	public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// The body is decrypted with SingUtils' default key before JSON parsing. score_percent is
		// taken only when status is 200 and msg is an object; otherwise the old value stays.
		if (response.isOk() && response.dataToString() != null) {
			String str = SingUtils.decryptWithDefaultKey(response.dataToString());
			JSONObject json = null;
			try {
				json = new JSONObject(str);
			} catch (JSONException e) {
				AppLogger.logError("KSingProcessedFragment", e);
			}
			if (json != null) {
				JSONObject msg = json.optInt("status") == 200 ? json.optJSONObject("msg") : null;
				if (msg != null) {
					scorePercent = msg.optInt("score_percent");
				}
			}

		}
		showScoreDialog();
	}

	@Override
	public void IHttpNotifyStart(HttpClient2 client, int contentLength, HttpResponse2 response) {
		// This progress dialog is cancelled by whichever of the finish or failed callbacks
		// arrives.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在获取打分...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void IHttpNotifyProgress(HttpClient2 client, int total, int current,
			byte[] data, int length) {
	}

	/**
	 * Persists the id, covers every effect button, then uncovers the one for the id: 0 original, 1
	 * studio, 2 KTV, 3 theater and 4 concert, with any other id uncovering original. It does not
	 * touch the player; onClick pairs it with setSongEffect.
	 */
	public void applyMixEffect(int mixVersion) {
		CfgStore.setInt(getActivity(),
				"ksing_mix_rev",
				mixVersion);
		ktvEffectView.enableCover(true);
		concertEffectView.enableCover(true);
		studioEffectView.enableCover(true);
		originalEffectView.enableCover(true);
		theaterEffectView.enableCover(true);
		switch (mixVersion) {

		case 2:
			ktvEffectView.enableCover(false);
			break;
		case 3:
			theaterEffectView.enableCover(false);
			break;
		case 4:
			concertEffectView.enableCover(false);
			break;
		case 1:
			studioEffectView.enableCover(false);
			break;
		case 0:
		default:
			originalEffectView.enableCover(false);
			break;
		}

	}

	@Override
	public void handleEvent(Object event) {
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showConfirmDialog(
					R.string.alert_confirm,
					R.string.alert_cancel,
					getString(R.string.ksing_giveup_adjust_volume),
					2);
			handled = true;
		} else {
			handled = super.handleKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.original_effect:
			// Each effect button first sets the field and the live player through setSongEffect,
			// then persists and redraws through applyMixEffect.
			setSongEffect(0);
			applyMixEffect(songEffect);
			break;
		case R.id.studio_effect:
			setSongEffect(1);
			applyMixEffect(songEffect);
			break;
		case R.id.ktv_effect:
			setSongEffect(2);
			applyMixEffect(songEffect);
			break;
		case R.id.theater_effect:
			setSongEffect(3);
			applyMixEffect(songEffect);
			break;
		case R.id.concert_effect:
			setSongEffect(4);
			applyMixEffect(songEffect);
			break;
		case R.id.post_processed_play_btn: {

			if (player != null) {
				// isPlaying comes from the state listener, so the button toggles according to the
				// player's last reported state.
				if (isPlaying) {
					player.pause();
				} else {
					player.start();
				}
			}

			break;
		}
		case R.id.back: {
			handleKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		}
		case R.id.right_text:
			// Reopens a fresh score card built from the scorePercent already fetched.
			showScoreDialog();
			break;
		case R.id.post_processed_sing_again: {
			showConfirmDialog(
					R.string.alert_confirm,
					R.string.alert_cancel,
					getString(R.string.ksing_sing_again_tip),
					4);
			break;
		}
		case R.id.post_processed_sing_upload: {
			if (checkLogin()) {
				// Upload needs login and SingUtils.isOverOneMinute. A short take only shows a
				// notice and saves nothing.
				if (SingUtils.isOverOneMinute(duration)) {
					saveProduction(true);
				} else {
					final KwDialog dialog = new KwDialog(getActivity(), -1);
					dialog.setOnlyTitle(R.string.ksing_production_time_short);
					dialog.setOkBtn(R.string.alert_confirm,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog != null && dialog.isShowing())
										dialog.dismiss();
								}
							});
					dialog.setCancelable(false);
					dialog.setCancelBtnVisible(false);
					dialog.setCloseBtnVisible(false);
					dialog.show();
				}
			}
			break;
		}
		case R.id.post_processed_sing_save:
			// The save is logged as a feature use before saving starts; success then asks about
			// upload with action 3.
			FeatureLogger.logFeature(LogEvent.K_SAVE.toString(), null,
					accompany);
			saveProduction(false);
			break;
		case R.id.ksing_show_score_close:{
			if (resultDialog != null && resultDialog.isShowing()) {
				resultDialog.dismiss();
				resultDialog = null;
			}
			// Closing the dialog triggers the deferred first start for scored takes.
			startPlayback();
			break;
		}
		case R.id.ksing_process_save_card:{
			if (resultDialog != null && resultDialog.isShowing()) {
				if (scoreCardView != null) {
					scoreCardView.setDrawingCacheEnabled(true);
					scoreCardView.buildDrawingCache();
					try {
						Bitmap adBackground = scoreCardView.getDrawingCache();

						if (adBackground != null && !adBackground.isRecycled()) {
							AudioFiles audioFiles = new AudioFiles();
							StringBuffer buffer = new StringBuffer();
							// The file name combines the current time and the rid, so repeated
							// saves make separate files.
							buffer.append(System.currentTimeMillis()).append("_")
									.append(ridString).append(".jpg");
							File cache = new File(audioFiles.getCacheDir(),
									buffer.toString());
							// The card is written to the cache file first. Only if that succeeds
							// and the activity is still alive is a gallery entry inserted and the
							// bitmap compressed into it as JPEG at quality 90.
							if (ImageUtils.saveBitmap(cache.getAbsolutePath(),
									adBackground)) {
								if (getActivity() != null
										&& !getActivity().isFinishing()) {
									// Register the saved card in the media gallery.
									ContentValues values = new ContentValues();
									ContentResolver resolver = getActivity()
											.getContentResolver();
									values.put(MediaStore.MediaColumns.TITLE,
											buffer.toString());
									values.put(MediaStore.MediaColumns.MIME_TYPE,
											"image/jpeg");
									OutputStream out = resolver.openOutputStream(resolver.insert(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values));
									adBackground.compress(Bitmap.CompressFormat.JPEG, 90, out);
									out.close();
									ToastUtils2.show("保存成功!");
								}
							}
							// The bitmap is recycled after both writes have been attempted.
							adBackground.recycle();
						}
					} catch (OutOfMemoryError | IOException e) {
						// Running out of memory or a failed write shows a failure toast; the dialog
						// is still closed and playback still started below.
						e.printStackTrace();
						ToastUtils2.show("保存失败!");
					}
				}
				// The dialog closes and playback is started even when saving the card failed.
				resultDialog.dismiss();
				resultDialog = null;
				startPlayback();
			}

			break;
		}
		case R.id.ksing_process_show_score: {
			if (NetworkStateUtil.isAvailable()) {
				if (NetworkStateUtil.isOnlyWifiConnect()) {
					// On a wifi-only connection, sharing waits for the user to confirm in the
					// wifi-only dialog.
					OnlineUtils.showWifiOnlyDialog(getActivity(), new BaseQukuFragment.OnClickConnectListener() {
						
						@Override
						public void onClickConnect() {
							shareScoreCard();
						}
					});
				} else {
					shareScoreCard();
				}
			} else {
				ToastUtils2.show(R.string.network_no_available);
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Updates the field and the live player's effect; persisting and highlighting are left to
	 * applyMixEffect.
	 */
	void setSongEffect(int songEffect1) {
		this.songEffect = songEffect1;
		if (player!=null) {
			player.setEffect(songEffect1);
		}

	}

	/**
	 * The order matters: parseArguments fills the state the view setup reads, initViews must
	 * precede initPlayer because its callbacks touch views, and requestScore may open the dialog
	 * whose close starts playback. Call-state listening is registered last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.ksing_processed_fragment,
				container, false);
		parseArguments();
		initTitleBar(root);
		initViews(root);
		updateGradeImage();
		initPlayer();
		requestScore();
		loadLyric();
		TelephonyManager telephonyManager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Registration is best-effort: any exception is printed and view creation continues.
			phoneStateListener = new KSingPhoneStateListener();
			telephonyManager.listen(phoneStateListener,
					KSingPhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	// Pauses playback during a phone call and resumes it afterwards.
	private class KSingPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (player != null && !player.isPlaying() && pausedByCall) {
					player.start();
				}
				pausedByCall = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				if (player != null && player.isPlaying()) {
					player.pause();
					pausedByCall = true;
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onDestroy() {
		// Stops call-state updates before the player is released, so the listener does not act on
		// the player during teardown.
		if (phoneStateListener != null && getActivity() != null) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getActivity()
						.getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			phoneStateListener = null;
		}
		super.onDestroy();
		// Releasing here ends playback when the fragment is destroyed without going through exit
		// or upload.
		releasePlayer();
	}

	@Override
	public void onDialChange(int rotation) {
		if (player != null) {
			// Each dial step shifts the vocals by 100 ms.
			int milis = -rotation * 100;
			player.setOffset(milis);
			// Positive rotation sets a negative offset and shows the earlier toast; negative
			// rotation shows the later one, and zero shows none. For example, rotation 3 sets
			// offset -300 and shows 300.
			if (rotation > 0) {
				ToastUtils2.show(String.format(
						"人声提前%d毫秒", -milis));
			} else if (rotation < 0) {
				ToastUtils2.show(String.format(
						"人声延后%d毫秒", milis));
			}
		}

	}

	@Override
	public void onStop() {
		// If the score dialog is still up when the fragment stops, it is dismissed and the
		// deferred first start runs, as if the user had closed it.
		if (resultDialog != null) {
			resultDialog.dismiss();
			resultDialog = null;
			startPlayback();
		}
		super.onStop();
	}

}
