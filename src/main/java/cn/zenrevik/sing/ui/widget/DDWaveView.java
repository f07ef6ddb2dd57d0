/*
 * Draws a scrolling view for a lyric in which each word becomes a bar. A bar's height comes from
 * the word's envelope, and its x moves left as the playback position advances, at 5 ms per pixel.
 * An arrow at a fixed x of 80 dp marks the current time. Once a bar reaches the arrow,
 * setArrowValue sets a target height and drawArrow moves toward it in accelerating steps.
 * setPosition and setArrowValue share one 50 ms throttle timestamp, so a call to either can
 * suppress the other's update. reset() clears the reached flag and parks the arrow at the bottom.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.Sentence;
import cn.zenrevik.sing.utils.lyric.Word;
import cn.zenrevik.sing.util.DensityUtils;

import java.util.Collection;

public class DDWaveView extends View {

	// 声音包络最大点数
	private final int ENVELOPE_NUM = 5;
	// 横向线条数
	private final int LINE_NUM = 7;
	// 一个线条粗细
	private final int LINE_HEIGHT = 1;
	// 每个点对应时间 ms
	private final int MS_PER_P = 5;
	// 线条半径
	private float RADIUS = 10;
	// 线条间距
	private final float GAP = RADIUS + 1;
	// 当前包络值
	private int envelope;
	// 当前位移
	private long position;
	// 歌词Object
	private Lyric lyric;
	// 箭头当前高度
	private int arrowHeight;
	// 箭头目标高度
	private int targetArrowHeight;
	// 箭头移动速度
	private int arrowHeightSpeed;
	// 箭头距离左侧原点的距离
	private int arrowLeft;
	// 当前进度处音符条的起始横坐标
	private int ARROW_WIDTH;
	// 顶部/底部内边距
	private int padding = 15;
	private RectF waveRect;
	// 更新频率（距离上次更新的毫秒数）
	private final int FREQUENCY_UPDATE = 50;
	private Paint evalopPaint, maskPaint, linePaint;
	// 箭头图标
	private Bitmap bmpArrow = BitmapFactory.decodeResource(getResources(), R.drawable.ksing_arrow);
	// 是否已有音符条到达箭头位置
	private boolean isWordDrawing = false;
	// 最后绘制时间
	private long lastUpdateTime;

	public DDWaveView(Context context) {
		this(context, null);
	}

	public DDWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DDWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint = new Paint();
		linePaint.setColor(Color.argb(16, 255, 255, 255));
		linePaint.setStrokeWidth(LINE_HEIGHT);

		maskPaint = new Paint();
		maskPaint.setColor(Color.argb(10, 255, 255, 255));

		evalopPaint = new Paint();
		evalopPaint.setColor(Color.GRAY);
		evalopPaint.setStrokeWidth(LINE_HEIGHT);
		arrowLeft = DensityUtils.dpToPx(context, 80.0f);
		ARROW_WIDTH = arrowLeft;
		waveRect = new RectF();
	}

	// 更新箭头速度
	private void changeHeightSpeed() {
		if (targetArrowHeight > arrowHeight) {
			// Speed is a third of the remaining distance, with a minimum of 5. From 40 to a target
			// of 100 it is 20. From 91 it is 3, raised to 5. The downward branch mirrors this with
			// at most -5.
			arrowHeightSpeed = Math.max((targetArrowHeight - arrowHeight) / 3, 5);
		} else if (targetArrowHeight < arrowHeight) {
			arrowHeightSpeed = Math.min((targetArrowHeight - arrowHeight) / 3, -5);
		} else {
			arrowHeightSpeed = 0;
		}
	}

	// 绘制箭头
	private void drawArrow(Canvas canvas) {
		if (lyric == null || bmpArrow == null)
			return;
		if (!isWordDrawing) {
			// The target is below 1 after reset() sets it to 0. Example: at height 120, padding is
			// 20 and 80 / 100 is 0 in integer math, so the top sits at 100 minus half the bitmap
			// height.
			if (targetArrowHeight < 1) {
				// 如果当前歌词条没有音符，箭头应置于底部
				arrowHeight = getHeight() - padding - (getHeight() - padding * 2) / 100 - bmpArrow.getHeight() / 2;
				targetArrowHeight = arrowHeight;
			}
			canvas.drawBitmap(bmpArrow, arrowLeft - bmpArrow.getWidth(), targetArrowHeight, null);
			return;
		}
		if (arrowHeight != targetArrowHeight) {
			// 模拟箭头移动效果
			arrowHeight += arrowHeightSpeed;
			if (arrowHeightSpeed > 0) {
				if (arrowHeight > targetArrowHeight) {
					arrowHeight = targetArrowHeight;
				}
				// The step grows by 3 each frame in its direction, so the arrow accelerates. The
				// clamp above stops it exactly at the target, and changeHeightSpeed sets a new
				// speed for each new target.
				arrowHeightSpeed += 3;
			} else {
				if (arrowHeight < targetArrowHeight) {
					arrowHeight = targetArrowHeight;
				}
				arrowHeightSpeed -= 3;
			}
		}
		canvas.drawBitmap(bmpArrow, arrowLeft - bmpArrow.getWidth(), arrowHeight, null);
	}

	// 绘制背景色
	private void drawBackground(Canvas canvas) {
		for (int i = 1; i < LINE_NUM - 1; i++) {
			// Draws five lines at padding times 1 to 5. With padding set to height / 6 in onDraw,
			// they split the height into sixths.
			canvas.drawLine(0, padding * i, getWidth(), padding * i, linePaint);

		}
	}

	private void drawMask(Canvas canvas) {
		// The first rectangle tints the whole view. The second tints again from the arrow
		// rightward, so upcoming bars sit under a double layer.
		canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
		canvas.drawRect(arrowLeft, 0, getWidth(), getHeight(), maskPaint);
	}

	// 绘制歌词中的音符条
	private void drawWords(Canvas canvas) {
		// Only lyrics of type 2 produce bars. Any other type draws none.
		if (lyric == null || lyric.getType() != 2) {
			return;
		}
		for (Object item : lyric.getSentences()) {
			Sentence sentence = (Sentence) item;
			for (Word word : (Collection<Word>) sentence.getWords()) {
				// Width is the timespan at 5 ms per pixel minus GAP, which leaves space between
				// words. A 500 ms word is 100 − 11 = 89 px wide.
				float w = word.getTimespan() / MS_PER_P - GAP;
				float h = computeHight(word.getEnvelope(), true);
				// Example: a word starting 1,000 ms after position sits 200 px right of the arrow.
				// Past words move to negative x and are skipped once fully off the left edge.
				long x = ARROW_WIDTH + (word.getTimestamp() - position) / MS_PER_P;
				if (x + w < 0) {
					continue;
				}
				if (x > canvas.getWidth()) {
					// 如果达到面板最右边，后面不需要再绘制。
					return;
				}
				if(ScreenUtils.screenWidth <= 320)
					RADIUS=6;
				// Bars left of the arrow are drawn lighter. A bar within 10 px of the arrow also
				// sets the flag, and only reset() clears it.
				if (x < arrowLeft) {
					evalopPaint.setColor(Color.argb(150, 200, 200, 200));
					// A bar that already covers the arrow also counts as having reached it.
					if (x + w >= arrowLeft) {
						isWordDrawing = true;
					}
				} else {
					evalopPaint.setColor(Color.argb(150, 100, 100, 100));
					if (Math.abs(x - arrowLeft) < 10) {
						isWordDrawing = true;
					}
				}
				// The bar is RADIUS px tall and centred on the envelope height.
				waveRect.set(x, h - RADIUS / 2, x + w, h + RADIUS / 2);
				canvas.drawRect(waveRect, evalopPaint);
			}
		}
	}

	// 返回包络对应的像素值
	public int computeHight(int value, boolean isFG) {
		// Maps the envelope quadratically into the band between the paddings. At height 120 with
		// padding 20, value 100 gives 20, value 50 gives 120 − 20 − 25 × 80 / 100 = 80, and value
		// 0 gives 100.
		if (isFG) {
			return Math.round(getHeight() - padding - value * value / 100.0f * (getHeight() - padding * 2) / 100);
		} else {
			return Math.round(getHeight() - padding - value * value / 100.0f * (getHeight() - padding * 2) / 100);
		}
	}

	public int getArrowHeight() {
		return arrowHeight;
	}

	public int getTargetArrowHeight() {
		return targetArrowHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Padding is recomputed from the height on every draw, replacing the initial 15. The draw
		// order puts the arrow over the bars and the mask over everything.
		padding = getHeight() / 6;
		drawBackground(canvas);
		drawWords(canvas);
		drawArrow(canvas);
		drawMask(canvas);
	}

	// 重置波形图
	public void reset() {
		isWordDrawing = false;
		targetArrowHeight = 0;
		invalidate();
	}

	/**
	 * 设置箭头颜色
	 * 
	 * @param color
	 */
	public void setArrowColor(int color) {
	}

	/**
	 * 设置箭头值
	 * 
	 * @param value
	 */
	public void setArrowValue(int value) {
		if (!isWordDrawing) {
			// 如果当前不存在音符条，不需要更新箭头位置
			invalidate();
			return;
		}
		// 存在音符条的情况下，根据包络调整箭头位置
		envelope = value;
		long currentTime = System.currentTimeMillis();
		// Within 50 ms of either throttled call, the new envelope is stored but the target does
		// not move.
		if (currentTime - lastUpdateTime < FREQUENCY_UPDATE) {
			// 控制更新频率
			return;
		}
		lastUpdateTime = currentTime;
		if (bmpArrow == null) {
			// The arrow's top is placed so its centre lies on the envelope height. Without a
			// bitmap, a fixed 16 px offset is used.
			targetArrowHeight = computeHight(value, false) - 16;
		} else {
			targetArrowHeight = computeHight(value, false) - bmpArrow.getHeight() / 2;
		}
		changeHeightSpeed();
		invalidate();
	}

	/**
	 * 设置歌词
	 * @param lyric
	 */
	public void setLyric(Lyric lyric) {
		this.lyric = lyric;
	}

	/**
	 * 设置当前进度
	 * 
	 * @param position
	 */
	public void setPosition(long position) {
		// Position is stored even when the redraw is skipped, so the next draw uses the latest
		// value.
		this.position = position;
		// 控制刷新频率
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastUpdateTime < FREQUENCY_UPDATE) {
			// 控制更新频率
			return;
		}
		lastUpdateTime = currentTime;
		invalidate();
	}
}
