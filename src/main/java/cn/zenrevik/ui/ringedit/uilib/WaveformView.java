/*
 * Turns a sound file's per-frame gains into one normalized height per pixel and draws the visible
 * window of them. recomputeHeights must run after setSoundFile before anything appears, since
 * onDraw returns early while mHeights is null. Selection bounds, scroll offset and playback
 * position are pixel indexes into that array, set by the caller through setParameters and
 * setPlayback. Touches and flings go back through WaveformListener. The conversion methods combine
 * mZoom, mSampleRate and mSamplesPerFrame, so they give meaningful values only after a file is set
 * and heights are computed.
 */
package cn.zenrevik.ui.ringedit.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the frame gains of a CheapSoundFile across the whole width of the view, one vertical line
 * per pixel, with the selection and the playback position marked. Pixels, frames, seconds and
 * milliseconds are converted with the same scale, so the whole track always fits the view.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        void waveformDraw();
    }

    private final Paint mSelectedLinePaint;
    private final Paint mUnselectedLinePaint;
    private final Paint mUnselectedBkgndLinePaint;
    private final Paint mBorderLinePaint;
    private final Paint mPlaybackLinePaint;

    private CheapSoundFile mSoundFile;
    /** Heights between 0 and 1, one per pixel. */
    private double[] mHeights;
    /** Pixels per frame. */
    private double mZoom;
    /**
     * Length of mHeights, equal to the width used by recomputeHeights.
     */
    private int mNumPixels;
    private int mSampleRate;
    private int mSamplesPerFrame;
    /**
     * Index in mHeights of the column drawn at x = 0.
     */
    private int mOffset;
    private int mSelectionStart;
    private int mSelectionEnd;
    /**
     * Starts at -1, so no playback line is drawn until setPlayback is called.
     */
    private int mPlaybackPos;
    private float mDensity;
    private WaveformListener mListener;
    private final GestureDetector mGestureDetector;
    private boolean mInitialized;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);

        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(Color.rgb(0x38, 0xb2, 0xf5));
        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(Color.rgb(0x80, 0x80, 0x80));
        mUnselectedBkgndLinePaint = new Paint();
        mUnselectedBkgndLinePaint.setAntiAlias(false);
        mUnselectedBkgndLinePaint.setColor(Color.rgb(0x20, 0x20, 0x20));
        mBorderLinePaint = new Paint();
        mBorderLinePaint.setAntiAlias(true);
        mBorderLinePaint.setStrokeWidth(1.5f);
        mBorderLinePaint.setColor(Color.rgb(0xff, 0xff, 0xff));
        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setColor(Color.rgb(0xff, 0x50, 0x30));

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mListener != null) {
                    mListener.waveformFling(vx);
                }
                return true;
            }
        });

        mSoundFile = null;
        mHeights = null;
        mOffset = 0;
        mPlaybackPos = -1;
        mSelectionStart = 0;
        mSelectionEnd = 0;
        mDensity = 1.0f;
        mInitialized = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector consumes, such as the up event that ends a fling, don't reach the
        // touch callbacks, so a fling gives waveformFling instead of waveformTouchEnd.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (mListener == null) {
            return true;
        }
        // Coordinates here are relative to the view, unlike MarkerView's raw screen positions.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.waveformTouchEnd();
                break;
        }
        return true;
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        mSampleRate = soundFile.getSampleRate();
        mSamplesPerFrame = soundFile.getSamplesPerFrame();
        // Old heights are dropped so onDraw shows nothing until recomputeHeights runs for this
        // file.
        mHeights = null;
        mInitialized = false;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Fits the track to the view's width (the screen's width before the first layout) and
     * computes one height per pixel from the largest frame gain under it.
     */
    public void recomputeHeights(float density) {
        mDensity = density;
        if (mSoundFile == null) {
            return;
        }
        int width = getMeasuredWidth();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int numFrames = mSoundFile.getNumFrames();
        int[] gains = mSoundFile.getFrameGains();
        mNumPixels = width;
        // mZoom is pixels per frame, e.g. 1080 pixels over 4000 frames gives 0.27.
        mZoom = numFrames > 0 ? width / (double) numFrames : 1.0;

        // These start values make an all-zero file come out as max 1 and min 0, so every height is
        // 0 and the division below has a non-zero divisor.
        int maxGain = 1;
        int minGain = 255;
        for (int i = 0; i < numFrames; i++) {
            if (gains[i] > maxGain) {
                maxGain = gains[i];
            }
            if (gains[i] < minGain) {
                minGain = gains[i];
            }
        }
        // Equal gains, e.g. all 100, set minGain to 0, so every height becomes 1.
        if (minGain >= maxGain) {
            minGain = 0;
        }

        double[] heights = new double[mNumPixels];
        for (int x = 0; x < mNumPixels; x++) {
            // Frames from to to-1 fall under pixel x; at 0.27 pixels per frame, x = 10 covers
            // frames 37 to 39. When zoom exceeds 1, to is raised to from+1 so each pixel still
            // takes one frame, repeated over neighbouring pixels.
            int from = (int) (x / mZoom);
            int to = Math.max(from + 1, (int) ((x + 1) / mZoom));
            int gain = 0;
            for (int i = from; i < to && i < numFrames; i++) {
                if (gains[i] > gain) {
                    gain = gains[i];
                }
            }
            double h = (gain - minGain) / (double) (maxGain - minGain);
            // Pixels past the last frame get gain 0, which can be below minGain; the clamp keeps
            // them at 0.
            heights[x] = h < 0 ? 0 : h;
        }
        mHeights = heights;
        mInitialized = true;
    }

    /**
     * The largest pixel position, equal to the width the track was fitted to.
     */
    public int maxPos() {
        return mNumPixels;
    }

    /**
     * Frames per second are sampleRate/samplesPerFrame, e.g. 44100/1152 ≈ 38.28, so 10 s gives 383
     * frames; adding 0.5 rounds to nearest for non-negative input.
     */
    public int secondsToFrames(double seconds) {
        return (int) (1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    /**
     * Frames times mZoom, rounded: 10 s at 0.27 pixels per frame gives 103 pixels.
     */
    public int secondsToPixels(double seconds) {
        return (int) (mZoom * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        // Inverse of secondsToPixels, without rounding.
        return pixels * (double) mSamplesPerFrame / (mSampleRate * mZoom);
    }

    public int millisecsToPixels(int msecs) {
        return (int) ((msecs * 1.0 * mSampleRate * mZoom) / (1000.0 * mSamplesPerFrame) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        // Inverse of millisecsToPixels, rounded to the nearest millisecond.
        return (int) (pixels * (1000.0 * mSamplesPerFrame) / (mSampleRate * mZoom) + 0.5);
    }

    /**
     * All three values are pixels in mHeights; nothing is invalidated here, so the caller has to
     * invalidate the view to see them.
     */
    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeights == null) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int ctr = measuredHeight / 2;
        // Keeps a margin of 2 dp, using the density passed to recomputeHeights, above and below
        // the tallest line.
        int halfHeight = ctr - (int) (2 * mDensity);

        // Only columns from mOffset that exist and fit in the view are drawn.
        int width = mNumPixels - mOffset;
        if (width > measuredWidth) {
            width = measuredWidth;
        }
        for (int i = 0; i < width; i++) {
            int x = mOffset + i;
            Paint paint;
            if (x >= mSelectionStart && x < mSelectionEnd) {
                paint = mSelectedLinePaint;
            } else {
                // Unselected columns get a dark full-height background first and then the grey
                // wave line over it; selected columns keep the view's own background.
                canvas.drawLine(i, 0, i, measuredHeight, mUnselectedBkgndLinePaint);
                paint = mUnselectedLinePaint;
            }
            int h = (int) (mHeights[x] * halfHeight);
            // The +1 makes a zero height still draw a one-pixel line at the centre.
            canvas.drawLine(i, ctr - h, i, ctr + 1 + h, paint);
            if (x == mPlaybackPos) {
                // Drawn after the wave line so the playback marker stays on top.
                canvas.drawLine(i, 0, i, measuredHeight, mPlaybackLinePaint);
            }
        }
        // The 0.5 offset centres the antialiased 1.5-pixel stroke on the border's pixel column.
        canvas.drawLine(mSelectionStart - mOffset + 0.5f, 0, mSelectionStart - mOffset + 0.5f,
                measuredHeight, mBorderLinePaint);
        canvas.drawLine(mSelectionEnd - mOffset + 0.5f, 0, mSelectionEnd - mOffset + 0.5f,
                measuredHeight, mBorderLinePaint);

        if (mListener != null) {
            // Lets the listener react after every redraw.
            mListener.waveformDraw();
        }
    }
}
