/*
 * Connects the player's observer events to a home-screen widget. It listens to play-control,
 * lyrics and app events and turns them into broadcasts ("ACTION_WIDGET_UPDATE",
 * "ACTION_WIDGET_LYRIC_START", "ACTION_WIDGET_UPDATE_MODE") that carry title, artist, play mode,
 * playing state or lyric lines. It also runs widget button intents through onStart. init attaches
 * the observers, registers a widget-creation receiver and starts a 200 ms countdown timer whose
 * ticks push the current lyric line. release detaches and unregisters them and drops the timer.
 * Callbacks share isKwTimer, isShowingLyric, the last sentence index and a static music_name that
 * holds the title last sent.
 */
package cn.zenrevik.ui.widget91;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsPlayInfo;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayProxy.Status;

import java.util.List;

public class WidgetManger91 implements TimerListener {
	Context mContext;
	private CreatWidgetReceiver mCreatWidgetReceiver;
	/**
	 * Reused on every timer tick as the output object of getNowPlaying, so a 200 ms tick creates
	 * no new LyricsPlayInfo.
	 */
	private LyricsPlayInfo lyricInfo = new LyricsPlayInfo();
	/**
	 * Records whether the timer was started, so resume and pause each act only once per state
	 * change.
	 */
	private Boolean isKwTimer = false;	
	/**
	 * One timestamp shared by next, previous and play/pause, so pressing next and then previous
	 * within 500 ms drops the second press.
	 */
	long mLastOPTime = 0;
	/**
	 * Flipped by Pause and Continue to choose between the reduced update and the full update.
	 */
	boolean isShowingLyric = false;
	CountdownTimer timer;
	public static class intent
	{
		public static final String MODE_WIDGET = "cn.zenrevik.player.mode_widget";
		public static final String NEXT_WIDGET = "cn.zenrevik.player.next_widget";
		public static final String PREV_WIDGET = "cn.zenrevik.player.prev_widget";
		public static final String PLAYERORPAUSE_WIDGET = "cn.zenrevik.player.playerorpause_widget";
	}
	/**
	 * The service is the Context for every broadcast and resource lookup; the timer is built here
	 * but is only started by resume.
	 */
	public WidgetManger91(Widget91Service service){
		mContext = service;
		timer =new CountdownTimer(this);
	}	
	private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
		
		@Override
		public void IPlayControlObserver_ReadyPlay() {
			refreshView();
			
		}

		@Override
		public void IPlayControlObserver_RealPlay() {
			refreshView();
		
		}

		@Override
		public void IPlayControlObserver_PlayFailed(ErrorCode type) {
			refreshView();
			
		}

		@Override
		public void IPlayControlObserver_Play() {
			refreshView();
			// Restarts lyric ticks after the full refresh; resume does nothing if the timer is
			// already running.
			resume();
	
		}

		@Override
		public void IPlayControlObserver_Pause() {
			// Stops ticks before sending, so no lyric broadcast follows the pause. With the flag
			// false the reduced update goes out and the flag is set; with the flag true the full
			// update goes out.
			pause();
			if(!isShowingLyric){
				refreshViewNoLyrics();
				isShowingLyric = true;
			}else{
				refreshView();
			}
		
		}

		@Override
		public void IPlayControlObserver_Continue() {
			// Mirrors Pause: with the flag true the reduced update goes out and the flag is
			// cleared. Either way the timer restarts afterwards.
			if(isShowingLyric){
				refreshViewNoLyrics();
				isShowingLyric = false;
			}else{
				refreshView();
			}
			resume();
	
		}

		@Override
		public void IPlayControlObserver_PlayStop(boolean hasLoadNow) {
			refreshView();
			
		}
		@Override
		public void IPlayControlObserver_ChangePlayMode(int mode) {
			// Sent on its own, carrying only the new mode.
			Intent modeup = new Intent("ACTION_WIDGET_UPDATE_MODE");
			modeup.putExtra("MUSIC_MODE",mode);
			mContext.sendBroadcast(modeup);
		}
	};
	
	private LyricObserver ILyricsObserver = new LyricObserver() {

		@Override
		public void ILyricObserver_HeadPic(DownloadStatus status, Bitmap headpic) {
			// Only head-picture events refresh the widget; the other lyric callbacks are empty.
			refreshView();
		
		}

		@Override
		public void ILyricObserver_BackgroundPic(DownloadStatus status, 
				Bitmap backgroundpic, boolean judgeMusic) {
			
		}

		@Override
		public void ILyricObserver_Lyrics(DownloadStatus status, ILyrics lyrics,
				ILyrics trans_lyrics, boolean judgeMusic) {
		}

		@Override
		public void ILyricObserver_SearchList(DownloadStatus status, List results) {
		}

		@Override
		public void ILyricObserver_AutoDownloadNotify(int persent, int total) {
			
		}

		@Override
		public void ILyricObserver_AutoDownloadFinished(Music music) {
			
		}
	};
	
	/**
	 * Starts at -1 so the first index passed in always differs.
	 */
	private int mLastSentenceIndex = -1;
	// the first line always counts as a new sentence
	private boolean isNewSentence(int sentenceIndex){		
		boolean pic_change = true;
		if(mLastSentenceIndex == sentenceIndex){
			if(sentenceIndex!=0){
				pic_change=false;
			}else{
				mLastSentenceIndex = sentenceIndex;
			}	
		}else{
			mLastSentenceIndex = sentenceIndex;
		}
		return pic_change;		
	}
	/**
	 * Static, so every instance shares it. It is set by both refresh methods and gates
	 * refreshLyric.
	 */
	private	static String music_name;
	private void refreshLyric(){

		// Runs on each timer tick and reads the song, lyrics and position fresh every time.
		Music music = UserManager.getPlayControl().getNowPlayingMusic();	
		ILyrics lyrics = UserManager.getLyricsManager().getLyrics();
		int pos = UserManager.getPlayControl().getCurrentPos();

		if(music == null)
			return;

		// Skips the tick when the playing title differs from the last title pushed by a refresh,
		// so lines for a new song wait until a refresh sends its title; a null music_name lets the
		// tick through.
		if(music_name != null && !music_name.equals(music.name) )
			return;

		if (lyrics == null) {
			if(music != null){
				// With no lyrics, the title and artist go out as the two lines with the first-line
				// flag set. isNewSentence is not consulted here, so this is sent again on every
				// tick.
				Intent lyric = new Intent("ACTION_WIDGET_LYRIC_START");
				lyric.putExtra("FIRST", music.name);
				lyric.putExtra("SENCOND", music.artist);
				lyric.putExtra("THRID", true);
				lyric.putExtra("MUSIC_TITLE",music.name);
				mContext.sendBroadcast(lyric);
			}
			return;		
		}

		List sList = lyrics.getAllSentences();

		// When getNowPlaying returns false for this position, nothing is sent for the tick.
		if (lyrics.getNowPlaying(pos, lyricInfo)) {
			int index = lyricInfo.lineIndex;
			if(!isNewSentence(index))
				return;

			String first = (String)sList.get(index);
			// Example: with 10 sentences and index 9 there is no following line, so "......" is
			// sent as the second line.
			String sencond = (index+1 < sList.size()) ? (String)sList.get(index+1) : "......";
			Intent lyric = new Intent("ACTION_WIDGET_LYRIC_START");
			lyric.putExtra("FIRST", first);
			lyric.putExtra("SENCOND", sencond);
			// The flag is true only on the first line, matching the no-lyrics broadcast.
			if(index == 0)
				lyric.putExtra("THRID", true);
			else
				lyric.putExtra("THRID", false);
			lyric.putExtra("MUSIC_TITLE",music.name);
			mContext.sendBroadcast(lyric);
		}
	}
	private AppObserver2 appObserver = new AppObserver2() {
		
		@Override
		public void IAppObserver_PrepareExitApp() {		
			// Set before the final refresh; the timer is stopped so no lyric broadcast follows the
			// exit.
			WidgetLayout91.isExiting = true;
			if(timer.isRunning()){
				timer.stop();
				isKwTimer = false;
			}
			refreshView();
			// Sent after refreshView, so the widget's last update reports not playing even while
			// the status is still PLAYING.
			Intent update = new Intent("ACTION_WIDGET_UPDATE");
			update.putExtra("ISPLAYING", false);
			mContext.sendBroadcast(update);				
		}
		
		@Override
		public void IAppObserver_InitFinished() {
			refreshView();
		}
	};
	
	public boolean onStart(final Intent intent)
	{		
        // Returns true for any intent with a non-null action, including unrecognised ones; it
        // returns false only for a null intent or a null action.
        boolean processed = false;
		if (intent != null)
		{
			String action = intent.getAction();
			if (action != null) {
                IPlayControl player = UserManager.getPlayControl();
                processed = true;
                if (action.equals(WidgetManger91.intent.MODE_WIDGET)) {
                	// Example: mode 3 becomes 4 and wraps to 0; mode 1 becomes 2.
                	int mode = UserManager.getPlayControl().getPlayMode();
                		mode += 1;
                	// wrap around after the last play mode
                	if (mode >= 4)
                		mode = 0;
                	UserManager.getPlayControl().setPlayMode(mode);
			    }
                else if (action.equals(WidgetManger91.intent.NEXT_WIDGET)) {
                    // 500 ms debounce. The timestamp is updated only when a press is accepted, so
                    // rejected presses do not extend the window.
                    if (System.currentTimeMillis() - mLastOPTime >= 500) {
                        player.playNext();
                        mLastOPTime = System.currentTimeMillis();
                    }
                } else if (action.equals(WidgetManger91.intent.PREV_WIDGET)) {
                    if (System.currentTimeMillis() - mLastOPTime >= 500) {
                        player.playPre();
                        mLastOPTime = System.currentTimeMillis();
                    }
                }else if (action.equals(WidgetManger91.intent.PLAYERORPAUSE_WIDGET)) {
                
                    if (System.currentTimeMillis() - mLastOPTime >= 500) {
                        Status status = player.getStatus();
                        // Any status other than PLAYING, such as paused or stopped, leads to
                        // continuePlay.
                        if( Status.PLAYING == status) {
                            player.pause();
                        } else {
                            player.continuePlay();
                        }
                        mLastOPTime = System.currentTimeMillis();
                    }
                }
            }
        }
        return processed;
	}
	public void init()
	{		
		ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_LYRICS,ILyricsObserver);
		ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_APP, appObserver);
		// A widget-creation broadcast triggers a full refresh, so a newly placed widget gets the
		// current state.
		mCreatWidgetReceiver = new CreatWidgetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_WIDGET_CREAT");
		// Android 13 and later want the export flag; the launcher's widget sends this action.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(mCreatWidgetReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			mContext.registerReceiver(mCreatWidgetReceiver,filter);
		}
		// Starts the 200 ms lyric ticks right after setup.
		resume();	
	}
	private class CreatWidgetReceiver extends BroadcastReceiver {
        @Override
		public void onReceive(Context context, Intent intent) {
            if ("ACTION_WIDGET_CREAT".equals(intent.getAction())) { 
            	refreshView();     
            }
        }
    }
	public void release()
	{
		ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_LYRICS,ILyricsObserver);
		ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_APP, appObserver);
		// The null guard lets release run even if init never registered the receiver.
		if (mCreatWidgetReceiver!=null) 
        {
            mContext.unregisterReceiver(mCreatWidgetReceiver);
        }	
        if (timer!=null) 
        {
        	timer.stop();
        	timer = null;
        }
	}
	@Override
	public void onTimer(CountdownTimer timer) {		
		refreshLyric();			
	}
	
	void resume()
	{
		if (!isKwTimer)
		{
			// Starts the timer with a 200 ms interval.
			timer.start(200);
			isKwTimer = true;
		}
	}

	void pause()
	{
		if (isKwTimer)
		{
			timer.stop();
			isKwTimer = false;
		}
	}
	@SuppressLint("SdCardPath")
	public void refreshView(){

		IPlayControl cPlayControl = UserManager.getPlayControl();
		Music music = cPlayControl.getNowPlayingMusic();
		int playmode = cPlayControl.getPlayMode();
		if(music == null){
			Intent update = new Intent("ACTION_WIDGET_UPDATE");
			update.putExtra("MUSIC_TITLE", mContext.getResources().getString(R.string.main_titletip));
			update.putExtra("MUSIC_ARTISI", mContext.getResources().getString(R.string.main_artisttip));
			update.putExtra("ISPLAYING", false);
			update.putExtra("MUSIC_MODE",playmode);
			mContext.sendBroadcast(update);	

		}else{			
			
			Intent update = new Intent("ACTION_WIDGET_UPDATE");			
			update.putExtra("MUSIC_TITLE",music.name);	
			music_name = music.name;
			update.putExtra("MUSIC_ARTISI",music.artist);
			update.putExtra("MUSIC_MODE",playmode);
			if(cPlayControl.getStatus() == Status.PLAYING){
				update.putExtra("ISPLAYING", true);
				mContext.sendBroadcast(update);	
			}else{
				update.putExtra("ISPLAYING", false);
				mContext.sendBroadcast(update);
			}
			
		}	
	}
	/**
	 * Same as refreshView for an empty player. When a song is loaded it leaves title and artist
	 * out of the broadcast but still records music_name.
	 */
	public void refreshViewNoLyrics(){

		IPlayControl cPlayControl = UserManager.getPlayControl();
		Music music = cPlayControl.getNowPlayingMusic();
		int playmode = cPlayControl.getPlayMode();
		if(music == null){
			Intent update = new Intent("ACTION_WIDGET_UPDATE");
			update.putExtra("MUSIC_TITLE", mContext.getResources().getString(R.string.main_titletip));
			update.putExtra("MUSIC_ARTISI", mContext.getResources().getString(R.string.main_artisttip));
			update.putExtra("ISPLAYING", false);
			update.putExtra("MUSIC_MODE",playmode);
			mContext.sendBroadcast(update);	

		}else{			
			
			Intent update = new Intent("ACTION_WIDGET_UPDATE");
			
			music_name = music.name;
			update.putExtra("MUSIC_MODE",playmode);
			if(cPlayControl.getStatus() == Status.PLAYING){
				update.putExtra("ISPLAYING", true);
				mContext.sendBroadcast(update);	
			}else{
				update.putExtra("ISPLAYING", false);
				mContext.sendBroadcast(update);
			}
			
		}	
	
	}
	

}
