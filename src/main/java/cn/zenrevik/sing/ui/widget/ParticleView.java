/*
 * Animates a set of Particle objects. A Handler started in the constructor invalidates the view
 * every 50 ms, and each onDraw paints every active particle scaled, rotated and faded, then moves
 * it. Particles that leave the area go to needRemoveList, which then acts as a pool that
 * obtainParticle draws from before creating new ones. removeRunnable stops the redraw loop and
 * releaseResouce recycles the shared bitmap set by setPaticleBitmap.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.sing.util.SingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParticleView extends View {
    private List paticles;
    private Paint paint;
    private List needRemoveList;
    private Matrix matrix;
    private Bitmap particleBmp;
    /**
     * At most 30 particles are active; addPaticle drops any beyond that.
     */
    private int PARTICLE_FLY_SIZE = 30;
    private final int FREQUENCY_UPDATE = 50;

    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // handler and runnable are field initialisers, which run before this constructor body, so
        // both exist here.
        handler.postDelayed(runnable, FREQUENCY_UPDATE);
        needRemoveList = new CopyOnWriteArrayList();
        matrix = new Matrix();
        paticles = new ArrayList();
        paint = new Paint();
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, FREQUENCY_UPDATE);
        }
    };

    /**
     * 通过bitmap,旋转画面
     *
     * @param canvas
     */
    private void drawBitmap(Canvas canvas, int x, int y, int rotate, int alpha, float scaleFactor) {
        // Draws the shared bitmap by scaling it, then rotating it about the top-left corner, into
        // a new bitmap each frame, with alpha taken from paint. An OutOfMemoryError skips this
        // particle for the frame.
        Bitmap resizeBmp = null;
        try {
            int bmpWidth = particleBmp.getWidth();
            int bmpHeight = particleBmp.getHeight();
            matrix.reset();
            // 放大缩小
            matrix.postScale(scaleFactor, scaleFactor);
            // 旋转图片 动作
            matrix.postRotate(rotate);

            // 创建新的图片
            resizeBmp = Bitmap.createBitmap(particleBmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
            paint.setAlpha(alpha);

            canvas.drawBitmap(resizeBmp, x, y, paint);
        } catch (OutOfMemoryError e) {

        } finally {
            // The per-frame copy is recycled but the shared source is not, since createBitmap can
            // return the source itself.
            if (particleBmp != null && particleBmp != resizeBmp) {
                SingUtils.recycleBitmap(resizeBmp);
            }
        }
    }

    /**
     * Used when no shared bitmap is set: decodes the particle's drawable resource on every call
     * and recycles both the decoded and the transformed bitmap afterwards.
     */
    private void drawBitmap(Canvas canvas, int x, int y, int rotate, int alpha, int imgId, float scaleFactor) {
        Bitmap bmp = null, resizeBmp = null;
        try {
            // 获取资源图片
            bmp = BitmapFactory.decodeResource(getContext().getResources(), imgId);
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();

            matrix.reset();
            // 放大缩小
            matrix.postScale(scaleFactor, scaleFactor);
            // 旋转图片 动作
            matrix.postRotate(rotate);

            // 创建新的图片
            resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
            paint.setAlpha(alpha);

            canvas.drawBitmap(resizeBmp, x, y, paint);
        } catch (OutOfMemoryError e) {

        } finally {
            SingUtils.recycleBitmap(bmp);
            SingUtils.recycleBitmap(resizeBmp);
        }
    }

    public void addPaticle(Particle particle){
        if (paticles.size() < PARTICLE_FLY_SIZE){
            paticles.add(particle);
        }
    }

    public void clearPaticles(){
        if (paticles != null){
            paticles.clear();
        }
    }

    /**
     * Takes the first particle from the pool and re-seeds it with updateInfo, or builds a new one
     * when the pool is empty; the caller still has to pass it to addPaticle.
     */
    public Particle obtainParticle(int x,int y,int imgId){
        Particle particle = null;
        if (needRemoveList.size() > 0){
            particle = (Particle) needRemoveList.get(0);
            needRemoveList.remove(0);
            particle.updateInfo(x,y,imgId);
        }else{
            particle = new Particle(x,y,imgId);
        }

        return particle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each particle is drawn at its current state and then stepped, so the next frame shows
        // the new position.
        for (int index = 0; index < paticles.size(); index++) {
            Particle particle = (Particle) paticles.get(index);
            if (particleBmp != null){
                drawBitmap(canvas,particle.x,particle.y,particle.rotate,particle.alpha,particle.scaleFactor);
            }else{
                drawBitmap(canvas,particle.x,particle.y,particle.rotate,particle.alpha,particle.imgId,particle.scaleFactor);
            }
            if(!particle.move()) {
                needRemoveList.add(particle);
            }
        }
        // Removing after the loop keeps indexes stable while iterating; the removed particles stay
        // in needRemoveList for reuse.
        paticles.removeAll(needRemoveList);
    }

    public void releaseResouce(){
        SingUtils.recycleBitmap(particleBmp);
    }

    public void removeRunnable(){
        if (handler != null) {
            handler.removeCallbacks(runnable);
            // A null handler makes later calls do nothing, and the loop cannot be started again
            // from this class.
            handler = null;
        }
    }

    public void setPaticleBitmap(Bitmap bitmap){
        this.particleBmp = bitmap;
    }
}
