/*
 * Plays an animated GIF decoded into an android Movie, drawing one frame per onDraw and
 * re-invalidating itself to animate. setSrc decodes from a resource, stream, file or byte array
 * and calls reset, which rewinds and stops, so start must be called to play. Wall-clock time
 * between draws advances the frame time; whenever it reaches the movie duration, the repeat count
 * decides whether to loop or to stop and notify the listener. The view measures to the movie size
 * plus padding and scales frames to fill its content area.
 */
package cn.zenrevik.base.uilib;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    public interface onFinishListener {
        public void onFinish(GifView view);
    }

    private Movie movie;
    /**
     * Wall-clock time of the last draw; 0 means no previous draw, so the next step adds no time.
     */
    private long startTime;
    /**
     * Position within the movie in milliseconds, clamped to duration at the end of a pass.
     */
    private int currentTime;
    private int duration;
    private boolean paused;
    private boolean running;

    /** 剩余重复次数(为0时播完即停止，负数时无限循环) */
    private int repeatCount;
    private int pendingRepeat;
    private FinishListener listener;

    public GifView(Context context) {
        super(context);
        init(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void reset() {
        if (movie != null) {
            // duration is refreshed only when a movie exists, so a failed decode keeps the old
            // value.
            duration = movie.duration();
        }
        currentTime = 0;
        startTime = 0;

        repeatCount += pendingRepeat;
        pendingRepeat = 0;
        // reset leaves playback stopped; start must follow to animate.
        this.running = false;
        this.paused = false;
        invalidate();
    }

    public boolean isMovieLoaded() {
        return movie != null;
    }

    public void start() {
        running = true;
        paused = false;
        invalidate();
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (movie != null) {
            long now = System.currentTimeMillis();
            long dt = now - startTime;
            // With startTime 0 the difference equals now, so the first frame after reset or after
            // a finished pass adds no time.
            if (dt == now) {
                dt = 0;
            }
            startTime = now;

            currentTime += dt;
            // Example with repeatCount 2: the first pass ends and it becomes 1, the second ends
            // and it becomes 0, the third stops playback and calls the listener, three passes in
            // all; a negative count never changes, so it loops forever.
            if (currentTime >= duration) {
                currentTime = duration;
                startTime = 0;

                if (repeatCount == 0) {
                    running = false;
                    if (listener != null) {
                        listener.onFinish(this);
                    }
                } else if (repeatCount > 0) {
                    repeatCount--;
                }
            }
            int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
            float scaleX = viewW * 1f / movie.width();
            float scaleY = viewH * 1f / movie.height();

            // The larger factor makes the frame fill the content area both ways and overflow in
            // the other. Example: 200x100 content with a 100x100 movie gives scaleX 2, scaleY 1,
            // so scale 2.
            float scale = scaleX > scaleY ? scaleX : scaleY;
            int x = 0;
            int y = 0;
            if (scale > scaleX) {
                x = getPaddingLeft() + (int) ((viewW - viewW * scale) / 2);
            }
            if (scale > scaleY) {
                y = getPaddingTop() + (int) ((viewH - viewH * scale) / 2);
            }
            movie.setTime(currentTime);
            canvas.save();
            canvas.scale(scale, scale);
            movie.draw(canvas, x, y);
            canvas.restore();

            // A finished pass rewinds to 0 only after its last frame is drawn.
            if (currentTime == duration) {
                currentTime = 0;
            }
            // Only a running, unpaused view schedules the next frame; otherwise the frame stays
            // until something else invalidates.
            if (running && !paused) {
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a movie the default View measurement stands.
        if (movie == null) {
            return;
        }
        int width = measureDimension(widthMeasureSpec, movie.width() + getPaddingLeft() + getPaddingRight());
        int height = measureDimension(heightMeasureSpec, movie.height() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, height);
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setSrc(int resId) {
        InputStream is = getContext().getResources().openRawResource(resId);
        try {
            // The stream is closed in finally even if decoding throws.
            setSrc(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public void setSrc(InputStream is) {
        // A null decode result leaves onDraw and onMeasure with nothing to show.
        this.movie = Movie.decodeStream(is);
        reset();
    }

    public void setSrc(String path) {
        this.movie = Movie.decodeFile(path);
        reset();
    }

    public void setSrc(byte[] src, int offset, int length) {
        this.movie = Movie.decodeByteArray(src, offset, length);
        reset();
    }

    private int measureDimension(int measureSpec, int srcSize) {
        int ret = srcSize;
        int mode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size, AT_MOST caps the content size, and UNSPECIFIED keeps
        // the content size. Example: AT_MOST 300 with content 120 gives 120.
        if (mode == MeasureSpec.EXACTLY) {
            ret = measureSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            ret = Math.min(srcSize, measureSize);
        }
        return ret;
    }

    private void init(Context context) {
        setSoftwareLayer();
    }

    @TargetApi(11)
    private void setSoftwareLayer() {
        // Forces a software layer from API 11, where setLayerType exists.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
