/*
 * Drives the karaoke lyric display and per-line scoring. LyricLoadTask and BlurTask work off the
 * UI path, and their results come back through the handler or ObserverManager. Callers then feed
 * playback time into updatePosition and raw audio into onAudioData. updatePosition tracks the
 * current line and word and scores a line when playback leaves it, while onAudioData moves the
 * pitch arrow and emits particles against the current word. Scoring and the arrow act only on
 * type-2 lyrics, and totals accumulate until reset().
 */
package cn.zenrevik.sing.lyric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.Sentence;
import cn.zenrevik.sing.utils.lyric.Word;
import cn.zenrevik.sing.logic.AudioLogic;
import cn.zenrevik.sing.stream.StreamUtils;
import cn.zenrevik.sing.ui.widget.DDWaveView;
import cn.zenrevik.sing.ui.widget.NewLrcView;
import cn.zenrevik.sing.ui.widget.ParticleView;
import cn.zenrevik.sing.util.SingUtils;

import java.io.File;

public class LyricController implements HttpListener {

	private final String tag = "LyricController";

	/**
	 * Set only by LyricHandler; while it is null every isKdtLyric check is false.
	 */
	Lyric lyric;

	private Sentence currentLine=null;

	private Word currentWord=null;

	File lyricFile;

	/**
	 * Owned here: BlurResultTask recycles it when a blurred replacement arrives, and release()
	 * recycles whatever it holds.
	 */
	Bitmap coverBitmap;

	/**
	 * Sum of each scored line's mean; maxScore grows by 100 per scored line alongside it.
	 */
	int totalScore=0;

	private short[] samples;
	
	private int maxScore = 0;
	
	/**
	 * End of the last sentence, set by LyricHandler; zero disables the end-of-lyric word reset.
	 */
	long endTime=0;

	/**
	 * A no-argument Handler binds to the constructing thread's looper, so the controller must be
	 * built on a thread that has one.
	 */
	Handler handler = new LyricHandler(this);	

	TranslateAnimation slideAnim;

	protected ScaleAnimation scoreBounceAnim;

	private AudioLogic audioLogic;

	NewLrcView lrcView;

	DDWaveView waveView;

	TextView singleScoreView;

	TextView totalScoreView;

	private ParticleView particleView;

	ImageView coverView;

	private int arrowBaseY=0;

	LyricUtils lyricUtils;

	private int score;

	private int particleY;

	/**
	 * Colors for perfect, great, good and cool, in that order.
	 */
	private int[] colors = new int[]{Color.rgb(255,125,123),Color.rgb(255,135,93),Color.rgb(255,169,93),Color.rgb(215,255,93)};

	private SpannableStringBuilder scoreText = new SpannableStringBuilder();

	protected ScaleAnimation scoreEnlargeAnim;
	
	public LyricController(View view){
		
		lyricUtils = new LyricUtils();
		
		audioLogic = new AudioLogic();
		
		lrcView = (NewLrcView) view.findViewById(R.id.sing_new_lrc_view);
		
		waveView = (DDWaveView) view.findViewById(R.id.sing_waves_view);

		singleScoreView = (TextView) view.findViewById(R.id.single_score_textview);
		singleScoreView.setTextColor(Color.parseColor("#ffcd2d"));
		
		totalScoreView = (TextView) view.findViewById(R.id.total_scores_textview);
		totalScoreView.setTextColor(Color.parseColor("#ffcd2d"));
		
		particleView = (ParticleView) view.findViewById(R.id.paticleview);
		particleView.setPaticleBitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.flower , null));
		
		coverView = (ImageView) view.findViewById(R.id.sing_artist_img);

	}

	private int absDiff(double src,double val){
		// Truncates the absolute difference toward zero, so 4.9 gives 4.
		return (int) Math.abs(src-val);
	}

	void blurCover(Bitmap bitmap){
		// Blurring runs on the executor, and the result comes back as a BlurResultTask.
		TaskExecutor.execute(ThreadType.NORMAL, new BlurTask(this,bitmap));
	}

	private void setCurrentLine(Sentence currentLine) {
		this.currentLine = currentLine;
	}

	private void setCurrentWord(Word currentword) {
		this.currentWord = currentword;
	}

	void loadCover(File file){
		// Decodes on whichever thread calls this, then hands the bitmap to the handler as what 1.
		// A failed decode sends nothing.
		Bitmap coverBitmap = SingUtils.decodeBitmapFile(file);
		if (coverBitmap!=null){
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = coverBitmap;
			handler.sendMessage(msg);
		}
	}

	private void showScore(Sentence sentence) {
		// Only type-2 lyrics are scored; for others nothing is shown or added to the totals.
		boolean toggleScore = lyricUtils.isKdtLyric(lyric);
		try {
			if (toggleScore){
				score = audioLogic.computeMean();
				scoreText.clear();
				// A label needs a mean above 68: 90 and up is perfect, exactly 89 is great, 79 to
				// 88 is good and 69 to 78 is cool. A mean of 85 shows "good" over 85, while 60
				// shows only the number.
				if (score>68){
					if (score>=90){
						scoreText.append("perfect");
						ForegroundColorSpan span = new ForegroundColorSpan(colors[0]);
						scoreText.setSpan(span, 0, "perfect".length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else if(score>=89){
						scoreText.append("great");
						ForegroundColorSpan span = new ForegroundColorSpan(colors[1]);
						scoreText.setSpan(span, 0, "great".length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else if(score>=79){
						scoreText.append("good");
						ForegroundColorSpan span = new ForegroundColorSpan(colors[2]);
						scoreText.setSpan(span, 0, "good".length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else if(score>=69){
						scoreText.append("cool");
						ForegroundColorSpan span = new ForegroundColorSpan(colors[3]);
						scoreText.setSpan(span, 0, "cool".length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					scoreText.append("\n");
				}
				scoreText.append(String.valueOf(score));
				singleScoreView.setText(scoreText);
				this.playScoreAnimation();
			}
		} catch(OutOfMemoryError e){
			// An out-of-memory error here can skip this line's display and its totals.
			System.gc();
		}
	}

	private void playScoreAnimation() {

		// Built once and reused: it zooms from 8x down to normal size about its center over 400
		// ms, and its listener starts the slide toward the total score.
		if (scoreEnlargeAnim==null){
			scoreEnlargeAnim = new ScaleAnimation(8F, 1f, 8F, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scoreEnlargeAnim.setDuration(400);
			scoreEnlargeAnim.setFillAfter(true);
			scoreEnlargeAnim.setStartOffset(-30);
			scoreEnlargeAnim.setInterpolator(new DecelerateInterpolator());
			scoreEnlargeAnim.setAnimationListener(new ScaleEndListener(this));
		}
		// Totals grow when the zoom starts, before the chained slide displays totalScore.
		totalScore+=score;
		maxScore+=100;
		singleScoreView.startAnimation(scoreEnlargeAnim);
	}

	@Override
	public void IHttpNotifyStart(HttpClient2 response, int totalLength,
			HttpResponse2 result) {
	}

	@Override
	public void IHttpNotifyProgress(HttpClient2 response, int total,
			int currentRecvsize, byte[] data, int start) {
	}

	@Override
	public void IHttpNotifyFinish(HttpClient2 responser, HttpResponse2 result) {
		if (result.isOk()&&this.lyricFile!=null){
			loadCover(this.lyricFile);
		}
	}

	@Override
	public void IHttpNotifyFailed(HttpClient2 responser, HttpResponse2 result) {
	}

	public void updatePosition(long timestap) {
		lrcView.setPosition(timestap);
		if (waveView!=null){
			waveView.setPosition(timestap);
		}
		Sentence sentence = null;
		if (lyric!=null)
		sentence = lyricUtils.findLine(timestap,lyric,0);

		// With gravity 0, findLine returns null in the gap after a line ends, so the line just
		// left is scored here once and then forgotten.
		if (sentence==null) {
			if (currentLine != null){
				showScore(currentLine);
				currentLine = null;
			}
			
		} else if (this.currentLine != null && sentence != this.currentLine) {
			// A different line scores the old one only once the time is past the old one's end.
			// Clearing currentLine lets the next call adopt the new line. Seeking back to an
			// earlier line leaves the old line current.
			if(timestap > this.currentLine.getTimespan()+this.currentLine.getTimestamp()){
				showScore(currentLine);
				currentLine = null;
			}
		}else{
			// Reached when no line is current or when the found line is the current one.
			if (sentence!=this.currentLine) {
				setCurrentLine(sentence);
			}
			Word word = lyricUtils.findWord(timestap, sentence);
			if (word!=currentWord){
				setCurrentWord(word);
			}
			// Once the last sentence has ended the word is cleared, which makes onAudioData reset
			// the wave and particles.
			if (endTime>0&&timestap>=endTime){
				currentWord = null;
			}
		}
	}

	public void loadAccompanyLyric(final KSingAccompany accompany) {
		final AudioFiles files = new AudioFiles();
		new Thread(new LyricLoadTask(this, accompany,files)).start();
	}

	public void onAudioData(byte[] bytes) {
		
		// Two bytes make one 16-bit sample, so 4096 bytes fill 2048 shorts. The buffer is
		// reallocated only when that count changes.
		if (this.samples==null||this.samples.length!=bytes.length/2){
			this.samples = new short[bytes.length/2];
		}
		
		StreamUtils.copyBytesToShorts(bytes, 0, bytes.length, samples, 0, samples.length);
		
		double avg = audioLogic.computeSingle(samples);
		
		if (lyricUtils.isKdtLyric(lyric)){
			if (currentWord!=null){
				int pefectPos = (int) avg;
				int nextPos = waveView.computeHight(pefectPos, false);
				int curPos = waveView.getTargetArrowHeight();
				int gap = Math.abs(curPos-nextPos);
				AppLogger.logDebugToFile("Arrow", "(("+avg+"*5) / 100)--cur:"+curPos+",next:"+nextPos+",abs:"+gap);
				// The arrow is retargeted only when the computed height differs from the current
				// target by more than 10.
				if (gap>10){
					waveView.setArrowValue(pefectPos);
				}
				
				// A particle is emitted when avg and the word's envelope differ by less than 5
				// after truncation.
				if (absDiff(avg, currentWord.getEnvelope())<5){
					if (arrowBaseY<1){//calculate base position once
						int[] location = new int[2];
						waveView.getLocationInWindow(location);
						arrowBaseY = location[1];
					}
					particleY = arrowBaseY+waveView.getArrowHeight();
					particleView.addPaticle(particleView.obtainParticle(DensityUtils.dpToPx(60F),particleY, R.drawable.flower));
				}
			}else{
				// With no current word, such as before a line's first word or after endTime, the
				// wave and particles are cleared on every audio call.
				if (waveView!=null)
				waveView.reset();
				if (particleView!=null)
				particleView.clearPaticles();
			}
		}
		
	}

	public int getMaxScore() {
		return maxScore;
	}

	public void release() {
		if (particleView!=null)
			particleView.releaseResouce();
		SingUtils.recycleBitmap(coverBitmap);
	}

	public void reset() {
		// Clears totals and score views but keeps lyric and currentLine, so a line in progress can
		// still be scored afterwards.
		this.totalScore = 0;
		this.maxScore = 0;
		if (totalScoreView!=null)
			totalScoreView.setText("");
		if (singleScoreView!=null)
			singleScoreView.setText("");
		if (lrcView!=null){
			lrcView.reset();
		}
		if (particleView!=null)
			particleView.clearPaticles();
		if (waveView!=null)
			waveView.reset();
		currentWord = null;
	}

	public boolean hasLyric() {
		return lyricUtils.isKdtLyric(lyric);
	}

	public int getTotalScore() {
		return totalScore;
	}

}
