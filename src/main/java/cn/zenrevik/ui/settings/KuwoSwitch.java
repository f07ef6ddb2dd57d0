/*
 * Paints its whole look in onDraw from the checked state that CompoundButton keeps, and measures
 * to a default of 48 by 28 dp.
 */
package cn.zenrevik.ui.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch that flips itself when clicked: a rounded track, yellow when on and grey when
 * off, with the knob at the matching end.
 */
public class KuwoSwitch extends CompoundButton {

    private static final int COLOR_ON = Color.rgb(0xff, 0xcd, 0x2d);
    private static final int COLOR_OFF = Color.rgb(0xbb, 0xbb, 0xbb);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public KuwoSwitch(Context context) {
        this(context, null);
    }

    public KuwoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so CompoundButton's click handling toggles the checked state.
        setClickable(true);
        // No default check mark or background, so only what onDraw paints is seen.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the default unless the parent's spec is exact or smaller, e.g. 96 by 56
        // pixels at density 2.
        int width = resolveSize((int) (48 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The track is at most twice as wide as it is high and is centred; a radius of half the
        // height makes its ends semicircles. In a 96 by 56 view the track spans 0 to 96, and the
        // knob's centre sits at 68 when on and at 28 when off.
        float trackW = Math.min(w, h * 2f);
        float left = (w - trackW) / 2f;
        float radius = h / 2f;
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        rect.set(left, 0, left + trackW, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = isChecked() ? left + trackW - radius : left + radius;
        // A knob radius of 0.8 times the track's radius leaves a coloured rim around the white
        // circle.
        canvas.drawCircle(cx, radius, radius * 0.8f, paint);
    }
}
