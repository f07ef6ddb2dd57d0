/*
 * Singleton playback controller that keeps the current list, position, track, progress and play
 * mode, and passes play and stop requests to ServiceMgr.getPlayProxy(). The public play overloads
 * first run MusicChargeManager's check, then playShowTips, which may show a one-time dialog, then
 * playNow, which updates the state and calls the low-level play(Music, int). Service callbacks
 * (onRealStart, onStop, onFailed and the buffering calls) update per-track log counters, retry or
 * move to the next track by play mode, and report a stat line through realtimeLogPlay. List and
 * user observer events clear or reposition the current list. saveData writes the state to config
 * and loadInitData restores it. Observers are notified asynchronously through ObserverManager.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicPsrc;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.ListObserver;
import cn.zenrevik.observer2.PlayControlObserver2;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.quku.MusicPsrcHandler;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.library.LibraryMainFragment;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PlayMusicImpl implements UserInfoMgrObserver2, ListObserver,
		IPlayRemoteListener {
	static final String Tag = "PlayControlImpl";
	/**
	 * Upper bound for retryTimes in onFailed. Setting retryTimes to this value disables further
	 * retries for the current track, as onRealStart and non-retryable errors do.
	 */
	static final int MaxRetryTimes = 3;
	// 0: repeat current, 1: list once, 2: list loop, 3: random
	int curPlayMode = 2;
	/**
	 * List the controller plays from. It is replaced by playNow, playProgram, playRadio and
	 * loadInitData, and nulled by clearCurList.
	 */
	private MusicList curPlayList;
	Music curPlayMusic;
	/**
	 * Index of curPlayMusic in curPlayList, or -1 when no track is selected. updatePlayMusic and
	 * updatePlayPos keep the two fields in step.
	 */
	private int curPlayPos = -1;
	/**
	 * Duration and progress as last reported by onPlayProgress, or as restored by loadInitData.
	 * The low-level play uses curMusicProgress as its start offset, and the stat line reports it
	 * divided by 1000.
	 */
	private int curMusicDuration = 0;
	private int curMusicProgress = 0;
	/**
	 * Progress captured at the start of each playNow, before it is reset, and returned by
	 * getPreMusicProgress.
	 */
	private int lastProgramPos = 0;
	/**
	 * Shuffled permutation of indexes into curPlayList for play mode 3. null means it must be
	 * rebuilt, and randPlayPos is the next entry to use.
	 */
	private int[] arrRandList = null;
	private int randPlayPos = 0;
	private int retryTimes = 0;
	/**
	 * Count of tracks that finally failed after their retries. onFailed stops auto-advancing at 5,
	 * or once the count reaches the list size. playNow and onRealStart reset it to 0.
	 */
	private int failMusicNum = 0;
	/**
	 * Set through setIsInit. While false, service calls are skipped and the getters return INIT or
	 * 0.
	 */
	private boolean bInit = false;
	private MusicList prePlayList;
	private Music prePlayMusic;
	private static PlayMusicImpl instance;

	/**
	 * Told the content is MUSIC before every low-level play call.
	 */
	private IPlayRemoteListener.OnPlayContentChangedListener mChangeListener;
	/**
	 * Per-track statistics gathered from the start of a track until realtimeLogPlay reports them
	 * and clearLogMusic resets them.
	 */
	LogInfo logInfo = new LogInfo();
	/**
	 * endType holds one of the END_* codes. delayPlayTime is onRealStart's time minus
	 * startPlayTime. blockCount and blockTime are accumulated by the buffering callbacks, and
	 * errorCode holds an ErrorCode ordinal.
	 */
	static class LogInfo {
		public static final int END_COMPLETE = 0;
		public static final int END_USER = 1;
		public static final int END_ERROR = 2;
		Music logMusic;
		MusicList logList;
		long delayPlayTime = 0;
		int blockCount = 0;
		int blockTime = 0;
		long blockStartTime = 0;
		int endType;
		long startPlayTime;
		int errorCode;
	}

	/**
	 * Read from config in IListObserver_initComplete. When true, restoring the saved state waits
	 * for IListObserver_loadComplete to see a logged-in user, and IUserInfoMgrObserver_OnLogin is
	 * ignored.
	 */
	boolean isAutoLogin = false;
	boolean bAutoPlayMusic = false;
	Random random = null;

	private PlayMusicImpl() {

	}

	/**
	 * Formats the date suffix of the source string in realtimeLogPlay. logDate is one reused Date
	 * instance.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	Date logDate = null;

	/**
	 * Today is formatted as yyyy-MM-dd and parsed again, so both sides are plain dates with no
	 * time of day before DateTime.difference compares them with the 86400 argument.
	 */
	private boolean compareTime() {
		String installDate = ConfigManager.getStringValue("", "guide_3d_instal_date", "0000-00-00");
		DateTime d2 = new DateTime(installDate);
		String today = new DateTime().format("yyyy-MM-dd");
		DateTime d1 = new DateTime(today);
		boolean over3Day = DateTime.difference(d1, d2, 86400) > 2;
		return over3Day;
	}

	/**
	 * Creates the instance lazily with no locking; the main-thread assertion is what keeps it
	 * single. release() sets instance to null, so a later call builds a fresh object that needs
	 * init() again.
	 */
	protected static PlayMusicImpl getInstance() {
		KwDebug.mustMainThread();
		if (instance == null) {
			instance = new PlayMusicImpl();
		}
		return instance;
	}

	/**
	 * Returns a value in [0, listSize); listSize must be positive or % throws.
	 * Math.abs(Integer.MIN_VALUE) is still negative, so that value takes the second branch:
	 * MIN_VALUE % listSize lies in (-listSize, 0], and abs makes it non-negative. Example: n = -7,
	 * listSize 3 gives 7 % 3 = 1.
	 */
	private int getRandPos(int listSize) {
		if (random == null) {
			random = new Random(System.currentTimeMillis());
		}
		int n = random.nextInt();
		if (Integer.MIN_VALUE != n)
			return Math.abs(n) % listSize;
		return Math.abs(Integer.MIN_VALUE % listSize);
	}

	/**
	 * Despite its name, duration is a start offset. A value above -1 seeds curMusicProgress, which
	 * play(Music, int) then passes to the proxy. Example: playNow(list, 3, 45000) while a track is
	 * playing sets progress to 45000, and play starts at 45000. With -1 and a different track,
	 * progress is reset and the track starts at 0.
	 */
	final boolean playNow(MusicList list, int pos, int duration) {
		boolean bPlaySuccess = false;
		if (list == null) {
			return false;
		}
		lastProgramPos = curMusicProgress;
		// pos -1 in shuffle mode means "pick a random track from this list", unless inter-cut
		// music is queued; the shuffle order is dropped because it indexed the old list.
		if (pos == -1 && curPlayMode == 3
				&& !TemporaryPlayListManager.getInstance().hasInterCutMusic()) {
			clearRandList();
			curPlayList = list;
			ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
					new Message2() {
						@Override
						public void call() {
							((PlayControlObserver2) ob)
									.IPlayControlObserver_ChangeCurList();
						}
					});
			randPlayCurList(false);
			bPlaySuccess = true;
		} else if (pos >= list.size() || pos < 0) {
			return false;
		} else {

			// Switching to another list invalidates the shuffle indexes. Program lists are not
			// recorded as the previous list.
			if (!list.equals(curPlayList)) {

				if (curPlayMode == 3) {
					clearRandList();
				}
				if (!list.getType().equals(ListType.LIST_MY_PROGRAM)) {
					prePlayList = curPlayList;
				}
				curPlayList = list;
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
						new Message2() {
							@Override
							public void call() {
								((PlayControlObserver2) ob)
										.IPlayControlObserver_ChangeCurList();
							}
						});
			}

			else if (curPlayList.getType() != ListType.LIST_RADIO
					&& curPlayList.getType() != ListType.LIST_OFFLINE_MUSIC_ALL) {
				// Replaying inside the same list still records it as the previous list, except for
				// radio and offline-all lists.
				prePlayList = curPlayList;
			}
			failMusicNum = 0;
			// Reports the outgoing track as ended by the user before logInfo is overwritten. If
			// the track was already reported, logMusic is null and nothing is logged twice.
			logInfo.endType = LogInfo.END_USER;
			realtimeLogPlay("Form:playNow");
			Music music = list.get(pos);
			music.marked = false;
			if (duration > -1) {
				curMusicDuration = music.duration;
				curMusicProgress = duration;
			}
			// Reference comparison: only a different Music object with no offset starts from zero.
			if (music != curPlayMusic && duration < 0) {
				curMusicDuration = 0;
				curMusicProgress = 0;
			}
			// After a successful hand-off, the offset has been used, so duration and progress
			// return to 0 until onPlayProgress reports again. The start time recorded here feeds
			// delayPlayTime in onRealStart.
			if (play(music, duration)) {
				bPlaySuccess = true;
				curMusicDuration = 0;
				curMusicProgress = 0;
				if (curPlayMusic != null) {
					prePlayMusic = curPlayMusic;
				}
				curPlayMusic = music;
				logInfo.logMusic = music;
				logInfo.logList = curPlayList;
				logInfo.startPlayTime = System.currentTimeMillis();
				curPlayPos = pos;
				TemporaryPlayListManager.getInstance().clearInterCutHashCode(
						curPlayMusic);
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
						new Message2() {

							@Override
							public void call() {
								((PlayControlObserver2) ob)
										.IPlayControlObserver_Play();

							}
						});
				// The shortcut dialog is offered only while the app is in the foreground.
				if (AppEnvironment.isAppForeground) {
					UIUtils.showCreatShortCutDialog(music);
				}
			}
			// State is saved even when play returned false.
			saveData();
		}
		return bPlaySuccess;
	}

	/**
	 * Builds the source string (psrc), pushes it to the recently-played header, and logs one
	 * PLAY_MUSIC line of KEY:value pairs separated by "|". Real playback errors are also logged as
	 * PLAY. The two early returns skip clearLogMusic, so logInfo stays filled when the play info
	 * is null; an exception still reaches clearLogMusic.
	 */
	private void realtimeLogPlay(String from) {
		if (logInfo.logMusic == null) {
			AppLogger.logDebugToFile(Tag, "psrc: log music null");
			return;
		}
		try {

			PlayLogInfo playinfo = ServiceMgr.getPlayProxy().getPlayLogInfo();
			if (playinfo == null) {
				AppLogger.logDebugToFile(Tag, "psrc: info null");
				return;
			}
			if (logDate == null) {
				logDate = new Date();
			}
			// The date suffix comes from the track's createTime when set, otherwise from the
			// current time.
			if (logInfo.logMusic.createTime != 0) {
				logDate.setTime(logInfo.logMusic.createTime);
			} else {
				logDate.setTime(System.currentTimeMillis());
			}

			String date = sdf.format(logDate);

			String psrc = null;
			StringBuilder psrcBuilder = new StringBuilder(2048);
			// Order of precedence: a radio psrc on the list, then the offline-all list, then per
			// track. A non-local track in a download or local list uses its stored psrc or "下载";
			// other non-local tracks use the stored psrc (with source info if present) or "其他";
			// local files use "本地". Each form ends with "(date)".
			if (logInfo.logList.getRadioId() != 0
					&& logInfo.logList.getRadioPsrc() != null) {
				psrc = logInfo.logList.getRadioPsrc();
				psrcBuilder.append(psrc);
				psrcBuilder.append("(");
				psrcBuilder.append(date);
				psrcBuilder.append(")");

			}

			else if (logInfo.logList.getType() == ListType.LIST_OFFLINE_MUSIC_ALL) {
				psrcBuilder.append("我的->离线电台").append("(").append(date)
						.append(")");

			}

			else {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logDebugToFile(Tag, "psrc:logInfo.logMusic: "
							+ logInfo.logMusic.rid + " logInfo.logList:"
							+ logInfo.logList.getType());
				}
				if (!logInfo.logMusic.isLocalFile()) {
					if (ListHelp.isDownloadOrLocal(logInfo.logList)) {
						MusicPsrc mPsrc = MusicPsrcHandler
								.load((int) logInfo.logMusic.rid);
						if (mPsrc != null && mPsrc.psrc != null) {
							psrcBuilder.append(mPsrc.psrc);
							psrcBuilder.append("(");
							psrcBuilder.append(mPsrc.date);
							psrcBuilder.append(")");
						} else {
							psrcBuilder.append("下载");
							psrcBuilder.append("(");
							psrcBuilder.append(date);
							psrcBuilder.append(")");
						}
					} else {
						MusicPsrc mPsrc = MusicPsrcHandler
								.load((int) logInfo.logMusic.rid);
						if (mPsrc != null && mPsrc.psrc != null) {
							if (logInfo.logMusic.getSourceInfo() != null) {
								// Source info is appended in the form
								// -<PID_..;SEC_..;POS_..;DIGEST_..> between the psrc and its date.
								psrcBuilder.append(mPsrc.psrc)
										.append("-<PID_")
										.append(logInfo.logMusic.getSourceInfo().getPid())
										.append(";SEC_")
										.append(logInfo.logMusic.getSourceInfo().getSec())
										.append(";POS_")
										.append(logInfo.logMusic.getSourceInfo().getPos())
										.append(";DIGEST_")
										.append(logInfo.logMusic.getSourceInfo().getDigest())
										.append(">").append("(")
										.append(mPsrc.date).append(")");
							} else {
								psrcBuilder.append(mPsrc.psrc).append("(")
										.append(mPsrc.date).append(")");
							}
							if (AppLogger.isLogEnabled()) {
								AppLogger.logDebugToFile(Tag,
										"psrc:get psrc from db : " + psrcBuilder);
							}
						} else {
							psrcBuilder.append("其他").append("(").append(date)
									.append(")");
						}
					}
				} else {
					psrcBuilder.append("本地");
					psrcBuilder.append("(");
					psrcBuilder.append(date);
					psrcBuilder.append(")");
				}
			}

			if (AppLogger.isLogEnabled()) {
				AppLogger
						.logDebugToFile(Tag, "psrc:final psrc : " + psrcBuilder);
			}
			psrc = psrcBuilder.toString();
			psrcBuilder.setLength(0);

			LibraryMainFragment.LibraryRecently.getInstance().updateHeaderInfos(psrc);
			StringBuilder sb = new StringBuilder(2048);
			sb.append("NA:")
					.append(logInfo.logMusic.name)
					.append("|")
					.append("AR:")
					.append(logInfo.logMusic.artist)
					.append("|")
					.append("AL:")
					.append(logInfo.logMusic.album)
					.append("|")
					.append("RID:")
					.append(logInfo.logMusic.rid)
					.append("|")
					.append("DUR:")
					.append(logInfo.logMusic.duration)
					.append("|")
					.append("T:")
					.append(logInfo.logMusic.rid > 0 ? 0 : 1)
					.append("|")
					.append("CTYPE:")
					.append(logInfo.logMusic.isLocalFile() ? "song1" : "song0")
					.append("|")
					.append("PT:")
					.append(curMusicProgress / 1000)
					.append("|")
					.append("DELAY:")
					.append(logInfo.delayPlayTime)
					.append("|")
					.append("BLKTM:")
					.append(logInfo.blockTime)
					.append("|")
					.append("BLKCNT:")
					.append(logInfo.blockCount)
					.append("|")
					.append("BR:")
					.append(playinfo.bitrate)
					.append("|")
					.append("FMT:")
					.append(playinfo.format)
					.append("|")
					.append("CACHE:")
					.append(playinfo.download ? 0 : 1)
					.append("|")
					.append("LSRC:").append(logInfo.logList.getName())
					.append("|").append("PSRC:").append(psrc);
			sb.append("|").append("FISIZE:").append(logInfo.logMusic.fileSize);
			sb.append("|").append("SPEED:").append(playinfo.averageSpeed);
			sb.append("|").append("ENDTYPE:").append(logInfo.endType);
			sb.append("|").append("MEM:").append(ScreenUtils.totalMemory);

			StatLogger.logEventWithLevel(LogEvent.PLAY_MUSIC.name(), sb.toString(), 0);

			// Errors of the NO_SPACE, ONLYWIFI, DOWNWHENPLAY, NO_NETWORK and NO_SDCARD kinds are
			// left out of the PLAY error event.
			boolean bIsError = logInfo.endType == LogInfo.END_ERROR
					&& logInfo.errorCode != PlayDelegate.ErrorCode.NO_SPACE
							.ordinal()
					&& logInfo.errorCode != PlayDelegate.ErrorCode.ONLYWIFI
							.ordinal()
					&& logInfo.errorCode != PlayDelegate.ErrorCode.DOWNWHENPLAY.ordinal()
					&& logInfo.errorCode != PlayDelegate.ErrorCode.NO_NETWORK
							.ordinal()
					&& logInfo.errorCode != PlayDelegate.ErrorCode.NO_SDCARD.ordinal();

			if (bIsError) {
				// The caller tag goes onto the same builder, so the PLAY line is the PLAY_MUSIC
				// line plus "|" and from, logged at the error code's level.
				sb.append("|").append(from);
				StatLogger.logEventWithLevel(LogEvent.PLAY.name(), sb.toString(),
						logInfo.errorCode);
			}
			sb.setLength(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing makes later calls for the same track return early. For example, onStop reports
		// END_COMPLETE, and the next playNow then finds logMusic null and logs nothing for it.
		clearLogMusic();
	}

	private void stop() {
		if (bInit)
			ServiceMgr.getPlayProxy().stop();
	}

	@Override
	public void IListObserver_OnOfflineDownStateChanged(boolean bState) {

	}

	@Override
	public void IListObserver_OnWifiDownFlagChanged(String tag, boolean bState) {

	}

	@Override
	public void IListObserver_OnWifiDownStateChanged(String tag, int state,
			Music downMusic, int downProcess) {

	}

	@Override
	public void IListObserver_OnWifiDownSuccess(String tag, Music downMusic) {

	}

	@Override
	public void IListObserver_changeName(String oldName, String newName) {

	}

	@Override
	public void IListObserver_deleteList(String type) {
		// Compares the list's name with the argument, despite its name "type".
		if ((curPlayList != null) && curPlayList.getName().equals(type)) {

			clearCurList();
		}
	}

	@Override
	public void IListObserver_initComplete() {
		// The radio list is emptied when lists finish initialising. Restoring the saved state is
		// deferred to IListObserver_loadComplete when auto-login is configured.
		if (UserManager.getListManager().getList(ListType.LIST_RADIO).size() > 0) {

			UserManager.getListManager().deleteMusic(ListType.LIST_RADIO.getTypeName());
		}
		isAutoLogin = ConfigManager
				.getBoolValue("", "login_auto_login", false);
		if (!isAutoLogin)
			loadInitData();
	}

	@Override
	public void IListObserver_insertList(String type) {

	}

	@Override
	public void IListObserver_insertOverflow(String type) {

	}

	@Override
	public void IListObserver_loadComplete() {
		// Restores the state only if no list was chosen meanwhile, and clears the flag so this
		// happens once.
		if (isAutoLogin
				&& UserManager.getUserInfoManager().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
			if (curPlayList == null) {
				loadInitData();
			}
			isAutoLogin = false;
		}

	}

	@Override
	public void IListObserver_startLoad() {

	}

	@Override
	public void IListObserver_updateMusic(final String type,
			final List list1, final List list2) {
		// The current list's contents changed, so the shuffle order is dropped and the current
		// track's index is looked up again by indexOf.
		if ((curPlayList != null) && curPlayList.getName().equals(type)) {

			if (curPlayMode == 3) {
				clearRandList();
			}

			if (curPlayMusic != null) {
				int pos = curPlayList.indexOf(curPlayMusic);
				if (pos != -1) {
					curPlayMusic = curPlayList.get(pos);
					curPlayPos = pos;
				} else {
					int deletePos = -1;
					try {
						// The raw list may be anything, including null; any exception leaves
						// deletePos at -1 and only logs.
						deletePos = list1.indexOf(curPlayMusic);
					} catch (Exception e) {

						e.printStackTrace();
					}

					if (deletePos != -1) {
						stop();
						if (curPlayList.isEmpty()) {
							clearCurList();
						} else {

							// Sequential continuation for the radio lists, for non-shuffle modes,
							// or while inter-cut music exists. Example: curPlayPos 5 and deletePos
							// 2 give 3, and a result past the end becomes 0.
							if ("电台".equals(curPlayList.getName())
									|| "免流量电台".equals(curPlayList.getName())
									|| curPlayMode != 3
									|| TemporaryPlayListManager.getInstance()
											.hasInterCutMusic()) {
								int nextPos = curPlayPos - deletePos;
								curPlayPos = nextPos < curPlayList.size() ? nextPos
										: 0;
								updatePlayMusic();
								play(curPlayList, curPlayPos);
							} else {
								randPlayCurList(false);
							}
						}
					} else {
						AppLogger
								.logDebugToFile(Tag,
										"List change,current music missed,next music can't be find!");
					}

				}
			}
		}
	}

	@Override
	public void IUserInfoMgrObserver_OnLogin(boolean b, String account,
			String info) {

		// Ignored during auto-login. A successful login drops a current list whose type is in
		// LOGIN_LIST_TYPES.
		if (!isAutoLogin) {
			if (curPlayList == null)
				return;
			if (b && ListType.LOGIN_LIST_TYPES.contains(curPlayList.getType())) {

				clearCurList();
			}
		}
	}

	@Override
	public void IUserInfoMgrObserver_OnLogout(boolean b, String account,
			int changeTo) {
		// A successful logout drops a current list whose type is in LOGIN_LIST_TYPES.
		if (curPlayList == null)
			return;
		if (b && ListType.LOGIN_LIST_TYPES.contains(curPlayList.getType())) {

			clearCurList();
		}
	}

	public void IUserInfoMgrObserver_OnReg(boolean b, String account,
			String info) {

	}

	public void IUserInfoMgrObserver_OnSendRegSms(boolean b, String account,
			String info) {

	}

	@Override
	public void IUserInfoMgrObserver_OnUserStatusChange(boolean b,
			String phoneNum) {

	}

	public void IUserInfoMgrObserver_updateUserInfo(boolean b, String account,
			String newName) {

	}

	void cancelPrefetch() {
		ServiceMgr.getPlayProxy().canclePrefetch();
	}

	/**
	 * Stops playback, moves the current list and track into the previous slots, and tells
	 * observers the list changed.
	 */
	void clearCurList() {
		stop();
		prePlayList = curPlayList;
		curPlayList = null;
		prePlayMusic = curPlayMusic;
		curPlayMusic = null;
		curPlayPos = -1;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
				new Message2() {
					@Override
					public void call() {
						((PlayControlObserver2) ob)
								.IPlayControlObserver_ChangeCurList();
					}
				});
	}

	/**
	 * endType, errorCode and startPlayTime are not reset; the next track overwrites them.
	 */
	void clearLogMusic() {
		logInfo.logMusic = null;
		logInfo.logList = null;
		logInfo.blockCount = 0;
		logInfo.blockTime = 0;
		logInfo.delayPlayTime = 0;
	}

	/**
	 * A prefetch is cancelled only when a shuffle order existed, since prefetchMusic in mode 3
	 * takes its track from it.
	 */
	void clearRandList() {
		if (arrRandList != null) {
			cancelPrefetch();
		}

		arrRandList = null;
	}

	/**
	 * Acts on the proxy status. PAUSE resumes; INIT or STOP replays the current position through
	 * the charge check; PLAYING or BUFFERING counts as success; any other status, or bInit false,
	 * returns false.
	 */
	public boolean continuePlay() {
		boolean bSuccess = false;
		if (bInit) {
			if (curPlayMusic == null) {
				ToastUtils2.show("当前无歌曲播放");
				return bSuccess;
			}
			PlayProxy.Status status = getStatus();
			if (status == PlayProxy.Status.PAUSE) {
				bSuccess = ServiceMgr.getPlayProxy().resume();
			} else if (status == PlayProxy.Status.INIT
					|| status == PlayProxy.Status.STOP) {
				// After a restore, the status is INIT and curMusicProgress holds the saved
				// progress. playNow keeps it because the track is the same, and play(Music, int)
				// starts from it.
				bSuccess = play(curPlayList, curPlayPos);
			} else if (status == PlayProxy.Status.PLAYING
					|| status == PlayProxy.Status.BUFFERING) {
				bSuccess = true;
			}
		}
		return bSuccess;
	}

	public int getCurMusicProgress() {
		return curMusicProgress;
	}

	public int getCurrentPos() {
		if (!bInit)
			return 0;
		// Before the service has loaded the track (INIT), the restored value is returned instead
		// of the proxy's.
		if (getStatus() == PlayProxy.Status.INIT && curPlayMusic != null)
			return curMusicProgress;
		else
			return ServiceMgr.getPlayProxy().getCurrentPos();
	}

	public int getDuration() {

		if (!bInit)
			return 0;
		if (getStatus() == PlayProxy.Status.INIT && curPlayMusic != null)
			return curMusicDuration;
		else
			return ServiceMgr.getPlayProxy().getDuration();
	}

	public int getNowPlayMusicIndex() {
		return curPlayPos;
	}

	public MusicList getNowPlayingList() {
		return curPlayList;
	}

	public Music getNowPlayingMusic() {
		return curPlayMusic;
	}

	public int getPlayMode() {
		return curPlayMode;
	}

	public int getPreMusicProgress() {
		return lastProgramPos;
	}

	public MusicList getPrePlayingList() {
		return prePlayList;
	}

	public Music getPrePlayingMusic() {
		return prePlayMusic;
	}

	/**
	 * Reports INIT when uninitialised or when no proxy exists, so callers treat both as "not
	 * started".
	 */
	public PlayProxy.Status getStatus() {
		if (!bInit)
			return PlayProxy.Status.INIT;
		if (ServiceMgr.getPlayProxy() == null)
			return PlayProxy.Status.INIT;
		return ServiceMgr.getPlayProxy().getStatus();
	}

	/**
	 * Registers for list and user events. Loading waits for the list callbacks unless the list
	 * manager is already ready.
	 */
	protected void init() {
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_LIST,
				this);
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO,
				this);
		if (UserManager.getListManager().isReady())
			loadInitData();
	}

	void loadInitData() {
		// Play mode defaults to 2. The saved list name is only checked for being non-empty; the
		// list itself always comes from TemporaryPlayListManager.
		curPlayMode = ((int) ConfigManager.getLongValue("PlayControl", "PlayMode",
				2L));
		String listName = ConfigManager.getStringValue("PlayControl",
				"CurListName", "");
		curPlayList = TemporaryPlayListManager.getInstance()
				.getTemporaryPlayList();
		AppLogger.logWarn("升级", "curlist:" + listName);
		if (!TextUtils.isEmpty(listName) && curPlayList != null) {

			this.curPlayPos = ((int) ConfigManager.getLongValue("PlayControl",
					"CurMusicPos", -1L));

			// updatePlayMusic checks the restored position against the list. Duration, progress
			// and ReadyPlay follow only when a track results.
			updatePlayMusic();
			if (curPlayMusic != null) {
				curMusicDuration = (int) ConfigManager.getLongValue("PlayControl",
						"CurDuration", curMusicDuration);
				curMusicProgress = (int) ConfigManager.getLongValue("PlayControl",
						"CurProgress", curMusicProgress);
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
						new Message2() {
							@Override
							public void call() {
								((PlayControlObserver2) ob)
										.IPlayControlObserver_ReadyPlay();
							}
						});
			}
		}
	}

	@Override
	public void onDownloadFinished(String path) {
		if (curPlayMusic == null)
			return;
		// Only files stored under PathUtils.getDir(103) are added to the local songs.
		if (!TextUtils.isEmpty(path)
				&& path.indexOf(PathUtils.getDir(103)) == 0) {
			// The downloaded path is stored on the current track before it is added to the local
			// songs.
			curPlayMusic.filePath = path;
			UserManager.getLocalManager().addToLocal(curPlayMusic);
		}
	}

	@Override
	public void onFailed(final PlayDelegate.ErrorCode errorCode) {
		if (curPlayMusic == null)
			return;

		// Error codes ordered after UNKNOWN discard the log without reporting; the others are
		// reported as END_ERROR.
		if (errorCode.ordinal() > PlayDelegate.ErrorCode.UNKNOWN.ordinal()) {

			clearLogMusic();
		} else {
			logInfo.endType = LogInfo.END_ERROR;
			logInfo.errorCode = errorCode.ordinal();
			realtimeLogPlay("From:playDelegate_Failed");
		}

		// only decode, decoder, unknown and io errors are retried
		if (errorCode != PlayDelegate.ErrorCode.DECODE_FAILE
				&& errorCode != PlayDelegate.ErrorCode.NO_DECODER
				&& errorCode != PlayDelegate.ErrorCode.UNKNOWN
				&& errorCode != PlayDelegate.ErrorCode.IO_ERROR) {
			retryTimes = MaxRetryTimes;
		}

		// play(Music, int) sets retryTimes to 0, so a retryable error replays the same track from
		// 0 up to three times. Example: DECODE_FAILE three times moves retryTimes 0→1→2→3, and the
		// fourth failure takes the else branch.
		if (retryTimes < MaxRetryTimes) {
			AppLogger.logDebugToFile(Tag, "play fail,retry times:" + retryTimes);
			retryTimes++;

			if (curPlayList != null
					&& ("电台".equals(curPlayList.getName())
							|| "免流量电台".equals(curPlayList.getName()))) {
				ServiceMgr.getPlayProxy().play(curPlayMusic, true, 0);
			} else {
				ServiceMgr.getPlayProxy().play(curPlayMusic, false, 0);
			}
			AppLogger.logDebugToFile(Tag, "play music:" + curPlayMusic.name);
		} else {
			curPlayMusic.playFailed = true;
			failMusicNum++;
			ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
					new Message2() {
						@Override
						public void call() {
							((PlayControlObserver2) ob)
									.IPlayControlObserver_PlayFailed(errorCode);
						}
					});
			// Example: a list of 3 whose third track fails stops here, with no advance.
			if (failMusicNum >= 5
					|| (curPlayList != null && curPlayList.size() <= failMusicNum)) {
				AppLogger.logDebugToFile(Tag,
						"play fail num >= 5, stopplay");
			} else {

				if (errorCode != PlayDelegate.ErrorCode.NOCOPYRIGHT) {
					AppLogger.logDebugToFile(Tag, "play fail,next music");
					autoPlayNext();
				}
			}

			if (errorCode == PlayDelegate.ErrorCode.NOCOPYRIGHT) {
				MainActivity mainHomeFragmentActivity = MainActivity
						.getInstance();
				if (mainHomeFragmentActivity == null) {
					return;
				}
				StatLogger.logEventWithLevel(LogEvent.NORIGHT.toString(),
						AppEnvironment.clientArea + "("
								+ AppEnvironment.clientIp + ")", 900);
				KwDialog dlg = new KwDialog(mainHomeFragmentActivity, -1);
				dlg.setOnlyTitle(R.string.alert_copyright_protect);
				dlg.setOkBtn(R.string.alert_confirm, null);
				dlg.setCancelable(true);
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}

		}
	}

	@Override
	public void onOnRestart() {
		// After a 2-second delay, re-posts the play notification for the current track, if any.
		ObserverManager.getInstance().asyncRunDelayed(2000, new VersionedMessage() {
			@Override
			public void call() {

				if (curPlayMusic != null) {
					UserManager.getPlayNotifyManager().notifyPlay(curPlayMusic, null);
					AppEnvironment.postUpdateTask();
				}
			}
		});
	}

	@Override
	public void onPlayProgress(int duration, int progress, int percent) {
		this.curMusicDuration = duration;
		// These values feed saveData, the PT stat field and the start offset of the next play.
		this.curMusicProgress = progress;

	}

	@Override
	public void onPreStart(final boolean bWithBuffering) {
		if (curPlayMusic == null) {
			return;
		}
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new Message2() {
					@Override
					public void call() {
						((PlayControlObserver2) ob)
								.IPlayControlObserver_PreSart(bWithBuffering);
					}
				});

	}

	@Override
	public void onRealStart(long time) {
		if (curPlayMusic == null) {
			return;
		}
		failMusicNum = 0;

		// startPlayTime was set in playNow, so this is the start-up delay. Maxing retryTimes stops
		// a later failure of this track from being retried.
		logInfo.delayPlayTime = time - logInfo.startPlayTime;
		retryTimes = MaxRetryTimes;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
				new Message2() {
					@Override
					public void call() {
						((PlayControlObserver2) ob)
								.IPlayControlObserver_RealPlay();
					}
				});
		// The next track is prefetched only once playback has really started.
		prefetchMusic();
	}

	@Override
	public void onStop(final boolean isPlayNextSong, String savePath, int stopType) {
		// Reports the finished track as complete before observers hear of the stop. The next track
		// follows only if the service asks for it.
		logInfo.endType = LogInfo.END_COMPLETE;
		realtimeLogPlay("From:PlayDelegate_Stop");
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
				new Message2() {

					@Override
					public void call() {
						((PlayControlObserver2) ob)
								.IPlayControlObserver_PlayStop(isPlayNextSong);
					}
				});
		if (isPlayNextSong) {
			autoPlayNext();
		}
	}

	@Override
	public void onWaitForBuffering() {

		// blockStartTime marks the stall, and onWaitForBufferingFinish adds the elapsed
		// milliseconds. Example: a stall lasting 1500 ms adds 1500 to blockTime.
		logInfo.blockCount++;
		logInfo.blockStartTime = System.currentTimeMillis();
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
				new Message2() {
					@Override
					public void call() {
						((PlayControlObserver2) ob)
								.IPlayControlObserver_WaitForBuffering();
					}
				});
	}

	@Override
	public void onWaitForBufferingFinish() {
		long now = System.currentTimeMillis();
		now -= logInfo.blockStartTime;
		logInfo.blockTime += now;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
				new Message2() {
					@Override
					public void call() {
						((PlayControlObserver2) ob)
								.IPlayControlObserver_WaitForBufferingFinish();
					}
				});
	}

	/**
	 * Low-level start. The radio lists use curMusicProgress only from INIT and 0 otherwise. Other
	 * lists use 0 when already started and duration <= 0, else curMusicProgress. Only TOOFAST
	 * gives false; other proxy error codes still return true.
	 */
	boolean play(Music music, int duration) {
		retryTimes = 0;
		music.playFailed = false;
		PlayProxy.Status status = getStatus();
		if (mChangeListener != null) {
			mChangeListener
					.onPlayContentChanged(PlayDelegate.PlayContent.MUSIC);
		}
		PlayProxy.ErrorCode err;
		if (curPlayList != null
				&& ("电台".equals(curPlayList.getName())
						|| "免流量电台".equals(curPlayList.getName()))) {
			if (status == PlayProxy.Status.INIT) {
				err = ServiceMgr.getPlayProxy().play(music, true, curMusicProgress);
			} else {
				err = ServiceMgr.getPlayProxy().play(music, true, 0);
			}

		} else {
			if (status != PlayProxy.Status.INIT && duration <= 0)
				err = ServiceMgr.getPlayProxy().play(music, false, 0);
			else
				err = ServiceMgr.getPlayProxy().play(music, false, curMusicProgress);
		}

		AppLogger.logDebugToFile(Tag, "play music:" + music.name);
		// Any pending prefetch is cancelled on each new play; onRealStart starts a new one.
		cancelPrefetch();
		if (err == PlayProxy.ErrorCode.TOOFAST) {
			AppLogger.logDebugToFile(Tag, "play click too fast");
			return false;
		}
		return true;
	}

	/**
	 * Each public overload runs the charge check first and reaches playShowTips only if it passes.
	 * The offset is -1 unless given.
	 */
	public boolean play(MusicList list, int pos) {
		boolean ret = false;
		
		if (MusicChargeManager.getInstance().checkMusicBeforePlay(list, pos,-1, false)) {
			ret = playShowTips(list,pos,-1);
		}
		return ret;
	}
	
	public boolean play(MusicList list, int pos,int progress) {
		boolean ret = false;
		
		if (MusicChargeManager.getInstance().checkMusicBeforePlay(list, pos,progress, false)) {
			ret = playShowTips(list,pos,progress);
		}
		return ret;
	}
	

	public boolean play(MusicList list, int pos, boolean autoPlay) {
		boolean ret = false;
		// The autoPlay flag reaches only the charge check; playShowTips and playNow do not receive
		// it.
		if (MusicChargeManager.getInstance().checkMusicBeforePlay(list, pos,-1, autoPlay)) {
			ret =  playShowTips(list,pos,-1);
		}

		return ret;
	}

	/**
	 * Picks the next track after a stop or failure. With inter-cut music outside mode 0, or on the
	 * radio lists, it steps forward without wrapping. Mode 0 repeats the track unless it failed,
	 * then wraps forward. Mode 1 stops at the end, selects the first track and sends ReadyPlay.
	 * Mode 2 wraps, and mode 3 draws from the shuffle order.
	 */
	private void autoPlayNext() {
		if ((curPlayList == null) || curPlayList.size()==0) {
			AppLogger.logDebugToFile(Tag, "autoPlayNext current list error");
			return;
		}
		// playNow resets failMusicNum to 0, so the count is saved and restored here. This lets
		// onFailed keep counting failures across automatic advances.
		int backStoreFailNum = failMusicNum;
		if (TemporaryPlayListManager.getInstance().hasInterCutMusic()
				&& curPlayMode != 0 || "电台".equals(curPlayList.getName())
				|| "免流量电台".equals(curPlayList.getName())) {
			int pos = getNowPlayMusicIndex();
			if ((pos > -1) && (pos < (curPlayList.size() - 1))) {
				play(curPlayList, pos + 1, true);
			}
		} else if (curPlayMode == 0) {
			if (curPlayMusic != null && !curPlayMusic.playFailed) {
				play(curPlayList, curPlayPos, true);
			} else {
				int pos = getNowPlayMusicIndex();
				if ((pos > -1) && (pos < curPlayList.size())) {
					if (pos != (curPlayList.size() - 1)) {
						pos++;
					} else {
						pos = 0;
					}
					play(curPlayList, pos, true);
				}
			}
		} else if (curPlayMode == 1) {
			int pos = getNowPlayMusicIndex();
			if ((pos > -1) && (pos < (curPlayList.size() - 1))) {
				play(curPlayList, pos + 1, true);
			} else if (pos == (curPlayList.size() - 1) && curPlayList.size() != 0) {
				curPlayMusic = curPlayList.get(0);
				updatePlayPos();
				ObserverManager.getInstance().asyncNotify(
						ObserverType.OBSERVER_PLAYCONTROL, new Message2() {
							@Override
							public void call() {
								((PlayControlObserver2) ob)
										.IPlayControlObserver_ReadyPlay();
							}
						});
			}
		} else if (curPlayMode == 2) {

			int pos = getNowPlayMusicIndex();
			if ((pos > -1) && (pos < curPlayList.size())) {
				if (pos != (curPlayList.size() - 1)) {
					pos++;
				} else {
					pos = 0;
				}
				play(curPlayList, pos, true);
			}

		} else if (curPlayMode == 3) {
			randPlayCurList(true);
		}
		failMusicNum = backStoreFailNum;
	}

	/**
	 * User "next": shuffle draws a random track unless the list is a radio list or inter-cut music
	 * exists; otherwise it wraps from the last index to 0. It returns true whenever the list is
	 * non-empty, even if nothing was played.
	 */
	public boolean playNext() {
		if (!bInit)
			return false;

		int pos = getNowPlayMusicIndex();
		if ((curPlayList != null) && (curPlayList.size() != 0)) {
			if (curPlayMode == 3
					&& !"电台".equals(curPlayList.getName())
					&& !"免流量电台".equals(curPlayList.getName())
					&& !TemporaryPlayListManager.getInstance()
							.hasInterCutMusic()) {
				randPlayCurList(false);
			} else if ((pos > -1) && (pos < curPlayList.size())) {
				int nextIndex = 0;
				if (pos != (curPlayList.size() - 1)) {
					nextIndex = pos + 1;
				}

				// Program lists tell the program manager before the change.
				if (curPlayList.getType() == ListType.LIST_MY_PROGRAM) {
					UserManager.getProgramManager().setProgramStateChange();
				}
				play(curPlayList, nextIndex);
			}
		} else {
			ToastUtils2.show("当前无歌曲播放");
			return false;
		}
		return true;
	}

	public boolean playNextByPos(int pos) {
		if (!bInit)
			return false;

		if ((curPlayList != null) && (curPlayList.size() != 0)) {
			// Like playNext, but starts from the given pos and passes autoPlay true. Only "电台" is
			// excluded from shuffle here.
			if (curPlayMode == 3
					&& !"电台".equals(curPlayList.getName())
					&& !TemporaryPlayListManager.getInstance()
							.hasInterCutMusic()) {
				randPlayCurList(true);
			} else if ((pos > -1) && (pos < curPlayList.size())) {
				int nextIndex = 0;
				if (pos != (curPlayList.size() - 1)) {
					nextIndex = pos + 1;
				}

				if (curPlayList.getType() == ListType.LIST_MY_PROGRAM) {
					UserManager.getProgramManager().setProgramStateChange();
				}
				play(curPlayList, nextIndex, true);
			}
		} else {
			ToastUtils2.show("当前无歌曲播放");
			return false;
		}
		return true;
	}

	/**
	 * Radio lists have no "previous" and go to playNext. Shuffle draws another random track rather
	 * than the earlier one. Otherwise it wraps backwards, from 0 to the last index.
	 */
	public boolean playPre() {
		if (!bInit)
			return false;

		boolean bSuccess = true;
		int pos = getNowPlayMusicIndex();
		if ((curPlayList != null) && (curPlayList.size() != 0)) {
			if ("电台".equals(curPlayList.getName())
					|| "免流量电台".equals(curPlayList.getName())) {
				playNext();
			} else if (curPlayMode == 3
					&& !"电台".equals(curPlayList.getName())
					&& !"免流量电台".equals(curPlayList.getName())) {

				randPlayCurList(false);
			} else if ((pos > -1) && (pos < curPlayList.size())) {
				int nextIndex = pos;
				if (pos == 0) {
					nextIndex = curPlayList.size() - 1;
				} else {
					--nextIndex;
				}

				if (curPlayList.getType() == ListType.LIST_MY_PROGRAM) {
					UserManager.getProgramManager().setProgramStateChange();
				}
				play(curPlayList, nextIndex);
			}
		} else {
			ToastUtils2.show("当前无歌曲播放");
			return false;
		}
		return bSuccess;
	}

	/**
	 * Selects the list with no track and leaves prePlayList and prePlayMusic untouched; playRadio
	 * below records them.
	 */
	public boolean playProgram(final MusicList list) {
		boolean result = false;
		stop();
		curPlayList = list;
		curPlayMusic = null;
		curPlayPos = -1;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
				new Message2() {
					@Override
					public void call() {
						((PlayControlObserver2) ob)
								.IPlayControlObserver_ChangeCurList();
					}
				});
		result = true;
		return result;
	}

	public boolean playRadio(MusicList list) {
		boolean result = false;
		stop();
		prePlayList = curPlayList;
		curPlayList = list;
		prePlayMusic = curPlayMusic;
		curPlayMusic = null;
		curPlayPos = -1;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
				new Message2() {
					@Override
					public void call() {
						((PlayControlObserver2) ob)
								.IPlayControlObserver_ChangeCurList();
					}
				});
		result = true;
		return result;
	}
	
	/**
	 * With the VIP switch on, or when the track is local or its filePath exists, it plays at once.
	 * Otherwise a play-and-download notice may be shown once. In that case it returns false
	 * without playing, and only the dialog's OK button calls playNow.
	 */
	public boolean playShowTips(final MusicList list, final int pos,
			final int duration) {
		boolean ret = false;
		if (MusicChargeUtils.isVipSwitch()) {
			ret = playNow(list, pos, duration);
			return ret;
		}

		if (list != null && pos > -1 && pos < list.size()) {
			Music music = list.get(pos);

			if (music != null) {
				if (music.isLocalFile()
						|| FileUtils.isExist(music.filePath)) {
					ret = playNow(list, pos, duration);
					return ret;
				} else {

					AppLogger.logDebugToFile("xsp", "filePath:"
							+ music.filePath);
				}

				// 如果不存在，弹窗并且显示完成后不再弹出了
				Boolean alertShow = ConfigManager.getBoolValue("",
						"have_show_playanddown_dialog", false);

				if (!alertShow) {

					// The default comes from the feature flag. On a version change the stored
					// setting, defaulting to true, is read and written back.
					boolean downloadSetting = BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_WHEN_PLAY);

					if (AppEnvironment.isVersionChanged) {
						downloadSetting = ConfigManager.getBoolValue("",
								"download_when_play_setting_enable", true);
						ConfigManager.setBoolValue("", "download_when_play_setting_enable",
								downloadSetting, true);
					} else {
						downloadSetting = ConfigManager.getBoolValue("",
								"download_when_play_setting_enable", downloadSetting);
					}

					if (downloadSetting) {
						ObserverManager.getInstance().asyncRun(new VersionedMessage() {
							@Override
							public void call() {
								if (MainActivity.getInstance() != null) {
									EventStatistics.onPlayDownDialogShow(MainActivity
											.getInstance());
									KwDialog dialog = new KwDialog(
											MainActivity.getInstance(), -1);

									dialog.setTitle(R.string.play_and_down_music_titile);
									dialog.setMessage(R.string.play_and_down_music_dialog);
									dialog.setOkBtn(R.string.play_and_down_music_know_btn,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													playNow(list, pos, duration);
												}
											});
									dialog.setCancelBtn(
											R.string.play_and_down_music_close_btn,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													EventStatistics.onPlayDownDialogSettingClick(MainActivity
															.getInstance());
													SettingsFragment frag = new SettingsFragment();
													FragmentControl
															.getInstance()
															.showMainFrag(
																	frag,
																	"");
													ConfigManager
															.setBoolValue("",
																	"goto_setting_by_click_dialog_btn",
																	true, false);
												}
											});
									dialog.setCanceledOnTouchOutside(false);
									dialog.setCloseBtnVisible(false);
									dialog.show();
								}
							}
						});

						// The shown flag is set in both branches, so this dialog decision is made
						// only once. When the setting is off, playback goes ahead below.
						ConfigManager.setBoolValue("", "have_show_playanddown_dialog",
								true, false);
						return ret;
					} else {
						ConfigManager.setBoolValue("", "have_show_playanddown_dialog",
								true, false);
					}

				}
			}
		}
		ret = playNow(list, pos, duration);
		return ret;
	}

	/**
	 * Mode 1 and the radio lists take the next track without wrapping, mode 2 wraps, and mode 3
	 * takes the upcoming shuffle entry; mode 0 prefetches nothing. Only tracks with a nonzero rid
	 * that are free to play are prefetched.
	 */
	void prefetchMusic() {
		Music nextPrefetchMusic = null;

		if (curPlayMode == 1
				|| (curPlayList != null && ("电台".equals(curPlayList.getName())
						|| "免流量电台".equals(curPlayList.getName())))) {
			int pos = getNowPlayMusicIndex();
			if ((pos > -1) && (pos < (curPlayList.size() - 1))
					&& curPlayList.size() > 1) {
				nextPrefetchMusic = curPlayList.get(pos + 1);
			}
		} else if (curPlayMode == 2) {

			int pos = getNowPlayMusicIndex();
			if ((pos > -1) && (pos < curPlayList.size())) {
				if (pos < (curPlayList.size() - 1)) {
					++pos;
				} else {
					pos = 0;
				}
				nextPrefetchMusic = curPlayList.get(pos);
			}
		} else if (curPlayMode == 3) {

			// randPlayCurList has already moved randPlayPos past the playing entry, so this is the
			// track that comes next.
			if ((arrRandList != null) && randPlayPos < arrRandList.length
					&& arrRandList[randPlayPos] < curPlayList.size()) {
				nextPrefetchMusic = curPlayList.get(arrRandList[randPlayPos]);
			}
		}

		if ((nextPrefetchMusic != null)
				&& 0 != nextPrefetchMusic.rid
				&& MusicChargeUtils.isFreeMusic(nextPrefetchMusic,
						MusicChargeConstant.AuthType.PLAY)) {

			ServiceMgr.getPlayProxy().prefetch(nextPrefetchMusic);

			AppLogger.logDebugToFile(Tag,
					"prefetch music :" + nextPrefetchMusic.name);
		}
	}

	/**
	 * Fills 0..iSize-1 and swaps each slot with a random one. Example: size 3 starts as [0,1,2].
	 * Resets randPlayPos to 0.
	 */
	void randArrList(int iSize) {
		if (iSize == 0) {
			return;
		}
		arrRandList = new int[iSize];
		randPlayPos = 0;

		for (int i = 0; i < iSize; ++i) {
			arrRandList[i] = i;
		}

		for (int i = 0; i < iSize; ++i) {
			int dest = getRandPos(iSize);
			int tmp = arrRandList[i];
			arrRandList[i] = arrRandList[dest];
			arrRandList[dest] = tmp;
		}
	}

	void randPlayCurList(boolean play) {
		if (curPlayList == null || curPlayList.size() == 0) {
			AppLogger.logDebugToFile(Tag,
					"randPlayCurList,curlist == 0");
		}
		// The order is rebuilt when missing or used up, so every track plays once per cycle before
		// a reshuffle.
		if (arrRandList == null || randPlayPos >= arrRandList.length) {
			randArrList(curPlayList.size());
		}
		if (arrRandList != null && randPlayPos < arrRandList.length
				&& arrRandList[randPlayPos] >= 0) {
			// The position advances only after the play call, whether or not the charge check let
			// it play.
			play(curPlayList, arrRandList[randPlayPos], play);
			randPlayPos++;
		}
	}

	/**
	 * Unregisters, saves the state, and drops the singleton so the next getInstance builds a new
	 * one.
	 */
	protected void release() {
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_LIST,
				this);
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO,
				this);
		saveData();

		instance = null;
	}

	void saveData() {
		// Saves under the "PlayControl" keys that loadInitData reads. With no named list, or no
		// selected track, position -1 and zero times are saved; the play mode is saved in every
		// case.
		if (curPlayList == null
				|| TextUtils.isEmpty(curPlayList.getName())) {
			ConfigManager.setStringValue("PlayControl", "CurListName", "", false);
			ConfigManager.setLongValue("PlayControl", "CurMusicPos", -1L, false);
			ConfigManager.setLongValue("PlayControl", "CurDuration", 0L, false);
			ConfigManager.setLongValue("PlayControl", "CurProgress", 0L, false);
		} else {
			ConfigManager.setStringValue("PlayControl", "CurListName",
					curPlayList.getName(), false);
			if (curPlayPos == -1 || curPlayMusic == null) {
				ConfigManager.setLongValue("PlayControl", "CurMusicPos", -1L, false);
				ConfigManager.setLongValue("PlayControl", "CurDuration", 0L, false);
				ConfigManager.setLongValue("PlayControl", "CurProgress", 0L, false);
			} else {
				ConfigManager.setLongValue("PlayControl", "CurMusicPos", (long) curPlayPos, false);
				ConfigManager.setLongValue("PlayControl", "CurDuration", (long) curMusicDuration, false);
				ConfigManager.setLongValue("PlayControl", "CurProgress", (long) curMusicProgress, false);
			}
		}
		ConfigManager.setLongValue("PlayControl", "PlayMode", (long) curPlayMode, false);
	}

	protected void setChangeListener(OnPlayContentChangedListener listener) {
		mChangeListener = listener;
	}

	protected void setIsInit(boolean isInit) {
		bInit = isInit;
	}

	public void setPlayMode(int playMode) {
		// Only modes 0–3 are accepted. A change drops the shuffle order and notifies observers; it
		// is persisted on the next saveData.
		KwDebug.classicAssert(playMode == 2
				|| playMode == 1
				|| playMode == 3 || playMode == 0);
		if (curPlayMode != playMode) {
			curPlayMode = playMode;
			clearRandList();
			ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
					new Message2() {
						@Override
						public void call() {
							((PlayControlObserver2) ob)
									.IPlayControlObserver_ChangePlayMode(curPlayMode);
						}
					});
		}
	}

	/**
	 * Derives the track from curPlayPos; an out-of-range position clears both fields.
	 */
	void updatePlayMusic() {
		if (curPlayList != null && curPlayPos < curPlayList.size()
				&& curPlayPos > -1) {
			curPlayMusic = curPlayList.get(curPlayPos);
		} else {
			curPlayMusic = null;
			curPlayPos = -1;
		}
	}

	/**
	 * Inverse of updatePlayMusic: finds curPlayMusic's index in the list and clears the track when
	 * it is absent.
	 */
	void updatePlayPos() {
		if (curPlayList != null) {
			curPlayPos = curPlayList.indexOf(curPlayMusic);
			if (curPlayPos == -1) {
				curPlayMusic = null;
			}
		} else {
			curPlayMusic = null;
			curPlayPos = -1;
		}
	}

}
