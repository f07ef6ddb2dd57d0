package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The loading animation of the sing page: shows the given frames one after another, centred,
 * until it is destroyed.
 */
public class RotateView extends View {

	/** Time each frame stays on screen, in milliseconds. */
	static final long FRAME_TIME = 100;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private int current;
	private boolean running;
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			if (!running || frames.isEmpty()) {
				return;
			}
			current = (current + 1) % frames.size();
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	};

	public RotateView(Context context) {
		super(context);
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The frames to show, in order. The view keeps its own list, so the caller may recycle its
	 * bitmaps only after destory.
	 */
	public void setData(List data) {
		frames.clear();
		if (data != null) {
			for (Object o : data) {
				if (o instanceof Bitmap) {
					frames.add((Bitmap) o);
				}
			}
		}
		current = 0;
		invalidate();
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		postDelayed(nextFrame, FRAME_TIME);
	}

	/**
	 * Stops the animation and lets go of the frames.
	 */
	public void destory() {
		running = false;
		removeCallbacks(nextFrame);
		frames.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frames.isEmpty()) {
			return;
		}
		Bitmap frame = frames.get(current % frames.size());
		if (frame == null || frame.isRecycled()) {
			return;
		}
		float left = (getWidth() - frame.getWidth()) / 2f;
		float top = (getHeight() - frame.getHeight()) / 2f;
		canvas.drawBitmap(frame, left, top, null);
	}
}
