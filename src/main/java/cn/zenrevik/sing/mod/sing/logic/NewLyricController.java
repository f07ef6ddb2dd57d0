/*
 * Drives the lyric, pitch-wave, particle and score views of a singing screen from playback
 * position and recorded audio. loadLyric loads the lyric and artist image on a background thread
 * and hands results to lyricHandler, which installs the lyric on the views and records where the
 * final sentence ends. The image is taken from a cache file or downloaded through the HttpListener
 * callbacks, then blurred on a pool thread and shown as the background. setPosition tracks the
 * current sentence and word in lastSen and lastWord; leaving a sentence triggers onSentenceEnd,
 * which shows the value from lAudio.computeMean and animates it into the running total.
 * processWaveDate reads lastWord to move the wave arrow and spawn particles. Scoring, arrow and
 * particle work happen only while lLyric.isKdtLyric accepts the loaded lyric.
 */
package cn.zenrevik.sing.mod.sing.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.logic.AudioLogic;
import cn.zenrevik.sing.data.lyric.loader.LyricLoader;
import cn.zenrevik.sing.lyric.LyricUtils;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.ui.widget.DDWaveView;
import cn.zenrevik.sing.ui.widget.NewLrcView;
import cn.zenrevik.sing.ui.widget.ParticleView;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.Sentence;
import cn.zenrevik.sing.utils.lyric.Word;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.io.File;
import java.util.List;

/**
 * Of the HttpListener callbacks, only IHttpNotifyFinish has a body: it decodes the downloaded
 * artist image.
 */
public class NewLyricController implements HttpListener {

    private final String TAG = "LyricController";
    private NewLrcView singLrcView;
    private DDWaveView singWaveWiew;
    private LyricUtils lLyric;
    private AudioLogic lAudio;
    private ImageView artistImgView;
    private Bitmap artistBmp;
    /**
     * Reused across processWaveDate calls and reallocated only when the chunk size changes.
     */
    private short[] pcmBuffer;
    /**
     * Written by setPosition; a non-null value means a sentence is in progress and will be scored
     * when left.
     */
    private Sentence lastSen = null;
    /**
     * A null value makes processWaveDate reset the wave view and clear particles instead of
     * tracking the arrow.
     */
    private Word lastWord = null;
    private ParticleView particleView;
    /**
     * totalScore adds each sentence's score and fullScore adds 100 per scored sentence, so their
     * ratio gives the overall percentage.
     */
    private int totalScore = 0, fullScore = 0;
    private TextView singleScoreView, recordTotalScoresView;
    protected ScaleAnimation sAnim;
    protected ScaleAnimation inScaleAnim;
    private TranslateAnimation tAnim;
    /**
     * Zero means no lyric with sentences has been loaded, and setPosition then skips the
     * end-of-song check.
     */
    private long lastSentenceEndPositon = 0;
    private int singleScore;
    private Lyric lyric;
    private static final int LOAD_LYRIC_SUCC = 0;
    private static final int LOAD_ARITSTIMG_SUCC = 1;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the
     * controller must be created on the main thread for these view updates to be legal.
     */
    private Handler lyricHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_LYRIC_SUCC:
                Lyric ly = (Lyric) msg.obj;
                lyric = ly;
                List<Sentence> se = lyric.getSentences();
                if (null != se && se.size() > 0) {
                    int index = se.size() - 1;
                    long duration = se.get(index).getTimespan();
                    // For example, a final sentence with timestamp 180000 and timespan 4000 gives
                    // an end position of 184000.
                    lastSentenceEndPositon = duration
                            + se.get(index).getTimestamp();
                }
                singLrcView.setLyric(ly);
                singLrcView.setPosition(0);
                // The wave view only receives lyrics that isKdtLyric accepts, matching the other
                // places that gate scoring.
                if (null != singWaveWiew && lLyric.isKdtLyric(ly)) {
                    singWaveWiew.setLyric(ly);
                }
                break;
            case LOAD_ARITSTIMG_SUCC:
                artistBmp = (Bitmap) msg.obj;
                // The recycled check covers a bitmap that releaseResource may already have
                // recycled before this message is handled.
                if (null != artistImgView && null != artistBmp && !artistBmp.isRecycled()) {
                    buildBlurBk(artistBmp);
                }
                break;
            default:
                break;
            }
        }
    };

    private File artistImgFile;
    private int waveViewPosY;
    private static final int MAX_TURNPIC_NUM = 5;
    /**
     * Measured lazily on the first particle spawn; values below 1 count as not yet measured, so it
     * is re-read until the view reports a positive top.
     */
    private int wareViewWindowTop = 0;
    /**
     * Indices 0 to 3 colour the slogans perfect, great, good and cool in that order.
     */
    private int[] sloganColors = new int[] { Color.rgb(255, 125, 123),
            Color.rgb(255, 135, 93), Color.rgb(255, 169, 93),
            Color.rgb(215, 255, 93) };
    /**
     * One builder is shared by all sentences and cleared before each score is written.
     */
    private SpannableStringBuilder singleTextSpan = new SpannableStringBuilder();

    /**
     * singleScoreView, recordTotalScoresView and particleView are dereferenced right away, so
     * rootView must contain those ids; the lyric and wave views are only looked up here.
     */
    public NewLyricController(final View rootView) {
        lLyric = new LyricUtils();
        lAudio = new AudioLogic();
        singLrcView = (NewLrcView) rootView.findViewById(R.id.sing_new_lrc_view);
        singWaveWiew = (DDWaveView) rootView.findViewById(R.id.sing_waves_view);
        singleScoreView = (TextView) rootView
                .findViewById(R.id.single_score_textview);
        singleScoreView.setTextColor(Color.parseColor("#ffcd2d"));
        recordTotalScoresView = (TextView) rootView
                .findViewById(R.id.total_scores_textview);
        recordTotalScoresView.setTextColor(Color.parseColor("#ffcd2d"));
        particleView = (ParticleView) rootView.findViewById(R.id.paticleview);
        particleView.setPaticleBitmap(BitmapFactory.decodeResource(
                rootView.getResources(), R.drawable.flower, null));
        artistImgView = (ImageView) rootView.findViewById(R.id.sing_artist_img);
    }

    /**
     * The blur runs on a pool thread and the result is applied through ObserverManager. After a
     * successful blur the source bitmap is recycled and artistBmp tracks the blurred one. If the
     * blur returns null, the source is shown unblurred and stays in artistBmp.
     */
    private void buildBlurBk(final Bitmap srcBmp) {
        TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {
            @Override
            public void run() {
                final Bitmap blurBmp = DensityUtils.blur(srcBmp, 10, 0.25f,
                        4.0f);
                ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
                    @Override
                    public void call() {
                        if (null != blurBmp) {
                            artistImgView.setImageBitmap(blurBmp);
                            // artistBmp is recycled only after the blurred copy is on screen, so
                            // the view never shows a recycled bitmap.
                            SingUtils.recycleBitmap(artistBmp);
                            artistBmp = blurBmp;
                        } else {
                            // When blurring yields nothing, srcBmp stays displayed and remains in
                            // artistBmp for releaseResource to recycle.
                            artistImgView.setImageBitmap(srcBmp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the absolute difference truncated to an int, e.g. 42.7 against 40.0 gives 2;
     * processWaveDate treats values below 5 as a match.
     */
    private int judgeArrowColor(double envelopePoint, double slogan) {
        double diff = Math.abs(envelopePoint - slogan);
        return (int) diff;
    }

    /**
     * Runs on whichever thread calls it; decoding happens there and only the bitmap crosses to the
     * main thread. A failed decode sends nothing.
     */
    private void loadArtistImage(File imgFile) {
        Bitmap bmp = SingUtils.decodeBitmapFile(imgFile);
        if (null != bmp) {
            Message msg = lyricHandler.obtainMessage();
            msg.what = LOAD_ARITSTIMG_SUCC;
            msg.obj = bmp;
            lyricHandler.sendMessage(msg);
        }
    }

    /**
     * Score bands: 90 and above is perfect, exactly 89 is great, 79 to 88 good, 69 to 78 cool, and
     * 68 or less shows only the number. For example, 85 displays as good on one line and 85 on the
     * next.
     */
    private void onSentenceEnd(final Sentence se) {
        boolean isSupportScore = lLyric.isKdtLyric(lyric);
        try {
            if (isSupportScore) {
                // The value from computeMean is used as-is for display and, in startScoreFlyAnim,
                // added to the total.
                singleScore = lAudio.computeMean();
                singleTextSpan.clear();
                if (singleScore > 68) {
                    if (singleScore >= 90) {
                        singleTextSpan.append("perfect");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                sloganColors[0]);
                        singleTextSpan.setSpan(colorSpan, 0,
                                "perfect".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (singleScore >= 89) {
                        singleTextSpan.append("great");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                sloganColors[1]);
                        singleTextSpan.setSpan(colorSpan, 0, "great".length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (singleScore >= 79) {
                        singleTextSpan.append("good");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                sloganColors[2]);
                        singleTextSpan.setSpan(colorSpan, 0, "good".length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (singleScore >= 69) {
                        singleTextSpan.append("cool");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                sloganColors[3]);
                        singleTextSpan.setSpan(colorSpan, 0, "cool".length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The line break puts the slogan above the numeric score; it is appended only
                    // when a slogan was written.
                    singleTextSpan.append("\n");
                }
                singleTextSpan.append(String.valueOf(singleScore));
                singleScoreView.setText(singleTextSpan);
                startScoreFlyAnim();
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    /** 下一句歌词开始 */
    private void onSentenceIndexChanged(final Sentence se) {
        lastSen = se;
    }

    /** 下一个字开始 */
    private void onWordIndexChanged(final Word word) {
        lastWord = word;
    }

    /**
     * Chains three animations: the score shrinks from eight times size onto the view, then after a
     * one-second pause slides toward the total view, then the total pulses and shows the new sum.
     * Each animation is built once and reused, so tAnim's target offsets are the total view's left
     * and top at the first run.
     */
    private void startScoreFlyAnim() {
        if (null == inScaleAnim) {
            inScaleAnim = new ScaleAnimation(8.0f, 1.0f, 8.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            inScaleAnim.setDuration(400);
            inScaleAnim.setFillAfter(true);
            inScaleAnim.setStartOffset(-30);
            inScaleAnim.setInterpolator(new DecelerateInterpolator());
            inScaleAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (tAnim == null) {
                        tAnim = new TranslateAnimation(0,
                                recordTotalScoresView.getLeft(), 0,
                                recordTotalScoresView.getTop());
                        tAnim.setDuration(400);
                        tAnim.setStartOffset(1000);
                        tAnim.setFillAfter(true);
                        tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                        tAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                singleScoreView.setText("");
                                if (sAnim == null) {
                                    sAnim = new ScaleAnimation(0.8f, 1.5f,
                                            0.8f, 1.5f,
                                            Animation.RELATIVE_TO_SELF, 0.5f,
                                            Animation.RELATIVE_TO_SELF, 0.5f);
                                    sAnim.setDuration(200);
                                    sAnim.setRepeatMode(Animation.REVERSE);
                                    sAnim.setRepeatCount(1);
                                }
                                recordTotalScoresView.startAnimation(sAnim);
                                recordTotalScoresView.setText(String
                                        .valueOf(totalScore));
                            }
                        });
                    }
                    singleScoreView.startAnimation(tAnim);
                }
            });
        }
        // The totals update at once, but the total view only shows the new value when the slide
        // animation ends.
        totalScore += singleScore;
        fullScore += 100;
        singleScoreView.startAnimation(inScaleAnim);
    }

    @Override
    public void IHttpNotifyStart(HttpClient2 http_session, int totalSize,
            HttpResponse2 res) {

    }

    @Override
    public void IHttpNotifyProgress(HttpClient2 http_session, int totalSize,
            int currentSize, byte[] byteArray, int kbPerSecond) {

    }

    @Override
    public void IHttpNotifyFinish(HttpClient2 http_session, HttpResponse2 res) {
        // artistImgFile is assigned on the loader thread before the download starts, so it names
        // the file just written.
        if (res.isOk() && null != artistImgFile) {
            loadArtistImage(artistImgFile);
        }
    }

    @Override
    public void IHttpNotifyFailed(HttpClient2 http_session, HttpResponse2 res) {

    }

    public int getFullScore() {
        return fullScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    /**
     * Reflects whichever lyric lyricHandler installed most recently.
     */
    public boolean isSupportScore() {
        return lLyric.isKdtLyric(lyric);
    }

    /**
     * Each call starts a new plain thread: it saves the accompaniment record if its audio is
     * cached, loads the lyric, posts it to lyricHandler, then resolves the artist image.
     */
    public void loadLyric(final KSingAccompany music) {
        final AudioFiles fileLogic = new AudioFiles();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String kSongId = String.valueOf(music.getRid());
                if (SingUtils.isAccompanyCached(music.getRid())) {
                    KSingDao.saveAccompany(music);
                }
                Lyric lrc = null;
                LyricLoader lyricLoader = new LyricLoader();
                try {
                    lrc = lyricLoader.load(kSongId);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
                // A failed or empty load posts nothing, so the views keep their previous lyric and
                // scoring state.
                if (lrc != null) {
                    Message msg = lyricHandler.obtainMessage();
                    msg.what = LOAD_LYRIC_SUCC;
                    msg.obj = lrc;
                    lyricHandler.sendMessage(msg);
                }
                String encodeArtistName = SingUtils.urlDecode(music
                        .getArtist());
                // The cache file depends on artist name and song id; if present it is decoded
                // directly, otherwise the first fetched URL is downloaded to that path and
                // IHttpNotifyFinish decodes it.
                artistImgFile = fileLogic.cacheFile(encodeArtistName,
                        kSongId);
                if (artistImgFile.exists()) {
                    loadArtistImage(artistImgFile);
                } else {
                    List<String> imgUrls = SingUtils.fetchSongUrls(
                            music.getRid(), music.getArtist());
                    if (null != imgUrls && imgUrls.size() > 0) {
                        HttpClient2 http_session = new HttpClient2();
                        http_session.asyncDownload(imgUrls.get(0), 0,
                                artistImgFile.getAbsolutePath(), NewLyricController.this);
                    }
                }
            }
        }).start();
    }

    /**
     * Each chunk holds 16-bit samples, so byte length halves into sample count, e.g. 4096 bytes
     * fill 2048 shorts; an odd trailing byte is ignored.
     */
    public void processWaveDate(byte[] audioData) {
        if (pcmBuffer == null || pcmBuffer.length != (audioData.length / 2)) {
            pcmBuffer = new short[audioData.length / 2];
        }
        // 16-bit little-endian PCM
        ByteBuffer.wrap(audioData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcmBuffer);
        double cur = lAudio.computeSingle(pcmBuffer);
        if (lLyric.isKdtLyric(lyric)) {
            if (null != lastWord) {
                // The arrow is moved only when the newly computed height differs from its current
                // target by more than 10, so small changes leave it in place.
                int next = singWaveWiew.computeHight((int) cur, false);
                int cur2 = singWaveWiew.getTargetArrowHeight();
                LogMgr.d("Arrow", "((" + cur + "*5) / 100)--cur:" + cur2
                        + ",next:" + (next)
                        + ",abs:" + Math.abs(cur2 - next));
                if (Math.abs(cur2 - next) > 10) {
                    singWaveWiew.setArrowValue((int) cur);
                }
                // A value within 5 of the current word's envelope spawns one particle at 60dp from
                // the left, at the arrow's height measured from the wave view's top in the window.
                if (judgeArrowColor(cur, lastWord.getEnvelope()) < 5) {
                    if (wareViewWindowTop < 1) {
                        int[] loc = new int[2];
                        singWaveWiew.getLocationInWindow(loc);
                        wareViewWindowTop = loc[1];
                    }
                    waveViewPosY = wareViewWindowTop
                            + singWaveWiew.getArrowHeight();
                    particleView.addPaticle(particleView.obtainParticle(
                            DensityUtils.dip2px(60.0f), waveViewPosY,
                            R.drawable.flower));
                }
            } else {
                // With no current word, such as before the first sentence or past the last one,
                // the wave and particles are cleared every chunk.
                if (null != singWaveWiew) {
                    singWaveWiew.reset();
                }
                if (null != particleView) {
                    particleView.clearPaticles();
                }
            }
        }
    }

    /**
     * Call once the screen is finished; the artist bitmap is recycled and must not be displayed
     * afterward.
     */
    public void releaseResource() {
        if (null != particleView) {
            particleView.releaseResouce();
        }
        SingUtils.recycleBitmap(artistBmp);
    }

    /**
     * Clears scores and views for a restart but keeps the loaded lyric, lastSen and
     * lastSentenceEndPositon.
     */
    public void reset() {
        totalScore = 0;
        fullScore = 0;
        if (null != recordTotalScoresView) {
            recordTotalScoresView.setText("");
        }
        if (null != singleScoreView) {
            singleScoreView.setText("");
        }
        if (null != singLrcView) {
            singLrcView.reset();
        }
        if (null != particleView) {
            particleView.clearPaticles();
        }
        if (null != singWaveWiew) {
            singWaveWiew.reset();
        }
        this.lastWord = null;
    }

    /**
     * Called with the playback position; the sentence and word found here feed scoring and
     * processWaveDate.
     */
    public void setPosition(long pos) {
        singLrcView.setPosition(pos);
        if (null != singWaveWiew) {
            singWaveWiew.setPosition(pos);
        }
        Sentence se = null;
        if (lyric != null) {
            se = lLyric.findLine(pos, lyric, 0);
        }
        // A position between sentences ends the pending sentence immediately.
        if (se == null) {
            if (lastSen != null) {
                onSentenceEnd(lastSen);
                lastSen = null;
            }
        } else {
            // When a different sentence is found, the previous one is scored only once the
            // position passes its own end. For example, with lastSen at 10000 lasting 3000,
            // position 12500 does nothing and 13100 scores it; the new sentence is adopted on the
            // following call.
            if (lastSen != null && se != lastSen) {
                if (pos > lastSen.getTimestamp() + lastSen.getTimespan()) {
                    onSentenceEnd(lastSen);
                    lastSen = null;
                }
            } else {
                if (se != lastSen) {
                    onSentenceIndexChanged(se);
                }
                Word word = lLyric.findWord(pos, se);
                if (word != lastWord) {
                    onWordIndexChanged(word);
                }
                // Past the final sentence's end, lastWord is cleared so processWaveDate stops
                // tracking the arrow.
                if (lastSentenceEndPositon > 0
                        && pos >= lastSentenceEndPositon) {
                    lastWord = null;
                }
            }
        }
    }

    /**
     * Removes the particle view's pending runnable, which halts particle motion without clearing
     * the particles.
     */
    public void stopParticleFly() {
        if (null != particleView) {
            particleView.removeRunnable();
        }
    }

}
