/*
 * Draws its text twice: first a detached inner TextView whose paint strokes the glyph outlines in
 * the border colour, then the normal fill on top. Because the inner view is never attached to a
 * parent, this view pushes its text, measurement, layout and layout params to it by hand.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

/**
 * 带描边的TextView
 */
public class StrokeTextView extends TextView {
	
	private TextView borderText = null;
	
	public StrokeTextView(Context context) {
		super(context);
		borderText = new TextView(context);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built from the same attrs and style, so the outline gets the same text size and typeface
		// as the fill; its colour is then overridden in init.
		borderText = new TextView(context, attrs);
		init();
	}
	
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderText = new TextView(context, attrs, defStyle);
		init();
	}
	
	public void init() {
		TextPaint tp = borderText.getPaint();
		// A 4 px stroke widens each glyph outline beyond the fill drawn over it.
		tp.setStrokeWidth(4);
		tp.setStyle(Paint.Style.STROKE);
		borderText.setTextColor(this.getResources().getColor(
				R.color.border_text));
		// Gravity is copied once, at construction.
		borderText.setGravity(this.getGravity());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn first so the fill covers its inner half and only a border remains.
		borderText.draw(canvas);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		borderText.layout(left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the text is synced here, and only when it differs; both views are then measured
		// with the same specs so their lines wrap alike.
		CharSequence cs1 = borderText.getText();
		CharSequence cs = getText();
		if (cs1 == null || !cs1.equals(cs)) {
			borderText.setText(getText());
			postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		borderText.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		
		borderText.setLayoutParams(params);
	}
	
}
