/*
 * Holds the motion of one particle rising across the singing screen. init randomises the speeds
 * and resets alpha and scale, move advances one step and reports whether the particle is still
 * inside the area, and updateInfo re-seeds an instance for reuse. disappearX is static, so each
 * construction with coordinates sets the right-hand limit for every particle to
 * ScreenUtils.screenWidth.
 */
package cn.zenrevik.sing.ui.widget;

import cn.zenrevik.base.utils.ScreenUtils;

import java.util.Random;

/**
 * 唱歌界面的粒子
 */

public class Particle {
    private final static String TAG = "Particle";


    /**
     * Shared by all particles; init recreates it if it has been set to null.
     */
    protected static Random goalRandom = new Random();

    //粒子的初始speedX
    public float speedX;

    //粒子的初始speedY
    public float speedY;


    //粒子的消失X
    public static int disappearX = 320;

    //粒子消失的Y
    public static int disappearY = 0;

    //x加速度
    public int accelerateX;

    //y加速度
    public int accelerateY;

    //不透明度
    public int alpha;

    //粒子旋转的角度
    public int rotate;

    //粒子的x
    public int x;

    //粒子的y
    public int y;

    //所使用的粒子的Id
    public int imgId;

    //是否需要旋转。
    private boolean isNeedRotate = true;

    //粒子放大倍数因子
    public float scaleFactor;


    public Particle() {
        init();
    }

    /**
     * 构造方法
     *
     * @param x
     * @param y
     * @param img
     */
    public Particle(int x, int y, int img) {
        this.x = x;
        this.y = y;
        this.imgId = img;
        int screenWidth = ScreenUtils.screenWidth;
        disappearX = screenWidth;
        init();
    }

    private void init() {
        if(goalRandom == null) {
            goalRandom = new Random();
        }


        // speedX starts in -29..0, speedY in 10..39 and accelerateX in 2..6; rotate is not reset,
        // so a reused particle keeps its angle.
        this.speedX = -goalRandom.nextInt(30);
        this.speedY = goalRandom.nextInt(30) + 10;
        this.accelerateX = goalRandom.nextInt(5) + 2;

        this.alpha = 80;

        this.isNeedRotate = true;
        // nextInt(3) is 0 in one draw out of three, so about a third of particles do not spin.
        if (goalRandom.nextInt(3) % 3 == 0){
            this.isNeedRotate = false;
        }

        this.scaleFactor = 0.1f;
    }

    /**
     * 移动粒子。
     * @return 粒子是否仍在显示范围内
     */
    public boolean move() {
        // speedX grows each step, so a particle first drifts left and then right; speedY drops by
        // 3 while above 8, and y decreases by it, so the particle keeps rising.
        this.speedX += accelerateX;
        if (this.speedY > 8){
            this.speedY -= 3;
        }
        
        //计算新的坐标
        this.x = (int) (this.x + this.speedX);
        this.y = (int) (this.y - this.speedY);

        // Starting from 80, alpha reaches the 255 cap after 35 steps.
        this.alpha += 5;

        if(this.alpha < 0) {
            this.alpha = 0;
        }

        if (this.alpha > 255){
            this.alpha = 255;
        }

        if (this.scaleFactor < 0.8f){
            this.scaleFactor += 0.01f;
        }

        if (this.isNeedRotate) {
            this.rotate = (this.rotate + 5) % 360;
        }

        boolean isLivingParticle = true;
        // A particle is gone once it passes disappearX or rises above disappearY, which is 0
        // unless changed.
        if (x > disappearX || y < disappearY ){
            isLivingParticle = false;
        }

        if (!isLivingParticle){
            return false;
        }

        return true;
    }

    public void updateInfo(int x,int y,int imgId){
        this.x = x;
        this.y = y;
        this.imgId = imgId;
        init();
    }
}
