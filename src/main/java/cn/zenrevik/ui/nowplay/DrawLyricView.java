/*
 * Draws a vertically scrolling, centered lyric list for the current track, and turns a vertical
 * drag into a new playback time that is sought when the finger lifts. resume() starts a 50 ms
 * CountdownTimer whose ticks call UpdateView, which invalidates only when the search status,
 * current line, scroll offset or word-level percentage has changed. onDraw reads the lyrics and
 * play position from UserManager, slides the text by SCROLL_INCREMENT per frame until scrollOffset
 * reaches lineHeight, and paints each line with highlight, edge fading and, in word mode, a
 * clipped two-color pass. onTouch feeds MOVE events to Draging, which maps the drag distance onto
 * sentence start times to produce dragCurTime, and DrawDragLine shows that time as a marker.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsPlayInfo;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsSearchStatus;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsType;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.lockscreen.LockScreenActivity;

import java.util.List;

/**
 * Acts as its own touch listener, receives lyric-change callbacks to choose line or word mode, and
 * receives timer ticks that drive redraws.
 */
public class DrawLyricView extends View implements OnTouchListener,LyricObserver, TimerListener {
	static final String Tag="DrawLyricView";
	private Paint  lyricPaint;//歌词字体 画笔
	private Paint  dragPaint;//拖动歌词
	private int  lyricHighColor;
	private Rect rcDrawLine=new Rect();
	/**
	 * -1 means no drag layout is captured; while it is not -1, onDraw skips the slide animation on
	 * the next line change and then resets it to -1.
	 */
	private float startDragTopY=-1;//开始拖动时，当前布局Y轴的offset
	private float draglength;//拖动的距离
	private int curPlayPos;//当前播放位置
	private  int  prePlayPos=-1;//刷新歌词时 的上一次播放位置
	private int lineHeight;//歌词行高
	/**
	 * After a line change this restarts at 0 and grows to lineHeight, so the text slides up one
	 * line; a value equal to lineHeight means the layout is settled.
	 */
	private int scrollOffset;//歌词滚动视差
	private boolean bDragLyric=false;//正在拖动歌词?
	final int SCROLL_INCREMENT=4;//歌词滚动速度
	private boolean bRunning=false;
	private Context mContext;
	private float dragStartY;
	/**
	 * onDraw sets this to half the height plus one line and uses it as the baseline of the current
	 * line; getDirtyRc overwrites it with half the height.
	 */
	int startpos;//歌词起始Y轴offset
	private int dragStartTime;//拖动时保存的开始时间
	private int dragCurTime;//当前拖动的
	private int dragStartPos;//拖动时保存的开始行位置
	private int mTextSize;
	private int mHighLightTextSize;
	public Resources resources;
	CountdownTimer timer;
	//	是否只显示行歌词，不显示逐字歌词
	boolean bLineLyric=false;
//	是否必须显示行歌词
	boolean bMustLineLyric=false;
	/**
	 * Cached search status: UpdateView compares it with the manager to detect changes, and onTouch
	 * refuses drags unless it is SUCCESS.
	 */
	LyricsSearchStatus lyricstatus=LyricsSearchStatus.INITIALIZATION;
	Rect rcText=new Rect();
	/**
	 * Redraw request when playback becomes ready; it goes through UpdateView, so nothing happens
	 * while paused or dragging.
	 */
	private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter(){
		@Override
		public void IPlayControlObserver_ReadyPlay() {
			UpdateView();	
		}

	};
	
	/**
	 * Both constructors store the context before init, because setLyricTextSize reads mContext for
	 * dip conversion.
	 */
	public DrawLyricView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public DrawLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
//	返回是消耗了TOUCH_MOVE事件
	private boolean Draging(final float fCurY)
	{
		// A drag starts only after the finger moves 6 px from the DOWN point; at that moment the
		// layout top, line index and play time are snapshotted.
		boolean bRet=false;

		if(!bDragLyric)
		{
			if(Math.abs(fCurY-dragStartY)<6)
				return bRet;
			dragStartY=fCurY;
			// Same formula as onDraw's drawtop, so the dragged list continues exactly from where
			// it was drawn.
			startDragTopY=(-prePlayPos)*lineHeight-scrollOffset+startpos;
			dragStartPos=prePlayPos;
			dragStartTime= UserManager.getPlayControl().getCurrentPos();
			bDragLyric=true;
		}
		int drawlines;
		// The cast happens before the division and both truncate toward zero, so draglength -130
		// with lineHeight 60 gives drawlines -2 and yoff -10.
		draglength=fCurY-dragStartY;
		drawlines=(int)draglength/lineHeight;
		int yoff=(int)draglength%lineHeight;
		ILyrics ilyric=UserManager.getLyricsManager().getExtLyrics();
		if(ilyric!=null)
		{
			ilyric.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), this.lyricInfo);
			long offset=ilyric.getOffset();
			List<Integer> sens=ilyric.getSenStartTime();
			//		绘制开始位置Y
			int pos=dragStartPos-drawlines;
			// pos is the line now sitting at the anchor; dragging down (positive length) moves
			// back to earlier lines, and out-of-range lines clamp to 0 ms or to the track
			// duration.
			if(pos<0)
			{
				dragCurTime=0;//开始歌词
				bRet=true;
				invalidate();
			}
			else if(pos>sens.size()-1)
			{
				dragCurTime=UserManager.getPlayControl().getDuration();//行数到达结尾
				bRet=true;
				invalidate();
			}
			else
			{
				// Fraction, from 0 to 1, of the partial line that the finger has covered beyond
				// whole lines.
				double percent=Math.abs( yoff*1.0/lineHeight);
				// Finger moved down, so the time moves backward from the drag start.
				if(draglength>0)
				{
					int stime=0;
					int	 etime=0;

					if(dragStartPos<0)//第一行
					{
						stime=0;
						dragCurTime=0;
					}
					else if(drawlines==0)//当前行
					{
						// Within the starting line, time interpolates back toward that line's
						// start; with dragStartTime 30000, line start 28000 and percent 0.5, dis
						// is 1000 and dragCurTime becomes 29000.
						stime=dragStartTime;
						etime=(Integer)sens.get(dragStartPos)+(int)offset;
						double dis=(stime-etime)*percent;
						dragCurTime=stime-(int)dis;
					}
					else
					{
						// For moved lines, time counts back from the end of line pos (the next
						// start, or the duration for the last line) by percent of its span; with
						// starts 20000 and 24000 and percent 0.25, the result is 23000 plus
						// offset.
						if(pos>=sens.size()-1)//last line
						{
							etime=UserManager.getPlayControl().getDuration();
						}
						else
						{
							etime=(Integer)sens.get(pos+1);
						}
						stime=(Integer)sens.get(pos);
						double dis=(etime-stime)*percent;
						dragCurTime=(int)(offset+etime-dis);
					}

				}
				else
				{
					int stime=0;
					int	 etime=0;
					// Finger moved up from the last line: within it, time interpolates toward the
					// duration, and any further line jumps straight to the duration.
					if(dragStartPos>=sens.size()-1)//last line
					{
						IPlayControl player=UserManager.getPlayControl();
						if(player!=null)
						{
						if(drawlines==0)//当前行
						{
							stime=dragStartTime;
							etime=player.getDuration();
							double dis=(etime-stime)*percent;
							dragCurTime=stime+(int)dis;
						}
						else
							dragCurTime=player.getDuration();
						}
					}
					else
					{
						// Finger moved up from a middle line: within it, time interpolates toward
						// the next line's start plus offset.
						if(drawlines==0)//当前行
						{
							stime=dragStartTime;
							etime=(Integer)sens.get(dragStartPos+1)+(int)offset;
							double dis=(etime-stime)*percent;
							dragCurTime=stime+(int)dis;
						}
						// These values are only used when drawlines is not 0; time then runs
						// forward from the start of line pos by percent of its span, plus offset.
						if(pos==sens.size()-1)//last line
						{
							stime=(Integer)sens.get(pos);
							etime=UserManager.getPlayControl().getDuration();
						}
						else
						{
							stime=(Integer)sens.get(pos);
							etime=(Integer)sens.get(pos+1);
						}
						double dis=(etime-stime)*percent;
						if(drawlines!=0)
							dragCurTime=(int)(stime+dis+offset);
					}
				}
				// Any in-range drag consumes the MOVE event and redraws.
				bRet=true;

				invalidate();
			} 
		}
		return bRet;
	}
	/**
	 * Draws a horizontal marker half a line above startpos with the drag time at both edges;
	 * 125000 ms gives m=2, s=5 and the text "02:05", and minutes are not capped at 60.
	 */
	private void DrawDragLine(Canvas canvas)
	{
		if(bDragLyric)
		{
			int w=super.getWidth();
			dragPaint.setTextAlign(Align.LEFT);

			int y=startpos-lineHeight/2;
			dragPaint.setAlpha(150);
			canvas.drawLine(0, y, w-0, y, dragPaint);
			int s=(dragCurTime/1000)%60;
			int m=(dragCurTime/(1000*60));
			dragPaint.setAlpha(255);
			int x=0;
			canvas.drawText(String.format("%02d:%02d",m,s), x, y-5, dragPaint);
			x=w-0;
			dragPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(String.format("%02d:%02d",m,s), x, y-5, dragPaint);
		
		}
	}
	Rect dirtyRc=new Rect();
	/**
	 * Returns a horizontally centered, full-height band as wide as the widest line near the
	 * current one, or null when there are no lyrics or no current line.
	 */
	private Rect getDirtyRc()
	{
		Rect rc=null;
		int W = super.getWidth();
		int H = super.getHeight();
		startpos=H/2;
		ILyrics ilyric=UserManager.getLyricsManager().getExtLyrics();
		if(ilyric!=null&&ilyric.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo))
		{
			List<String> sens=ilyric.getAllSentences();
			int lineindex=lyricInfo.lineIndex;
//			绘制开始位置Y
			int drawTopLine=startpos/lineHeight+1;
			int drawBottomLine=(H-startpos)/lineHeight+3;
			int first=0,last=0;
			int prepos=prePlayPos;
			int sendsize=sens.size();
			// When the line changed, first takes the earlier start of the previous and current
			// windows, and last takes the smaller of their two ends.
			if(prepos!=lineindex)//行数改变
			{
				int firstpre=Math.max(0, prePlayPos-drawTopLine+1);
				int lastpre=Math.min(sendsize, prePlayPos+drawBottomLine);
				int firstcur=Math.max(0, lineindex-drawTopLine+1);
				int lastcur=Math.min(sendsize, lineindex+drawBottomLine);
				first=Math.min(firstpre, firstcur);
				last=Math.min(lastpre, lastcur);				
			}
			else
			{
				first=Math.max(0, lineindex-drawTopLine+1);
				last=Math.min(sendsize, lineindex+drawBottomLine);
			}
			int loop=-1;
			int cmax=0;
			for (String item:sens) {
				loop++;
				if(loop<first)continue;
				if(loop>last)break;
				int c=(int) lyricPaint.measureText(item);
				cmax=Math.max(c, cmax);
				// Each visited line adds 1 px to the width.
				cmax=cmax+1;
			}
			dirtyRc.set((W-cmax)/2, 0,(W+cmax)/2,H);
			rc=dirtyRc;
		}
		return rc;
	}
	private void init()
	{
		// Observers are registered at creation; release removes both.
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_LYRICS, this);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		timer = new CountdownTimer(this);
		lyricPaint = new Paint();
		lyricPaint.setAntiAlias(true);
		lyricPaint.setColor(Color.BLACK);
		lyricPaint.setStrokeWidth(1);
		lyricPaint.setTextAlign(Align.CENTER);
		// Default of 30 dp, replaced at once by setLyricTextSize; setting scrollOffset equal to
		// lineHeight starts in the settled state.
		lineHeight=DensityUtils.dip2px(30);
		scrollOffset=lineHeight;
		// The saved index defaults to 1 (Middle), and any out-of-range stored value also maps to
		// Middle.
		setLyricTextSize(LyricSize.valueOf(ConfigManager.getInt("nowplay", "nowplay_lyric_size", 1)));
		dragPaint=new Paint();
		dragPaint.setAntiAlias(true);
		dragPaint.setColor(Color.parseColor("#cecece"));
		dragPaint.setStrokeWidth(1);
		dragPaint.setTextAlign(Align.LEFT);
		dragPaint.setTextSize(DensityUtils.dip2px(10));
		setOnTouchListener(this);
		lyricstatus=UserManager.getLyricsManager().getLyricsSearchStatus();
		
					
	}

	@Override
	public void ILyricObserver_AutoDownloadFinished(Music curPlayMusic) {

	}

	@Override
	public void ILyricObserver_AutoDownloadNotify(int step,int count) {

	}

	@Override
	public void ILyricObserver_BackgroundPic(DownloadStatus downloadStatus, Bitmap bitmap, boolean fromNet) {

	}

	@Override
	public void ILyricObserver_HeadPic(DownloadStatus downloadStatus, Bitmap bitmap) {

	}

	@Override
	public void ILyricObserver_Lyrics(DownloadStatus downloadStatus,
			ILyrics oldLyrics, ILyrics newLyrics, boolean fromNet) {
		// New lyrics pick line mode for LRC and word mode otherwise, unless resume has forced line
		// mode on a low-memory device.
		if(!bMustLineLyric&&downloadStatus==DownloadStatus.SUCCESS&&newLyrics!=null)
		{
			LyricsType lyrictype=newLyrics.getType();
			if(lyrictype==LyricsType.LRC)
			{
				bLineLyric=true;
			}
			else
				bLineLyric=false;
			invalidate();
		}

	}

	@Override
	public void ILyricObserver_SearchList(DownloadStatus downloadStatus,
			List lyricsList) {
	}
	public boolean isDragging()
	{
		return bDragLyric;
	}

	/**
	 * Shared scratch object: every getNowPlaying call in this class overwrites its lineIndex and
	 * percentage.
	 */
	LyricsPlayInfo lyricInfo=new LyricsPlayInfo();
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int W = super.getWidth();
		int H = super.getHeight();
		int top=0;
		// Baseline of the current line, one line below the vertical center.
		startpos=(H-top)/2+top+lineHeight;

		lyricPaint.setColor(Color.parseColor("#cecece"));
		lyricPaint.setAlpha(255);
		// SEARCHING shows a tip, any status other than INITIALIZATION, FAIL or CANCEL draws
		// lyrics, and the rest show a placeholder.
		LyricsSearchStatus status=UserManager.getLyricsManager().getLyricsSearchStatus();
		lyricPaint.setTextSize(mTextSize);
		if(status==LyricsSearchStatus.SEARCHING)
		{
			String tip ="正在搜索歌词...";
			canvas.drawText(tip, W/2,startpos, lyricPaint);
		}
		else if(status!=LyricsSearchStatus.INITIALIZATION&&status!=LyricsSearchStatus.FAIL&&status!=LyricsSearchStatus.CANCEL)
		{
			ILyrics ilyric=UserManager.getLyricsManager().getExtLyrics();
			if(ilyric!=null)
			{
				List<String> sens=ilyric.getAllSentences();
				int lineindex=-1;
				if(!bDragLyric)
				{

					ilyric.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), this.lyricInfo);
					lineindex=lyricInfo.lineIndex;
					// A new line resets scrollOffset to 0 to start the slide, unless a drag just
					// ended, in which case the list jumps without animating.
					if(lineindex!=this.prePlayPos)
					{
						this.prePlayPos=lineindex;
						if(this.startDragTopY==-1)
							this.scrollOffset=0;
					}
					// With no current line the layout is kept settled.
					if(lineindex==-1)
						scrollOffset=lineHeight;
					if(this.startDragTopY!=-1)
					{
						this.startDragTopY=-1;
					}
					// With lineHeight 90 the offset goes 0, 4, …, 88, 92 and is then clamped to
					// 90, which stops further redraws from UpdateView.
					if(this.scrollOffset<lineHeight)
						this.scrollOffset+=SCROLL_INCREMENT;
					else
						scrollOffset=lineHeight;
//			绘制开始位置Y
					int drawtop=(-prePlayPos)*lineHeight-scrollOffset+startpos;
					rcDrawLine.set(0, drawtop,W,lineHeight+drawtop);
				}
				else
				{
					// While dragging, the snapshotted layout moves with the finger, and the
					// highlighted line follows dragCurTime instead of playback.
					rcDrawLine.set(0, (int)(startDragTopY+draglength), W, (int)(startDragTopY+draglength+lineHeight));
					ilyric.getNowPlaying(dragCurTime, this.lyricInfo);
					lineindex=lyricInfo.lineIndex;
				}
				int index=-1;
				for (String item:sens) {
					index++;

					// Lines above the view are skipped but still advance the rectangle, so later
					// lines keep their positions.
					if(rcDrawLine.bottom<0)
					{
						rcDrawLine.offset(0, lineHeight);
						continue;
					}
					else if(rcDrawLine.top-lineHeight>H)
					{
						// Stops once a line's top is more than one line below the bottom edge.
						break;
					}
					if(index==lineindex)
					{
						// The configured highlight color is used only in full mode; the alpha set
						// just below applies to either color.
						if(bfullMode)
							lyricPaint.setColor(lyricHighColor);
						else
							lyricPaint.setColor(0xffffff);
						lyricPaint.setTextSize(mHighLightTextSize);
					}
					else 
					{
						lyricPaint.setColor(Color.parseColor("#cecece"));
						lyricPaint.setTextSize(mTextSize);
					}		
					{
						// Full opacity only for baselines at least two lines below the top and at
						// least one line above the bottom; lines nearer the edges fade to 120.
						if(rcDrawLine.bottom>=lineHeight+lineHeight&&rcDrawLine.top<=H-lineHeight)
						{
							lyricPaint.setAlpha(255);
						}
						else 
						{
							lyricPaint.setAlpha(120);						
						}
					}	
					// On the lock screen all lines turn grey at small sizes, with only the current
					// line fully opaque.
					if(LockScreenActivity.isLockCreate)
					{
						lyricPaint.setColor(Color.parseColor("#cecece"));
						lyricPaint.setAlpha(120);
						if(index==lineindex)
						{
							lyricPaint.setAlpha(255);
							lyricPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small_highlight));
						}
						else
							lyricPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small));
					}
					// Remembers the highlighted line so UpdateView can tell when it changes.
					curPlayPos=lineindex;
					if(index==lineindex)
					{
						// Word mode draws the line twice: the part left of the progress split in
						// the highlight paint, and the rest in grey.
						if(bLineLyric)
						{
							canvas.drawText(item, (rcDrawLine.left+rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
						}
						else//绘制逐字歌词
						{
							curPercentage=lyricInfo.percentage;
							canvas.save();
							lyricPaint.getTextBounds(item, 0, item.length(), rcText);
							int textWidth=rcText.width();
							int textWidth1=0;
							
							
								// With text width 200 and percentage 40 the lit part is 80 px; in
								// a 720 px row the text starts at 260, so the split is at 340.
								textWidth1=lyricInfo.percentage*textWidth/100;
							textWidth=(rcDrawLine.right+rcDrawLine.left-textWidth)/2+textWidth1;
							
							// The clip spans one line above and below the baseline so ascenders
							// and descenders are not cut.
							rcText.set(rcDrawLine.left,rcDrawLine.top-lineHeight,textWidth,rcDrawLine.top+lineHeight);
							canvas.clipRect(rcText);
							canvas.drawText(item, (rcDrawLine.left+rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
							canvas.restore();
							
							lyricPaint.setColor(Color.parseColor("#cecece"));	
							
							if(LockScreenActivity.isLockCreate)
							{
								lyricPaint.setAlpha(120);						
							}
			                canvas.save();
							rcText.set(textWidth,rcDrawLine.top-lineHeight,rcDrawLine.right, rcDrawLine.top+lineHeight);
							canvas.clipRect(rcText);
							canvas.drawText(item, (rcDrawLine.left+rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
							canvas.restore();
						}
					}
					else 
						canvas.drawText(item, (rcDrawLine.left+rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
					rcDrawLine.offset(0, lineHeight);
				}

				// Drawn after the lyrics so the marker sits on top.
				DrawDragLine(canvas);//拖动歌词时，在上面画条线
			}

		}
		else 
		{
			canvas.drawText("听音乐 用星河", W/2, startpos, lyricPaint);
		}


	}


	/**
	 * Each 50 ms tick goes through UpdateView's change checks, so most ticks do not redraw.
	 */
	@Override
	public void onTimer(CountdownTimer timer) {
		
		UpdateView();
	}



	/**
	 * While the lock screen is up every event is consumed with no effect; DOWN records the start
	 * point unless a drag is already running, and MOVE is allowed only once lyrics were found.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		if(LockScreenActivity.isLockCreate)
			return true;
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if(bDragLyric)
				return true;
			dragStartY=event.getY();


		}
		else if(event.getAction()==android.view.MotionEvent.ACTION_MOVE)
		{
			if(lyricstatus!=LyricsSearchStatus.SUCCESS)
				return false;
			ret=Draging(event.getY());
		}
		else
		{
			// CANCEL or UP ends an active drag by seeking to the chosen time; the next onDraw then
			// jumps without the slide animation.
			if(event.getAction()==android.view.MotionEvent.ACTION_CANCEL&&bDragLyric)
			{
				bDragLyric=false;
				UserManager.getPlayControl().seek(dragCurTime);
				invalidate();
			}
			if(event.getAction()==android.view.MotionEvent.ACTION_UP)//抬起恢复 播放进度
			{
				if(bDragLyric)
				{
					bDragLyric=false;
					UserManager.getPlayControl().seek(dragCurTime);
					invalidate();
					return true;
				}
				// A tap with no drag toggles full-screen lyrics, and the statistic is sent only
				// when entering full screen.
				NowPlayFragment mFrag = (NowPlayFragment) FragmentControl.getInstance().getFragment("NowPlayFragment");
				if(mFrag !=null){
					NowPlayController mNowPlayController = mFrag.getNowPlayController();
					//点击布局可以出现全屏歌词
					if(!mNowPlayController.getFullLyric()){
						EventStatistics.sendFullLyricStat(MainActivity.getInstance());
					}
					mNowPlayController.setFullScreenLyric(!mNowPlayController.getFullLyric());
				}
			}
			// Other actions, including a finished drag after CANCEL, are not consumed.
			ret=false;
		}
		return ret;
	}
	/**
	 * Line height is the highlight text size plus 15 dp; an unknown size returns early, while a
	 * resource failure is swallowed and the size is still saved by ordinal.
	 */
	public void setLyricTextSize(LyricSize size){
		resources= getContext().getResources();
		try {
			if (size == LyricSize.Large) {
				mTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_large);
				mHighLightTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_large_highlight);
				lineHeight=resources.getDimensionPixelSize(R.dimen.nowplay_textSize_large_highlight)
						+DensityUtils.dip2px(mContext,15);
				scrollOffset=lineHeight;
			} else if (size == LyricSize.Middle) {
				mTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_middle);
				mHighLightTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_middle_highlight);
				lineHeight=resources.getDimensionPixelSize(R.dimen.nowplay_textSize_middle_highlight)
						+DensityUtils.dip2px(mContext,15);
				scrollOffset=lineHeight;
			} else if (size == LyricSize.Small) {
				mTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small);
				mHighLightTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small_highlight);
				lineHeight=resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small_highlight)
						+DensityUtils.dip2px(mContext,15);
				scrollOffset=lineHeight;
			}else {
				return;
			}
		} catch (Throwable e) {
		}
		ConfigManager.setInt("nowplay", "nowplay_lyric_size", size.ordinal(), false);

	    UserManager.getLyricsManager().setTextSize(DensityUtils.px2sp(mTextSize));
		ILyrics lyric = UserManager.getLyricsManager().getExtLyrics();
		if(lyric == null){
			invalidate();
			return;
		}
		// Re-syncs prePlayPos to the current line so the new size does not trigger a slide.
		lyric.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), this.lyricInfo);
		this.prePlayPos = this.lyricInfo.lineIndex;
		invalidate();
	}
	int curPercentage=0;
	/**
	 * With bRunning false, UpdateView ignores both timer ticks and play-control events.
	 */
	public void pause() {
		this.bRunning = false;
		if(timer.isRunning())
		{
			timer.stop();
		}
	}
	/**
	 * pause and resume use timer without a null check, so neither may follow release.
	 */
	public void release(){
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_LYRICS, this);
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		if(timer!=null&&timer.isRunning())
		{
			timer.stop();
		}
		timer=null;
	}
	public void resume() {
		this.bRunning = true;
		if(!timer.isRunning())
		{
			timer.start(50);
		}
		// Devices with under 450 MiB (471859200 bytes) are forced into line mode, and lyric
		// callbacks then stop changing it.
		if(ScreenUtils.totalMemory<450*1024*1024)//内存较小时只显示行歌词
		{
			bMustLineLyric=true;
			bLineLyric=true;
		}
		ILyrics ilyric=UserManager.getLyricsManager().getExtLyrics();
		if(ilyric!=null&&ilyric.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), this.lyricInfo))
		{
			// Snaps to the current line in the settled state, so resuming shows no slide.
			this.prePlayPos = this.lyricInfo.lineIndex;
			this.scrollOffset=lineHeight;

			if(!bMustLineLyric)
			{

				LyricsType lyrictype=ilyric.getType();
				if(lyrictype==LyricsType.LRC)
				{
					bLineLyric=true;
				}
				else
					bLineLyric=false;
			}
		}	
		
		// Highlight color falls back to the stored default when none is saved.
		lyricHighColor=ConfigManager.getInt("nowplay", "nowplay_lyric_highcolor", 0xffcd2d); 
		invalidate();
	}

	public void UpdateView()
	{
		// Nothing is redrawn while paused or during a drag, because the drag path invalidates on
		// its own.
		if(!bRunning)
			return;
		if(bDragLyric)
		return ;
		if(lyricstatus!=UserManager.getLyricsManager().getLyricsSearchStatus())
		{
			lyricstatus=UserManager.getLyricsManager().getLyricsSearchStatus();
		    invalidate();
		}
		else if(lyricstatus==LyricsSearchStatus.SUCCESS)
		{
			ILyrics ilyric=UserManager.getLyricsManager().getExtLyrics();
			if(ilyric!=null&&ilyric.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo))
			{
				int lineindex=lyricInfo.lineIndex;
				// Redraw when the line changed, the slide is still running, or, in word mode only,
				// the progress percentage moved.
				if(lineindex!=curPlayPos||scrollOffset!=lineHeight||(!bLineLyric&&lyricInfo.percentage!=curPercentage))
				{
					curPercentage=lyricInfo.percentage;
					curPlayPos=lineindex;
					invalidate();
				}
			}
		}
	}

//	歌词填满全屏
	boolean bfullMode=false;
	/**
	 * Full mode wraps content; compact mode is exactly three lines tall, for example 180 px with
	 * lineHeight 60.
	 */
	public void setFullLyric(boolean bfull)
	{
		bfullMode=bfull;
		ViewGroup.LayoutParams p=this.getLayoutParams();
		if(bfull)
		{
			p.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			p.height=(3)*lineHeight;
		}
		this.setLayoutParams(p);
		invalidate();
	}

	/**
	 * Persists and redraws only when the color actually changes.
	 */
	public void setLyricHighColor(int lyricHighColor) {
		if (this.lyricHighColor != lyricHighColor) {
			this.lyricHighColor = lyricHighColor;
			ConfigManager.setInt("nowplay", "nowplay_lyric_highcolor", this.lyricHighColor, false);
			this.invalidate();
		}
	}

	public enum LyricSize {
		Small,
		Middle,
		Large;
		/**
		 * Maps a stored ordinal back to a size: 2 gives Large, while -1 or 5 fall back to Middle.
		 */
		public static LyricSize valueOf(int _intValue ){
			return (_intValue < 0 || _intValue >= values().length) ?  Middle : values()[_intValue];
		}
	}

}
