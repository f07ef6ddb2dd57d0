/*
 * Drives a RingPlayer for one ring at a time, identified by rid, and keeps the app's main player
 * paused while the ring sounds. prepareRing picks the rid and arms a 30-second timeout. playRing
 * then loads it asynchronously, but only if the rid matches. playOrPauseRing toggles based on the
 * player's state. Results reach one PlayRingStateListener from direct calls, the completion
 * callback and a state-change callback. init must run before the ring can pause itself when the
 * main player starts, and release undoes that registration.
 */
package cn.zenrevik.ui.ring;

import cn.zenrevik.player.App;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer.OnCompletionListener;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer.OnStateChangedListener;

public class RingPlayControlImpl implements IRingPlayControl {
	private static String TAG = "PlayRingControllerImpl";
	/**
	 * Rid chosen by the last prepareRing that picked a new one; completeRing sets it back to 0.
	 */
	int mCurrentRid = 0;
	PlayRingStateListener mPlayRingStateListener;
	/**
	 * True when the last prepareRing chose a different rid than before, which makes
	 * playOrPauseRing start fresh playback instead of toggling.
	 */
	private boolean mIsNew = true;
	/**
	 * Counts prepareRing calls that pick a new rid, so a timeout only acts on its own preparation.
	 */
	private int mPrepareSeq = 0;
	RingPlayer mPlayer = new RingPlayer();
	/**
	 * Runs when RingPlayer reports completion, after it has already set state 3.
	 */
	private OnCompletionListener mCompletionListener = new OnCompletionListener() {
		public void onCompletion(BaseAudioPlayer player) {
			completeRing();
		}
	};
	// Pauses the ring when the main player starts or continues playing
	private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
		public void IPlayControlObserver_Continue() {
			// State 2 is set once playback starts and 4 while an async load is pending; in either
			// case the ring yields to the main player.
			if (mPlayer.getPlayState() == 2 || mPlayer.getPlayState() == 4) {
				pauseRing();
			}
		}

		public void IPlayControlObserver_Play() {
			if (mPlayer.getPlayState() == 2 || mPlayer.getPlayState() == 4) {
				pauseRing();
			}
		}
	};

	public RingPlayControlImpl() {
		mPlayer.setOnCompletionListener(this.mCompletionListener);
	}

	/**
	 * Does nothing without a listener, so the rid stays set in that case. Clearing the rid makes a
	 * later prepareRing with the same rid count as new: rid 5 finishes, mCurrentRid becomes 0,
	 * then prepareRing(5) sets mIsNew to true.
	 */
	public void completeRing() {
		if (this.mPlayRingStateListener != null) {
			mPlayer.stop();
			this.mCurrentRid = 0;
			this.mPlayRingStateListener.onRingCompleted();
		}
	}

	public int getCurrentRid() {
		return this.mCurrentRid;
	}

	public BaseAudioPlayer getPlayer() {
		return mPlayer;
	}

	public void init() {
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
	}

	public void pauseRing() {
		try {
			mPlayer.pause();
		} catch (Exception e) {
			// A failed pause is reported as completion, and the state check below still runs
			// afterwards.
			e.printStackTrace();
			if (this.mPlayRingStateListener != null) {
				this.mPlayRingStateListener.onRingCompleted();
			}
		}
		// Only state 1, which RingPlayer sets after a real pause, is reported, so pausing an idle
		// or loading player stays silent.
		if (mPlayer.getPlayState() == 1) {
			if (this.mPlayRingStateListener != null) {
				this.mPlayRingStateListener.onRingPause();
			}
		}
	}

	/**
	 * Any other state, such as 0 or the loading state 4, falls through and nothing happens.
	 */
	public void playOrPauseRing(String uri, int rid) {
		if (this.mIsNew) {
			playRing(uri, rid);
		} else if (mPlayer.getPlayState() == 2) {
			pauseRing();
		} else if (mPlayer.getPlayState() == 1) {
			resumeRing();
		} else if (mPlayer.getPlayState() == 3) {
			playRing(uri, rid);
		}
	}

	public void playRing(String uri, final int rid) {
		// Pauses the main player before the ring loads, then again after playAsync and once the
		// ring starts, so it stays paused even if it resumed in between.
		if (App.getPlayProxy() != null && (App.getPlayProxy().getStatus() == Status.PLAYING || App.getPlayProxy().getStatus() == Status.BUFFERING)) {
			App.getPlayProxy().pause();
		}
		// Requires prepareRing to have selected this rid first; a call with any other rid does
		// nothing.
		if (this.mCurrentRid == rid) {
			try {
				mPlayer.playAsync(uri);
				if (App.getPlayProxy() != null && (App.getPlayProxy().getStatus() == Status.PLAYING || App.getPlayProxy().getStatus() == Status.BUFFERING)) {
					App.getPlayProxy().pause();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (this.mPlayRingStateListener != null) {
					this.mPlayRingStateListener.onRingCompleted();
				}
			}
			// Replaced on every play; the rid check stops a stale callback from reporting play for
			// a ring that is no longer current.
			mPlayer.setOnStateChangedListener(new OnStateChangedListener() {
				public void onStateChanged(BaseAudioPlayer player) {
					if (mPlayRingStateListener != null && mCurrentRid == rid && mPlayer.isPlaying()) {
						mPlayRingStateListener.onRingPlay();
						if (App.getPlayProxy() != null && (App.getPlayProxy().getStatus() == Status.PLAYING || App.getPlayProxy().getStatus() == Status.BUFFERING)) {
							App.getPlayProxy().pause();
						}
					}
				}
			});
		}
	}

	public void prepareRing(int rid) {
		if (this.mCurrentRid != rid) {
			this.mCurrentRid = rid;
			this.mIsNew = true;
			final int preparedRid = rid;
			// Each new rid bumps the sequence, so an older timeout sees a mismatch and exits. For
			// example, prepareRing(5) takes seq 1 and prepareRing(7) takes seq 2; when the first
			// timeout fires it finds 2 != 1 and does nothing.
			final int preparedSeq = ++this.mPrepareSeq;
			// Gives up with a network error if the ring is neither playing nor paused after 30 seconds
			ObserverManager.getInstance().postDelayed(30000, new VersionedMessage() {
				public void call() {
					if (mPrepareSeq == preparedSeq && mCurrentRid == preparedRid
							&& mPlayer.getPlayState() != 1 && mPlayer.getPlayState() != 2) {
						ToastUtils2.show("网络连接错误，请稍后重试");
						completeRing();
					}
				}
			});
			if (this.mPlayRingStateListener != null) {
				this.mPlayRingStateListener.onRingPreparing();
				return;
			}
			return;
		}
		// The same rid again means the caller is toggling the ring that is already loaded.
		this.mIsNew = false;
	}

	public void registerPlayRingStateListener(PlayRingStateListener playRingStateListener) {
		this.mPlayRingStateListener = playRingStateListener;
	}

	public void release() {
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
	}

	public void resumeRing() {
		// Only PLAYING is checked here, whereas playRing also pauses the main player while it is
		// BUFFERING.
		if (App.getPlayProxy() != null && App.getPlayProxy().getStatus() == Status.PLAYING) {
			try {
				App.getPlayProxy().pause();
			} catch (Exception e) {
				e.printStackTrace();
				if (this.mPlayRingStateListener != null) {
					this.mPlayRingStateListener.onRingCompleted();
				}
			}
		}
		try {
			mPlayer.resume();
		} catch (Exception e2) {
			e2.printStackTrace();
			if (this.mPlayRingStateListener != null) {
				this.mPlayRingStateListener.onRingCompleted();
			}
		}
		// Reports play only if the player reached state 2; RingPlayer.resume changes nothing
		// unless the player was paused.
		if (this.mPlayRingStateListener != null && mPlayer.getPlayState() == 2) {
			this.mPlayRingStateListener.onRingPlay();
		}
	}

	public interface PlayRingStateListener {
		void onRingCompleted();

		void onRingPause();

		void onRingPlay();

		void onRingPreparing();
	}
}
