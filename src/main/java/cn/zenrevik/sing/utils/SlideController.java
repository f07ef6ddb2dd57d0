/*
 * Shows a list of image URLs as a slideshow on two stacked ImageViews, swapping them with a
 * randomly chosen fade or slide. startDownload runs passes on a NET thread that fetch each URL
 * into the WORKPIC_CACHE file cache and retry the failed ones. The first bitmap obtained goes to
 * startShowPic, which animates it in and starts a CountdownTimer with 5 * 1000. On each timer
 * callback, showNextImage walks forward from curIndex to the next cached bitmap. A change is
 * animated only while playback status is PLAYING, and release sets isCancle, cancels the session
 * and timer, and drops the views.
 */
package cn.zenrevik.sing.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.utils.ImageManager;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.log.KSingLog;

import java.util.ArrayList;
import java.util.List;

/**
 *轮播控制类
 */
public class SlideController implements CountdownTimer.Listener {

	/**
	 * Passed to CacheManager.cache with 3600 when a downloaded picture is stored: 3 * 24 = 72.
	 */
	public static final int CACHE_HOURS = 3 * 24; // 时间

	/**
	 * A copy of the caller's list; release assigns a new empty list instead of clearing, so a loop
	 * that already captured the old reference keeps it until isCancle stops it.
	 */
	private List<String> mPicUrls = new ArrayList<String>(); // 所有的url图片地址

	/**
	 * showView and hideView take turns as the incoming layer; changeAmimaton decides which from
	 * curImageView, not from these names.
	 */
	private ImageView showView;

	private ImageView hideView;

	/**
	 * Set in onAnimationStart for the view receiving a bitmap, so it names the layer now showing a
	 * picture.
	 */
	private ImageView curImageView; // 当前显示的图

	private ImageView defaultView;

	/**
	 * Set once the first non-null bitmap reaches startShowPic; later downloads then only fill the
	 * cache.
	 */
	private boolean isStart = false;

	private int curIndex = 0; // 当前显示的图

	private HttpClient2 mSession;

	private CountdownTimer mTimer;

	/**
	 * Null until the first download pass; each pass clears it, and downloadPic adds the URLs that
	 * failed.
	 */
	private List<String> failPicUrls; // 下载失败的url

	public SlideController(ImageView show, ImageView hide,
			ImageView defaultView, List<String> picUrls) {
		showView = show;
		hideView = hide;
		this.defaultView = defaultView;
		mPicUrls.addAll(picUrls);
	}

	/**
	 * Volatile because the NET-thread loops read it while release sets it.
	 */
	public volatile boolean isCancle = false;

	// 开始改变动画
	private void beginChange(Bitmap bmp) {
		// When not playing, the bitmap is dropped, although showNextImage has already advanced
		// curIndex.
		if (UserManager.getPlayControl().getStatus() == Status.PLAYING) {
			changeAmimaton(bmp);
		}
	}

	// 改变动画
	private void changeAmimaton(Bitmap bmp) {
		// The incoming view is the one not currently shown, e.g. curImageView == showView makes
		// hideView incoming and showView outgoing.
		ImageView show = null, hide = null;
		if (curImageView == showView) {
			show = hideView;
			hide = showView;
		} else {
			show = showView;
			hide = hideView;
		}

		// release nulls both views, so a runner queued before release stops here.
		if (hideView == null || showView == null)
			return;
		// Uses the size of whichever view has been laid out, falling back to showView when
		// hideView reports 0.
		int width = hideView.getWidth();
		if (width <= 0) {
			width = showView.getWidth();
		}
		int height = hideView.getHeight();
		if (height <= 0) {
			height = showView.getHeight();
		}

		// 随机生成动画
		int index = (int) (Math.random() * 5);
		// Math.random() * 5 truncates to 0..4: 0 fades; 1 slides in from the left while the old
		// view leaves to the right; 2 is the mirror; 3 rises from below while the old view exits
		// upward; 4 is the reverse.
		switch (index) {
		case 0:
			showBgAnimation(show, bmp);
			hideBgnimation(hide);
			break;
		case 1:
			showMoveBgAnimation(show, bmp, -width, 0, 0, 0);
			hideMoveBgnimation(hide, 0, width, 0, 0);
			break;
		case 2:
			showMoveBgAnimation(show, bmp, width, 0, 0, 0);
			hideMoveBgnimation(hide, 0, -width, 0, 0);
			break;
		case 3:
			showMoveBgAnimation(show, bmp, 0, 0, height, 0);
			hideMoveBgnimation(hide, 0, 0, 0, -height);
			break;
		case 4:
			showMoveBgAnimation(show, bmp, 0, 0, -height, 0);
			hideMoveBgnimation(hide, 0, 0, 0, height);
			break;
		default:
			break;
		}
	}

	/**
	 * A non-null bitmap marks the incoming view; null marks the outgoing one.
	 */
	class SlideAnimationListener implements Animation.AnimationListener {

		public ImageView mImageView;

		public Bitmap mBitMap;

		public SlideAnimationListener(ImageView img, Bitmap bmp) {
			mImageView = img;
			mBitMap = bmp;
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			if (mImageView != null && mBitMap != null && mImageView != null) {
				mImageView.setImageBitmap(mBitMap);
				mImageView.setVisibility(View.VISIBLE);
				curImageView = mImageView; // 当前显示的图片

			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		/**
		 * The outgoing view has its image cleared but stays visible, and defaultView is emptied,
		 * so the placeholder from init disappears after the first transition.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// 全部动画停止后 隐藏
			if (mImageView != null) {
				if (mBitMap == null && mImageView != null) {
					mImageView.setImageDrawable(null);
					mImageView.setVisibility(View.VISIBLE);
				}
				mImageView.clearAnimation();
				if (defaultView != null) {
					defaultView.setVisibility(View.VISIBLE);
					defaultView.setImageDrawable(null);
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Does nothing when there are no URLs or any view is null.
		if (null == mPicUrls || mPicUrls.size() <= 0 || showView == null
				|| hideView == null || defaultView == null)
			return;
		defaultView.setVisibility(View.VISIBLE);
		defaultView.setImageResource(R.drawable.ksing_now_play_defpic);
		showView.setVisibility(View.INVISIBLE);
		hideView.setVisibility(View.INVISIBLE);
		// Makes the first change use hideView as the incoming layer.
		curImageView = showView;
	}

	/** 释放 */
	public void release() {
		// Set first so the download and next-image loops stop at their next check.
		isCancle = true;
		if (mPicUrls != null)
			mPicUrls = new ArrayList<String>();
		if (failPicUrls != null)
			failPicUrls = new ArrayList<String>();
		if (mSession != null)
			mSession.cancel();
		stopTimer();
		if (showView != null && hideView != null) {
			showView.clearAnimation();
			showView.setImageDrawable(null);
			hideView.clearAnimation();
			hideView.setImageDrawable(null);
		}
		curImageView = null;
		curIndex = 0;
		showView = null;
		hideView = null;
		defaultView = null;

	}

	/**
	 * 透明度动画 显示
	 */
	public void showBgAnimation(final ImageView img, final Bitmap bmp) {
		if (img != null) {
			SlideAnimationListener listener = new SlideAnimationListener(img,
					bmp);
			// Fades from 0.1 to full opacity over 1200 ms.
			Animation bgAnimation = new AlphaAnimation(0.1f, 1f);
			bgAnimation.setDuration(1200);
			bgAnimation.setAnimationListener(listener);
			img.startAnimation(bgAnimation);
		}
	}

	/**
	 * 透明度动画 隐藏
	 */
	public void hideBgnimation(final ImageView img) {
		if (img != null) {
			SlideAnimationListener listener = new SlideAnimationListener(img,
					null);
			Animation bgAnimation = new AlphaAnimation(1f, 0f);
			bgAnimation.setDuration(1200);
			bgAnimation.setAnimationListener(listener);
			img.startAnimation(bgAnimation);
		}
	}

	/**
	 * 上下左右移动显示动画
	 */
	public void showMoveBgAnimation(final ImageView img, final Bitmap bmp,
			int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
		if (img != null) {
			SlideAnimationListener listener = new SlideAnimationListener(img,
					bmp);
			// Deltas are pixel offsets from the view's own position, e.g. -width starts the view
			// one width to the left.
			TranslateAnimation bgAnimation = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			bgAnimation.setDuration(1200);
			bgAnimation.setAnimationListener(listener);
			img.startAnimation(bgAnimation);
		}
	}

	/**
	 * 上下左右移动隐藏动画
	 */
	public void hideMoveBgnimation(final ImageView img, int fromXDelta,
			int toXDelta, int fromYDelta, int toYDelta) {
		if (img != null) {
			SlideAnimationListener listener = new SlideAnimationListener(img,
					null);
			TranslateAnimation bgAnimation = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			bgAnimation.setDuration(1200);
			bgAnimation.setAnimationListener(listener);
			img.startAnimation(bgAnimation);
		}
	}

	/** 显示下一张图片 */
	public void showNextImage() {
		// Only already cached files are considered here; nothing is downloaded.
		TaskExecutor.runThread(ThreadType.NET,
				new Runnable() {
					@Override
					public void run() {
						// Remembers the starting index, so the loop ends after one full lap.
						final int index = curIndex;
						final List<String> urls = mPicUrls;
						while (!isCancle && urls != null
								&& urls.size() > 0) {
							// Wraps around: with 3 URLs, curIndex 2 becomes 3 and then 0.
							curIndex++;
							if (curIndex >= urls.size()) {
								curIndex = 0;
							}
							// 是否下载好图片
							String filePath = CacheManager.getInstance().getFile(
									"WORKPIC_CACHE", urls
											.get(curIndex));
							Bitmap bmp = null;
							if (filePath != null)
								bmp = ImageManager.getInstance().getBitmap(
										filePath);
							if (bmp != null) { // 存在bmp 则显示
								final Bitmap tmpMap = bmp;
								ObserverManager.getInstance().syncRun(
										new ObserverManager.Runner() {

											@Override
											public void call() {
												beginChange(tmpMap);
											}
										});
								break;
							} else {
								// A lap from index 1 of 3 tries 2, then 0, then 1, so the current
								// picture is shown again only if no other is cached.
								if (index == curIndex) // 和以前的一样 退出
									break;
							}

						}
					}
				});
	}

	/** CountdownTimer 时间 5s */

	@Override
	public void onTimer(CountdownTimer timer) {
		showNextImage();
	}

	/**
	 * 启动 计时器
	 */
	private void startTimer() {
		// Created lazily, and started only if it is not already running.
		if (mTimer == null) {
			mTimer = new CountdownTimer(this);
		}
		if (!mTimer.isRunnig()) {
			mTimer.start(5 * 1000);
		}
	}

	/**
	 * 停止动画计时器
	 */
	private void stopTimer() {
		// Nulling it means a later startTimer builds a fresh timer.
		if (mTimer != null && mTimer.isRunnig()) {
			mTimer.stop();
			mTimer = null;
		}
	}

	/**
	 * 开始显示图片
	 * 
	 * @param bmp
	 *            图片
	 * */
	private void startShowPic(final Bitmap bmp, final int index) {
		// Only the first bitmap to arrive starts the show; later calls return.
		if (isStart || bmp == null)
			return;
		ObserverManager.getInstance().syncRun(new ObserverManager.Runner() {

			@Override
			public void call() {
				beginChange(bmp);
				// Set so that the next tick searches from the picture just shown.
				curIndex = index;
				startTimer();
			}
		});

		// Set on the calling thread before the runner executes, so later downloads in the same
		// pass cannot post another start.
		isStart = true;
	}

	private void downloadPic(String url, int index) {
		// Reset so release cancels only a request that is actually in flight.
		mSession = null;
		Bitmap bmp = null;
		String filePath = CacheManager.getInstance().getFile("WORKPIC_CACHE",
				url);
		// Fetches when there is no cached file or it has expired; otherwise decodes the cached
		// file.
		if (TextUtils.isEmpty(filePath)
				|| CacheManager.getInstance().isOutOfTime("WORKPIC_CACHE",
						url)) {
			mSession = new HttpClient2();
			HttpResponse2 ret = mSession.get(url);
			if (ret != null && ret.isOk() && ret.data != null
					&& ret.data.length > 0) {
				CacheManager.getInstance().cache("WORKPIC_CACHE", 3600,
						CACHE_HOURS, url, ret.data);
				filePath = CacheManager.getInstance().getFile(
						"WORKPIC_CACHE", url);
				bmp = ImageManager.getInstance().getBitmap(filePath);
			} else {
				// Recorded for the next retry pass and reported through sendLog.
				failPicUrls.add(url);
				sendLog(ret);
			}
			// bmp is still null after a failed fetch, so startShowPic returns without showing
			// anything.
			startShowPic(bmp, index);
		} else {
			bmp = ImageManager.getInstance().getBitmap(filePath);
			startShowPic(bmp, index);
		}

	}

	/**
	 * Posted asynchronously, and logged only when the content now playing is a
	 * KSingPlayProduction.
	 */
	private void sendLog(final HttpResponse2 result) {
		ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {

			@Override
			public void call() {
				IContent playingMusic = UserManager.getPlayControl()
						.getNowPlayingContent();
				if (playingMusic != null
						&& playingMusic instanceof KSingPlayProduction) {
					KSingPlayProduction playPro = (KSingPlayProduction) playingMusic;
					KSingLog.sendErrorLog(LogEvent.K_WORKSPIC.toString(),
							result, playPro.curPro);
				}
			}
		});
	}

	/**
	 * 下载所有图片
	 */
	private void download() {
		if (mPicUrls == null || mPicUrls.size() <= 0)
			return;
		List<String> downloadUrls = null;
		// The first pass takes every URL; later passes take a copy of the failures, because the
		// list is cleared just below.
		if (failPicUrls == null) { // 是否失败的图片
			downloadUrls = mPicUrls;
		} else {
			downloadUrls = new ArrayList<String>(failPicUrls);
		}
		if (failPicUrls == null) {
			failPicUrls = new ArrayList<String>();
		} else {
			failPicUrls.clear();
		}

		for (int i = 0; i < downloadUrls.size() && !isCancle; i++) {
			downloadPic(downloadUrls.get(i), i);
		}
	}

	/**
	 * Runs at most 3 passes and stops early once a pass ends with no failures, e.g. 2 failures in
	 * pass 1 are retried in pass 2, and the loop breaks if both succeed.
	 */
	public void startDownload() {
		TaskExecutor.runThread(ThreadType.NET,
				new Runnable() {

					@Override
					public void run() {
						int times = 0;
						while (times < 3 && !isCancle) {
							download();
							times++;
							if (failPicUrls == null || failPicUrls.size() <= 0)
								break;
						}

					}
				});
	}

}
