/*
 * Receives the recognizer's callbacks for ListenMusicMainFragment and drives that fragment
 * directly through its package-visible fields. onFinish turns recognized songs into
 * ListenResultBeans in the fragment's list_result and starts the first search, which the
 * fragment's searchObserver continues. Failures and empty results post the timed-out screen
 * through runOnUiThread. Volume reports are summed so that a silent empty result can prompt a
 * recording-permission toast. The other callbacks only log.
 */
package cn.zenrevik.ui.listenmusic;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.listenmusic.ListenResultBean;
import cn.zenrevik.mod.search.SearchDefine.SearchMode;
import cn.zenrevik.ui.fragment.FragmentControl;

import com.kugou.framework.musichunter.IMusicHunterEvent;
import com.kugou.framework.musichunter.KGSong;

class MusicHunterEvent implements IMusicHunterEvent {

	final ListenMusicMainFragment fragment;
	MusicHunterEvent(ListenMusicMainFragment listenMusicMainFragment) {
		fragment = listenMusicMainFragment;
		volCount = 0;
	}

	/**
	 * Sum of every volume report since the last result. It is reset whenever a result arrives.
	 */
	private double volCount;

	public void onCancel(String taskid) {
		AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onCancel");
	}

	public void onDisconnectServer() {
		try {
			// setNetStopPic does nothing unless initSuccess holds, and any exception it throws is
			// dropped here.
			this.fragment.setNetStopPic();
		} catch (Exception e) {
		}
	}

	public void onFailRecognize(String taskid) {
		if (fragment.initSuccess) {
			AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onFailRecognize-->" + taskid);
			// The screen update is posted with runOnUiThread; a NullPointerException while
			// applying it is printed instead of propagating.
			this.fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						MusicHunterEvent.this.fragment.setStopPic();
						MusicHunterEvent.this.fragment.btn_text.setText("继续识别");
						MusicHunterEvent.this.fragment.m_text.setText(MusicHunterEvent.this.fragment.getActivity().getString(R.string.listen_music_over_m));
						MusicHunterEvent.this.fragment.l_text.setText(MusicHunterEvent.this.fragment.getActivity().getString(R.string.listen_music_over_l));
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void onFinish(KGSong[] ret, long playuntilTime, String taskID) {
		if (fragment.initSuccess) {
			AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onFinish-->" + ret + "->" + playuntilTime + "," + taskID);

			// Stopping here keeps islistening and isRecognizing in step with a recognizer that has
			// already delivered its result, so a later setStopPic does not stop it again.
			if (this.fragment.islistening) {
				this.fragment.mMusicHunter.stop();
				ListenMusicMainFragment.isRecognizing = false;
				this.fragment.islistening = false;
			}

			this.fragment.list_result.clear();
			if ((ret == null) || (ret.length == 0)) {
				this.fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						MusicHunterEvent.this.fragment.setStopPic();
						MusicHunterEvent.this.fragment.btn_text.setText("继续识别");
						MusicHunterEvent.this.fragment.m_text.setText(MusicHunterEvent.this.fragment.getActivity().getString(R.string.listen_music_over_m));
						MusicHunterEvent.this.fragment.l_text.setText(MusicHunterEvent.this.fragment.getActivity().getString(R.string.listen_music_over_l));
					}
				});

				// Example: volume reports of 0.02, 0.03 and 0.01 sum to 0.06, which is below 0.1,
				// so the permission toast appears alongside the timed-out screen.
				if (this.volCount < 0.1f) {
					ToastUtils2.show("请检查声海是否已打开录音权限");
				}
				this.volCount = 0.0D;
			}
			else {
				this.volCount = 0.0D;
				if (ret.length == 1) {
					// Resetting mNum to 0 makes searchObserver clear list_musics and start reading
					// list_result from the first bean.
					this.fragment.mNum = 0;
					ListenResultBean searchbean = new ListenResultBean();
					searchbean.setSearchname(ret[0].getSongName(), ret[0].getSinger(), "");
					searchbean.setPlay_offset(playuntilTime);
					searchbean.setRating(0.0D);
					this.fragment.list_result.add(searchbean);
				}
				else {
					this.fragment.mNum = 0;//一次识别出多首歌

					// Every bean gets the same playuntilTime and a rating of 0.0, exactly as in
					// the single-song branch.
					for (int i = 0; i < ret.length; i++) {
						ListenResultBean searchbean = new ListenResultBean();
						searchbean.setSearchname(ret[i].getSongName(),ret[i].getSinger(), "");
						searchbean.setPlay_offset(playuntilTime);
						searchbean.setRating(0.0D);
						this.fragment.list_result.add(searchbean);
					}
				}
				if (this.fragment.list_result.size() > 0) {
					// Only the first bean is searched here; the fragment's searchObserver chains
					// any further searches.
					this.fragment.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							EventStatistics.onListenResult(MusicHunterEvent.this.fragment.getActivity());
							UserManager.getSearchManager().search(((ListenResultBean) MusicHunterEvent.this.fragment.list_result.get(0)).getSearchname(),
									SearchMode.ALL);
						}
					});
				}
			}
		}
	}

	public void onInitFailure() {
		// Same outcome as a null recognizer in initSDKLibs: a toast, then the screen closes.
		ToastUtils2.show("初始化识别模块失败了，请重试！");
		FragmentControl.getInstance().closeFragment();
	}

	public void onNoStorage() {
		AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onNoStorage");
	}

	public void onNotConnect() {
		AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onNotConnect");
	}

	public void onRecognizeOnline() {
		AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onRecognizeOnline");
	}

	public void onRecordEnd(String taskID) {
		AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onRecordEnd");
	}

	public void onStart() {
		AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onStart");
	}

	public void onStop(int a) {
		AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onStop");
	}

	public void onVolumeChanged(double volume) {
		this.volCount += volume;
		AppLogger.logDebugToFile(ListenMusicMainFragment.TAG, "onVolumeChanged:" + volume);
	}

}
