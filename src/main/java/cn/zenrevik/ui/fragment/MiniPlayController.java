/*
 * Drives the compact player bar: it mirrors the current song or sing work's title, artist, cover,
 * progress, loading animation and play button, and forwards taps to the shared play control.
 * Updates arrive by two routes. Observers registered in the constructor react to play, pause,
 * seek, list, content, lyric-picture and network events. A CountdownTimer started in resume and
 * stopped in pause redraws the progress bar between events. Most drawing methods return early
 * while viewHolder is null, which is the state before createView and after release.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.ListenMusicObserver;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.observer2.PlayContentObserver;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;
import cn.zenrevik.ui.nowplay.CurListDialog;
import cn.zenrevik.ui.nowplay.NowPlayFragment;
import cn.zenrevik.ui.tingshu.TingshuController;
import cn.zenrevik.ui.utils.KwProgressBar;

import java.util.List;

public class MiniPlayController extends ViewController implements LyricObserver, TimerListener {
	static final String Tag = "MiniPlayController";
	static final String IMAGE_PLAY = "play";
	static final String IMAGE_PAUSE = "pause";
	/**
	 * Static, so the 500 ms double-tap guard in the click listener is shared by every instance; 0
	 * means no tap has been handled yet.
	 */
	static long preActionTime = 0;
	private static final int TIMER_INTERVAL = 500;
	/**
	 * Created in createView and nulled in release; pause and resume call it without a null check,
	 * so they rely on createView having run first.
	 */
	private CountdownTimer mTimer;
	/**
	 * Mirrors whether the loading animation is on, so showLoading can skip repeated calls that ask
	 * for the same state.
	 */
	boolean bshowloading  = false;
	/**
	 * Set once logLyricStatus has run, so resume reports the settings only once per instance.
	 */
	boolean blog = false;

	/**
	 * Field initializers run before this body, so all observer objects are already built when
	 * registered. playControlObserver is added under both the play-control and sing-control types,
	 * and release removes each of these six registrations.
	 */
	public MiniPlayController(Fragment fragment) {
		super(fragment);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_APP,appObserver);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL,playControlObserver);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_CHANGE_MUSIC, changeMusicObserver);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KSINGCONTROL,playControlObserver);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_LYRICS, this);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, playContentChangeObserver);
	}

	/**
	 * The list button is hidden only when autoPlay is set, the holder and its listBtn exist, and
	 * the new content is KSING; every other case shows it.
	 */
	private PlayContentObserver playContentChangeObserver = new PlayContentObserver() {
		@Override
		public void IPlayContentChangedObservice_OnChanged(PlayContent newContent, boolean autoPlay) {
			if(autoPlay){
				if(null != viewHolder && null != viewHolder.listBtn){
					switch(newContent){
					case KSING:
						showListBtn(false);
						break;
					default:
						showListBtn(true);
						break;
					}
				}else{
					showListBtn(true);
				}
			}else{
				showListBtn(true);
			}
		}
	};
	
	/**
	 * One adapter serves both music and sing playback events. Play turns the loading animation on,
	 * and RealPlay, Pause, PlayStop and PlayFailed turn it off again.
	 */
	private PlayControlObserverAdapter playControlObserver=new PlayControlObserverAdapter(){

		// Only MUSIC content is handled: with no list the bar is reset to its empty look, and
		// switching to a radio list shows loading and a toast until playback starts.
		@Override
		public void IPlayControlObserver_ChangeCurList() {
			if(UserManager.getPlayControl().getContentType() == PlayContent.MUSIC){
				if(UserManager.getPlayControl().getNowPlayingList() == null){
					refreshView();
					setHeadpic();
				}
				MusicList cur_curlist = UserManager.getPlayControl().getNowPlayingList();
				if(cur_curlist != null && cur_curlist.getType().equals(ListType.LIST_RADIO)){
					showLoading(true);
					ToastUtils2.show("正在加载电台列表");
				}
			}else if(UserManager.getPlayControl().getContentType() == PlayContent.KSING){  
		    } 
		}
		
		@Override
		public void IPlayControlObserver_ChangePlayMode(int playMode) {
			showPlayModeToast(playMode);
		}
		
		@Override
		public void IPlayControlObserver_Continue() {
			AppLogger.logDebugToFile(Tag,"continue");
			refreshView();
		}

		@Override
		public void IPlayControlObserver_GetKSingHeadPicResult() {
			setHeadpic();
		}

		@Override
		public void IPlayControlObserver_Pause() {
			AppLogger.logDebugToFile(Tag,"pasue");
			refreshView();
			showLoading(false);
		}

		// Loading is shown here and hidden in RealPlay or on failure. For sing content the list
		// button is hidden, matching the content-change observer.
		@Override
		public void IPlayControlObserver_Play() {
			MusicChargeManager.getInstance().deleteNoAuthorityMusicCache(DownloadProxy.Quality.Q_LOW);
			AppLogger.logDebugToFile(Tag, "play");
			showLoading(true);
			refreshView();
			setHeadpic();
			
			if(UserManager.getPlayControl().getContentType() == PlayContent.KSING){
				showListBtn(false);
			}
		}

		@Override
		public void IPlayControlObserver_PlayFailed(ErrorCode nErrorCode) {
			showFailTip(nErrorCode);	
			showLoading(false);
			refreshView();
		}
		
		@Override
		public void IPlayControlObserver_PlayStop(boolean isPreviousEnd) {
			AppLogger.logDebugToFile(Tag, "stop");
			showLoading(false);
			refreshView();
		}

		// For sing content the artist text is set from the playing content before refreshView
		// redraws the rest.
		@Override
		public void IPlayControlObserver_ReadyPlay() {
			if(UserManager.getPlayControl().getContentType() == PlayContent.KSING){
				IContent ksingmusicinfo = UserManager.getPlayControl().getNowPlayingContent();
				if(null != viewHolder && null != viewHolder.artistview){
					viewHolder.artistview.setText(ksingmusicinfo.getSonger());
				}
			}
			refreshView();
			setHeadpic();
		}

		// Music whose duration is above 660000 is passed to TingshuController for its install
		// check before loading is hidden.
		@Override
		public void IPlayControlObserver_RealPlay() {
		    IContent info = UserManager.getPlayControl().getNowPlayingContent();
		    if (info != null && info instanceof Music) {
                if (UserManager.getPlayControl().getDuration() > 660000) {
                    Music curmusic = (Music) info;
                    TingshuController.getInstance().checkPopInstallDialog(curmusic);
                }
		    }

			AppLogger.logDebugToFile(Tag,"realplay");
			showLoading(false);
			refreshView();
		}

		@Override
		public void IPlayControlObserver_Seek(int nPos) {
			refreshView();
		}

		@Override
		public void IPlayControlObserver_SetVolumn(int nVolumn) {

		}
		
	};
	
	/**
	 * Any change to the playing music's info redraws the bar; the listen callback is left empty.
	 */
	private ListenMusicObserver changeMusicObserver = new ListenMusicObserver() {
		@Override
		public void IPlayControlObserver_MusicInfoChanged() {
			refreshView();
		}

		@Override
		public void IPlayControlObserver_Listenmusic(Music listenmusic) {
		}
	};
	/**
	 * Both network changes and play-state updates only recompute the network state icon.
	 */
	private AppObserver2 appObserver=new AppObserver2(){
		@Override
		public void IAppObserver_NetworkStateChanged(boolean isNetworkAvaliable, boolean isWifi) {
			AppLogger.logFatal("UnicomFlow","MiniPlayController [IAppObserver_NetworkStateChanged] refresh playstate");
			refreshPlayState();
		}

		@Override
		public void IAppObserver_PlayStateUpdate() {
			AppLogger.logFatal("UnicomFlow","MiniPlayController [IAppObserver_PlayStateUpdate] refresh playstate");
			refreshPlayState();
		}
	};
	
	/**
	 * Reads each display setting with a default for when it is unset and reports it to
	 * EventStatistics. Setting blog first keeps resume from calling this again.
	 */
	private void logLyricStatus(){
		blog = true;
		boolean consumed =  ConfigManager.getBoolValue("", "artist_big_picture_enable",BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_PICTURE));
		EventStatistics.logArtistPictureEnabled(MainActivity.getInstance(), consumed);

		// 歌词全屏设置
		boolean is_lyric_fullscreen = ConfigManager.getBoolValue("nowplay",
				"lyric_fullscreen", true);
		EventStatistics.logLyricFullscreen(MainActivity.getInstance(), is_lyric_fullscreen);

		// 歌词大小
		int lrc_size = ConfigManager.getIntValue("nowplay",
				"nowplay_lyric_size", 1);
		EventStatistics.logLyricSize(MainActivity.getInstance(), lrc_size);

		// 歌词高亮颜色
		int color = ConfigManager.getIntValue("nowplay", "nowplay_lyric_highcolor", -13011);
		EventStatistics.logLyricColor(MainActivity.getInstance(), color);
	}
	
	/**
	 * Only MUSIC opens NowPlayFragment with a slide-in from the bottom, and KSING uses the sing
	 * navigator; other content types open nothing.
	 */
	public static void openPlayingFragment() {
		NowPlayFragment f = new NowPlayFragment();
		if(UserManager.getPlayControl().getContentType() == PlayContent.MUSIC){
			StatLogger.log(LogAction.NOWPLAY.toString(),null);
			FragmentControl.getInstance().showMainFragAnimation(f, "NowPlayFragment",
					R.anim.slide_bottom_in);
		}else if(UserManager.getPlayControl().getContentType() == PlayContent.KSING){  
			KSingNavigator.showNowPlaying("MiniControler");
	    } 
	}
	
	/**
	 * Works out the next entry so the flow dialog can show it, and plays only after the user
	 * confirms. The index wraps: with 5 songs, index 4 gives 0 and index 2 gives 3, and an index
	 * out of range stays 0. An empty or missing list skips the dialog and plays next at once.
	 */
	final void playMusicNext(final IPlayControl control){
		int curpos = 0;
		MusicList curPlayList = UserManager.getPlayControl().getNowPlayingList();
		int nowPlayMusicIndex = UserManager.getPlayControl().getNowPlayMusicIndex();
		if((curPlayList == null) || (curPlayList.size() < 1)){
			control.playNext();
			return;
		}
		if(nowPlayMusicIndex > -1 && nowPlayMusicIndex < curPlayList.size()){
			if(nowPlayMusicIndex == curPlayList.size() -1 ){
				curpos = 0;
			}else{
				curpos = nowPlayMusicIndex + 1;
			}
		}
		AppLogger.logDebugToFile(Tag, "3" + curpos + "  curPlayList.size():" + curPlayList.size() + "  curpos:" + nowPlayMusicIndex);

		// 电台列表直接播放下一首，不弹联通流量提示
		if("电台".equals(curPlayList.getName())||"免流量电台".equals(curPlayList.getName())){
			control.playNext();
		}else{
			UnicomEntryHelper.showEntryDialog(curPlayList.get(curpos),new UnicomEntryHelper.onClickOpenUnicomFlowListener(){
				
				@Override
				public void onClickConnnet() {
					control.playNext();
				}
			});
		}
	}

	
	PlayViewHolder viewHolder = null;
	/**
	 * Holds the bar's child views; initView must run before any refresh method reads these fields.
	 */
	class PlayViewHolder {
		
		KwImageView playbtn;
		KwProgressBar progressBar;
		ImageView loadingview;
		TextView titleview;
		TextView artistview;
		ViewGroup authorName;
		ImageView listBtn;
		ImageView nextBtn;
		View viewPos;
		ImageView headPic;
		ImageView ksingHeadPic;
		RelativeLayout relativeView;
		ImageView ivState;
		

		public void initView(View v){
			viewPos = v.findViewById(R.id.Main_View_Pos);
			titleview = (TextView) v.findViewById(R.id.Main_MusicTitle);
			artistview = (TextView) v.findViewById(R.id.Main_MusicArtist);
			authorName = (ViewGroup) v.findViewById(R.id.play_two_text);

			playbtn = (KwImageView) v.findViewById(R.id.Main_BtnPlay);
			
			progressBar = (KwProgressBar) v.findViewById(R.id.mini_player_kwProgress);
			// Progress is on a 0 to 1000 scale, so refreshView and refreshProgressbar map position
			// over duration into this range.
			progressBar.setMax(1000);
        	//设置底部背景颜色  
            progressBar.setBackProgressColor(v.getResources().getColor(R.color.kw_common_cl_black_alpha_10));  
            //设置次进度条颜色  
            progressBar.setSecondaryProgressColor(v.getResources().getColor(R.color.kw_common_cl_white_alpha_50));  
            //设置主进度条颜色  
            progressBar.setProgressColor(v.getResources().getColor(R.color.color_ffcd2d));
			
			loadingview = (ImageView) v.findViewById(R.id.Main_Loading);
			listBtn = (ImageView) v.findViewById(R.id.Main_BtnCurList);
			nextBtn = (ImageView) v.findViewById(R.id.Main_BtnNext);
			headPic = (ImageView) v.findViewById(R.id.Main_HeadPic);
			ksingHeadPic = (ImageView)v.findViewById(R.id.Main_HeadPicf_KSing);
			relativeView = (RelativeLayout) v.findViewById(R.id.clickview);
			ivState = (ImageView) v.findViewById(R.id.Main_MusicState);//网络状态图标
		}
	}

	/**
	 * One listener serves all four clickable views and dispatches by view id.
	 */
	View.OnClickListener createClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				final long t = System.currentTimeMillis();
				// 500ms内的重复点击忽略
				if(preActionTime == 0){
					preActionTime = t;
				}else if(t - preActionTime < 500 && t > preActionTime){
					return;
				}

				preActionTime = t;
				
				final IPlayControl control = UserManager.getPlayControl();
				switch (id) {
				case R.id.clickview: {
					openPlayingFragment();
					break;
				}
				case R.id.Main_BtnPlay: {
					// Playing content is paused. Stopped music resumes at once, and other content
					// resumes only after the Wi-Fi limit dialog is confirmed.
					if (control.getStatus() == Status.PLAYING) {
						control.pause();
					} else {
						if(control.getContentType() == PlayContent.MUSIC){

							control.continuePlay();
						}else{
							WifiLimitHelper.showLimitDialog(new onClickConnnetNetworkListener(){

								@Override
								public void onClickConnnet() {
									control.ksingContinuePlay();
								}	
							});
						}
					}						
					break;
				}
				// Music goes through playMusicNext and its flow dialog; other content plays next
				// only after the Wi-Fi limit dialog is confirmed.
				case R.id.Main_BtnNext: { 
					if(control.getContentType() == PlayContent.MUSIC){
						playMusicNext(control);
					}else{
						WifiLimitHelper.showLimitDialog(new onClickConnnetNetworkListener(){
							@Override
							public void onClickConnnet() {
								control.ksingPlayNext();
							}
						});
					}
					break;
				}
				case R.id.Main_BtnCurList: {
					App.getInstance().getResources();
					// Opens the current play list dialog with argument 0.
					CurListDialog.popUp(0);
					break;

				}

				}
			}
		};
	}
	
	/**
	 * Builds the timer, holder and click listener. The loading view's background is set to an
	 * animation drawable here, which showLoading needs before it will show anything.
	 */
	@Override
	public void createView(View view) {
		super.createView(view);
		mTimer = new CountdownTimer(this);
		View.OnClickListener clickListener = createClickListener();
		viewHolder = new PlayViewHolder();
		viewHolder.initView(view);
		viewHolder.playbtn.setOnClickListener(clickListener);
		viewHolder.nextBtn.setOnClickListener(clickListener);
		viewHolder.listBtn.setOnClickListener(clickListener);
		viewHolder.relativeView.setOnClickListener(clickListener);
		viewHolder.loadingview.setBackgroundResource(R.drawable.anim_mainplay_loading);
		viewHolder.headPic.setImageResource(R.drawable.mini_play_controller);
		viewHolder.headPic.setVisibility(View.VISIBLE);
		viewHolder.ksingHeadPic.setVisibility(View.GONE);

		setHeadpic();
	}

	/**
	 * Stops progress ticks while the bar is hidden and drops the loading state so a later resume
	 * can set it fresh.
	 */
	@Override
	public void pause() {
		super.pause();
		mTimer.stop();
		showLoading(false);
	}

	/**
	 * Called every 500 ms while the timer runs and only moves the progress bar; the full redraw
	 * comes from events.
	 */
	@Override
	public void onTimer(CountdownTimer timer) {
		refreshProgressbar();
	}

	/**
	 * Stops and drops the timer, removes every observer the constructor added, then clears the
	 * holder so later callbacks do nothing to the views.
	 */
	@Override
	public void release() {
		super.release();
		if (mTimer != null) {
			mTimer.stop();
		}
		mTimer = null;
		ObserverManager.getInstance().deleteObserver(ObserverType.OBSERVER_PLAYCONTROL,playControlObserver);
		ObserverManager.getInstance().deleteObserver(ObserverType.OBSERVER_APP,appObserver);
		ObserverManager.getInstance().deleteObserver(ObserverType.OBSERVER_KSINGCONTROL,playControlObserver);
		ObserverManager.getInstance().deleteObserver(ObserverType.OBSERVER_CHANGE_MUSIC,changeMusicObserver);
		ObserverManager.getInstance().deleteObserver(ObserverType.OBSERVER_LYRICS,this);
		ObserverManager.getInstance().deleteObserver(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED,playContentChangeObserver);
		viewHolder = null;
	}

	/**
	 * Restarts progress ticks, sets loading from the current status because events may have been
	 * missed while paused, then redraws text, icons and cover.
	 */
	@Override
	public void resume() {
		super.resume();
		mTimer.start(500);
		if(UserManager.getPlayControl().getStatus() == Status.BUFFERING){
			showLoading(true);
		}else{
			showLoading(false);
		}
		
		refreshView();
		setHeadpic();
		
		if(blog == false){
			logLyricStatus();
		}
	}

	/**
	 * Sing content shows its own head picture in a separate view and hides the normal one, or
	 * falls back to the default image when there is none. Music uses the lyrics manager's head
	 * picture or the default, and always hides the sing view.
	 */
	final void setHeadpic() {
		if (viewHolder != null) {
			if(UserManager.getPlayControl().getContentType() == PlayContent.KSING){
				Bitmap b = UserManager.getPlayControl().getKSingHeadPic();
				if(b != null){
					viewHolder.ksingHeadPic.setImageBitmap(b);
					viewHolder.headPic.setImageDrawable(null);
					viewHolder.ksingHeadPic.setVisibility(View.VISIBLE);
					viewHolder.headPic.setVisibility(View.GONE);
				}else{
					viewHolder.ksingHeadPic.setImageBitmap(null);
					viewHolder.headPic.setImageResource(R.drawable.mini_play_controller);
					viewHolder.ksingHeadPic.setVisibility(View.GONE);
					viewHolder.headPic.setVisibility(View.VISIBLE);
				}
			}else{
				if(UserManager.getLyricsMgr().getHeadPic() == null){
					viewHolder.headPic.setImageResource(R.drawable.mini_play_controller);
				}else{
					viewHolder.headPic.setImageBitmap(UserManager.getLyricsMgr().getHeadPic());
				}
				viewHolder.ksingHeadPic.setImageBitmap(null);
				viewHolder.ksingHeadPic.setVisibility(View.GONE);
				viewHolder.headPic.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Progress and buffering are scaled to 0 to 1000. For example, pos 30000 and max 120000 give
	 * 250. A zero duration sets both bars to 0 and avoids dividing by zero.
	 */
	private void refreshProgressbar() {
		MainActivity m = MainActivity.getInstance();

		if (m == null)
			return;
		if (viewHolder != null) {
			IPlayControl control = UserManager.getPlayControl();
			if (control != null) {
				int pos = control.getCurrentPos();
				int max = control.getDuration();
				if (max != 0) {
					viewHolder.progressBar.setProgress((int) (pos * 1.0f / max * 1000));
					int bufferPos = (int) (control.getBufferingPos() * 1.0f / max * 1000);
					viewHolder.progressBar.setSecondaryProgress(bufferPos);
				} else {
					viewHolder.progressBar.setProgress(0);
					viewHolder.progressBar.setSecondaryProgress(0);
				}
			}
		}
	}

	/**
	 * The state icon is shown only when something is loaded, the network is mobile and the flow
	 * manager is proxying; any other case hides it.
	 */
	final void refreshPlayState(){
		if (!isRunning()) {
			return;
		}
		if(viewHolder != null){
			IPlayControl control = UserManager.getPlayControl();
			if(control.getNowPlayingContent() != null && FlowUtils.isMobileNetwork() && FlowManager.getInstance().isProxying()){
				viewHolder.ivState.setVisibility(View.VISIBLE);
			}else{
				viewHolder.ivState.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Returns early when the activity, the running state or the holder is missing. With no content
	 * it shows the title hint, hides the artist and shows the play image. Otherwise it fills the
	 * text, picks pause or play from the status and syncs the activity's play icon.
	 */
	final void refreshView() {
		MainActivity m = MainActivity.getInstance();

		if (m == null)
			return;
		if (!isRunning()) {
			return;
		}
		if (viewHolder == null)
			return;
		
		IPlayControl control = UserManager.getPlayControl();
		IContent info = control.getNowPlayingContent();
		
		refreshPlayState();
		
		if (info == null) {
			viewHolder.progressBar.setProgress(0);
			viewHolder.progressBar.setSecondaryProgress(0);
			viewHolder.titleview.setText(R.string.main_titletip);
			viewHolder.artistview.setVisibility(View.GONE);
			viewHolder.authorName.setVisibility(View.GONE);
			viewHolder.playbtn.setStatusImage(IMAGE_PLAY,
					MainActivity.getInstance());
			MainActivity.getInstance().updatePlayIcon(true);
		} else {
			viewHolder.authorName.setVisibility(View.VISIBLE);
			viewHolder.artistview.setVisibility(View.VISIBLE);
			viewHolder.titleview.setText(info.getName());
			viewHolder.artistview.setText(info.getSonger());

			if (control.getStatus() == Status.PLAYING) {
				viewHolder.playbtn.setStatusImage(IMAGE_PAUSE,
						MainActivity.getInstance());
				MainActivity.getInstance().updatePlayIcon(false);
			} else {
				viewHolder.playbtn.setStatusImage(IMAGE_PLAY,
						MainActivity.getInstance());
				MainActivity.getInstance().updatePlayIcon(true);
			}

			int pos = control.getCurrentPos();
			int max = control.getDuration();
			if (max != 0) {
				viewHolder.progressBar.setProgress((int) (pos * 1.0f / max * 1000));
				int bufferPos = control.getBufferingPos();
				viewHolder.progressBar.setSecondaryProgress((int) (bufferPos * 1.0f / max * 1000));
			} else {
				viewHolder.progressBar.setProgress(0);
				viewHolder.progressBar.setSecondaryProgress(0);
			}
		}
	}

	/**
	 * When the list button is hidden, the viewPos placeholder takes its place, and the next button
	 * is anchored left of it so it keeps its position. addRule replaces the earlier LEFT_OF
	 * anchor, and setLayoutParams applies it.
	 */
	final void showListBtn(boolean bshowlistbtn){
		if(viewHolder == null)
			return;
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)viewHolder.nextBtn.getLayoutParams();
		if(bshowlistbtn){
			viewHolder.listBtn.setVisibility(View.VISIBLE);
			viewHolder.viewPos.setVisibility(View.GONE);
			layoutParam.addRule(RelativeLayout.LEFT_OF,R.id.Main_BtnCurList);
		}else{
			viewHolder.viewPos.setVisibility(View.VISIBLE);
			viewHolder.listBtn.setVisibility(View.GONE);
			layoutParam.addRule(RelativeLayout.LEFT_OF,R.id.Main_View_Pos);
		}
		viewHolder.nextBtn.setLayoutParams(layoutParam);
	}
	
	/**
	 * Does nothing if the state is unchanged or the background is not an AnimationDrawable, and in
	 * that second case bshowloading also stays unchanged. stop before start restarts the animation
	 * from its first frame, because start has no effect while the animation is already running.
	 */
	final void showLoading(boolean isShow) {
		if(viewHolder == null || bshowloading == isShow)
			return;

		if(!(viewHolder.loadingview.getBackground() instanceof AnimationDrawable)){
			return;
		}

		bshowloading = isShow;
		if(isShow){
			AnimationDrawable loadingAnim = (AnimationDrawable)viewHolder.loadingview.getBackground();
			loadingAnim.stop(); 
			loadingAnim.start();
			viewHolder.loadingview.setVisibility(View.VISIBLE);
			viewHolder.playbtn.setVisibility(View.INVISIBLE);
		}else{
			AnimationDrawable loadingAnim = (AnimationDrawable)viewHolder.loadingview.getBackground();
			loadingAnim.stop(); 
			viewHolder.loadingview.setVisibility(View.GONE);
			viewHolder.playbtn.setVisibility(View.VISIBLE);			
		}
	}

	/**
	 * Shows one toast for modes 0 to 3 and nothing for other values. Mode 2 stays silent when
	 * there is no list or the list is of type LIST_MY_PROGRAM.
	 */
	final void showPlayModeToast(int mode) {
		switch (mode) {
		case 1:
			ToastUtils2.show("顺序播放");
			break;
		case 2:
			if(UserManager.getPlayControl().getNowPlayingList() == null ||
				UserManager.getPlayControl().getNowPlayingList().getType().equals(ListType.LIST_MY_PROGRAM)){
				break;
			}
			ToastUtils2.show("循环播放");
			break;
		case 0:
			ToastUtils2.show("单曲循环");
			break;
		case 3:
			ToastUtils2.show("随机播放");
			break;

		}
	}

	@Override
	public void ILyricObserver_AutoDownloadFinished(Music music) {
	}

	@Override
	public void ILyricObserver_AutoDownloadNotify(int type, int page) {
	}

	@Override
	public void ILyricObserver_BackgroundPic(DownloadStatus status,
			Bitmap bitmap, boolean isUser) {
	}

	/**
	 * A newly downloaded head picture redraws the cover. The other lyric callbacks are left empty.
	 */
	@Override
	public void ILyricObserver_HeadPic(DownloadStatus status, Bitmap bitmap) {
		setHeadpic();
	}

	@Override
	public void ILyricObserver_Lyrics(DownloadStatus status, ILyrics lyrics,
			ILyrics info, boolean isUser) {
	}

	@Override
	public void ILyricObserver_SearchList(DownloadStatus status, List lst) {
	}
	
	/**
	 * Codes are checked in order. Network errors are those whose ordinal lies strictly between
	 * NETWORK_ERROR_BEGIN and NETWORK_ERROR_END, and their toast depends on whether the network is
	 * currently available. DECODE_FAILE and NO_DECODER both log the DECODE_FAILE name.
	 * KSING_USER_CANCEL shows nothing, and any code not listed logs UKNOW and shows a generic
	 * failure toast.
	 */
	void showFailTip(ErrorCode nErrorCode) {
		if (nErrorCode == ErrorCode.FILENOTEXIST) 
		{
			ToastUtils2.show("无本地文件");
		}
		else if (nErrorCode == ErrorCode.DECODE_FAILE ||
				 nErrorCode == ErrorCode.NO_DECODER) 
		{
			ToastUtils2.show("解码器不支持");
			SingUtils.sendPlayLog(ErrorCode.DECODE_FAILE.toString());
		}
		else if (nErrorCode.ordinal() > ErrorCode.NETWORK_ERROR_BEGIN
				.ordinal()
				&& nErrorCode.ordinal() < ErrorCode.NETWORK_ERROR_END
						.ordinal()) 
		{
			if (NetworkStateUtil.isAvailable())
			{
				ToastUtils2.show("缓冲失败，请稍后再试");
			}
			else
			{
				ToastUtils2.show("没有联网，暂时不能使用哦");
			}
			SingUtils.sendPlayLog(nErrorCode.toString());
		}
		else if (nErrorCode == ErrorCode.ONLYWIFI) 
		{
			ToastUtils2.show("已开启仅wifi联网，自动跳过需联网歌曲");
		}
		else if (nErrorCode == ErrorCode.NO_SDCARD) 
		{
			ToastUtils2.show(R.string.alert_no_sdcard);
		}
		else if (nErrorCode == ErrorCode.NO_SPACE) 
		{
			ToastUtils2.show("SD卡没有空间");
		}
		else if (nErrorCode == ErrorCode.NO_NETWORK) 
		{
			SingUtils.sendPlayLog(ErrorCode.NO_NETWORK.toString());
			ToastUtils2.show("网络异常");
		}
		else if (nErrorCode == ErrorCode.KSING_PRO_NOT_EXIST) 
		{
			SingUtils.sendPlayLog(ErrorCode.KSING_PRO_NOT_EXIST.toString());
			ToastUtils2.show("作品不存在");
		}
		else if (nErrorCode == ErrorCode.KSING_FETCH_MSG_FAIL) 
		{
			SingUtils.sendPlayLog(ErrorCode.KSING_FETCH_MSG_FAIL.toString());
			ToastUtils2.show("作品信息获取失败，请稍后重试");
		}
		else if (nErrorCode == ErrorCode.KSING_ONLYWIFI) 
		{
			ToastUtils2.show("已开启仅wifi联网,自动停止作品播放");
		}
		else if (nErrorCode == ErrorCode.KSING_USER_CANCEL) 
		{
		}
		else
		{
			SingUtils.sendPlayLog("UKNOW");
			ToastUtils2.show("播放失败");
		}
	}
}
