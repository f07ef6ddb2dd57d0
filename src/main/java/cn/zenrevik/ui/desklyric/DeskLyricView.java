/*
 * Custom TextView that paints a two-line lyric display from the shared lyrics manager and the
 * player position. resume starts a timer whose ticks call postInvalidate. Each onDraw then either
 * shows a message for the search state or calls drawLyrics. Even-indexed sentences go on the top
 * line from the left edge, odd-indexed ones on the bottom line aligned right, and the following
 * sentence is shown unhighlighted on the other line. The sung part is painted in the front color
 * and the rest in the back color, each over a shadow copy offset one pixel down and right.
 */
package cn.zenrevik.ui.desklyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsPlayInfo;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsSearchStatus;

import java.util.List;

/**
 * 作用： 桌面歌词控件.
 * 概述： 暂时支持绘制两行歌词
 */

public class DeskLyricView extends TextView implements TimerListener {

    public static final String TAG = "DeskLyricView";

    private Paint mMyPaint = null;          // 前景画笔
    private Paint mBackPaint = null;        // 背景画笔
    private Paint mShadowPaint = null;      // 阴影画笔

    // 判断歌词是否正在绘制当中
    private boolean mIsDrawing = false;

    /**
     * Reused output filled by getNowPlaying on every draw; lineIndex picks the sentence and
     * percentage is taken as percent of its width.
     */
    private LyricsPlayInfo lyricInfo = new LyricsPlayInfo();


    private int[] arrFrontColor;// 前景颜色数组

    // 前景、背景、阴影颜色
    private int mFrontColor = 0xffffcd2d;
    private int mBackColor = 0xffffffff;
    private int mShadowColor = 0xff272727;

    private float mTextSizef = 0f;     // 歌词文本尺寸

    /**
     * Baselines and clip bottoms in pixels: the top line clips from 0 to mRectY1, the bottom line
     * from mRectY1 to mRectY2.
     */
    private float mLrcY1 = 0f; // 第一行歌词的y坐标
    private float mLrcY2 = 0f; // 第二行歌词的y坐标
    private float mRectY1 = 0f; // 第一行歌词的下边的y坐标
    private float mRectY2 = 0f; // 第二行歌词的下边的y坐标
    private float mMsgY = 0f; // 提示信息的y坐标

    // 开启周期性任务计时器
    private CountdownTimer timer;

    private View.OnClickListener mClickListener = null;

    public DeskLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initData must run before initAllPaint, since the paints take their size and color from
        // mTextSizef and mFrontColor, which it sets.
        initData(context);
        initAllPaint();
    }

    public DeskLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initAllPaint();
    }

    public DeskLyricView(Context context) {
        super(context);
        initData(context);
        initAllPaint();
    }

    private void initData(Context context) {
        timer = new CountdownTimer(this);

        arrFrontColor = context.getResources().getIntArray(R.array.desk_lyric_front_color_value);
        arrTsize = context.getResources().getIntArray(R.array.desklyr_text_size_default_value);

        mMsgY = DensityUtils.dpToPx(getContext(), 45);
        mLrcY1 = DensityUtils.dpToPx(getContext(), 28);
        mLrcY2 = DensityUtils.dpToPx(getContext(), 65);
        mRectY1 = DensityUtils.dpToPx(getContext(), 38);
        mRectY2 = DensityUtils.dpToPx(getContext(), 76);

        AppLogger.logDebugToFile("DENSITY", "mMsgY-" + mMsgY + "-mLrcY1-" + mLrcY1 + "-mRectY1-" + mRectY1);

        // A missing setting (-1) or any index outside 0..2 uses entry 1. If the array is too short
        // for the index, the catch reloads it and uses entry 1 only when it has exactly three
        // entries, else 25.
        int index = (int) ConfigManager.getLong("", "desk_lrc_text_size", -1);
        try {
            if (index >= 0 && index <= 2) {
                mTextSizef = arrTsize[index];
            } else {
                mTextSizef = arrTsize[1];
            }
        } catch (IndexOutOfBoundsException e) {
            arrTsize = context.getResources().getIntArray(R.array.desklyr_text_size_default_value);
            if (arrTsize.length == 3) {
                mTextSizef = arrTsize[1];
            } else {
                mTextSizef = 25;
            }
        }
        // Same scheme for the front color with indices 0..4: out of range uses entry 1, a
        // too-short array uses entry 1 of a five-entry array or a fixed color.
        int idx = (int) ConfigManager.getLong("", "desk_lrc_text_color", -1);
        try {
            if (idx >= 0 && idx <= 4) {
                mFrontColor = arrFrontColor[idx];
            } else {
                mFrontColor = arrFrontColor[1];
            }
        } catch (IndexOutOfBoundsException e) {
            arrFrontColor = context.getResources().getIntArray(R.array.desk_lyric_front_color_value);
            if (arrFrontColor.length == 5) {
                mFrontColor = arrFrontColor[1];
            } else {
                mFrontColor = 0xffff9b03;
            }
        }
    }

    /**
     * 设置画笔初始数据.
     */
    private void initPaint(Paint cPaint) {
        cPaint.setAntiAlias(true);
        cPaint.setTextSize(mTextSizef);
    }

    /**
     * 以下三个方法负责给三种画笔传递参数.
     */
    private void setBackPaint() {
        if (mBackPaint == null) mBackPaint = new Paint();
        initPaint(mBackPaint);
        mBackPaint.setColor(mBackColor);
    }

    private void setFrontPaint() {
        if (mMyPaint == null) mMyPaint = new Paint();
        initPaint(mMyPaint);
        mMyPaint.setColor(mFrontColor);
    }

    private void setShadowPaint() {
        if (mShadowPaint == null) mShadowPaint = new Paint();
        initPaint(mShadowPaint);
        mShadowPaint.setColor(mShadowColor);
    }

    /**
     * 初始化三种画笔.
     */
    private void initAllPaint() {
        setFrontPaint();
        setBackPaint();
        setShadowPaint();
    }

    private float getSentenceLength(String str) {
        return mMyPaint.measureText(str.trim());
    }

    private float getPositionToLeft(String str) {
        float sentenceWidth = this.getSentenceLength(str.trim());
        // Right-aligns: 300px of text in a 480px view starts at 180; text as wide as the view or
        // wider starts at 0.
        return sentenceWidth < getWidth() ? getWidth() - sentenceWidth : 0;
    }

    /**
     * 绘制歌词
     *
     * @param canvas
     */
    private void drawLyrics(Canvas canvas) {
        // onDraw skips drawLyrics while this is true; each early return clears it before drawing
        // its message.
        mIsDrawing = true;// 设置歌词正在绘制

        ILyrics lyrics = UserManager.getLyricsMgr().getLyrics();
        if (lyrics == null) {
            mIsDrawing = false;
            canvas.drawText("正在搜索歌词...", 0, mMsgY, mMyPaint);
            return;
        }

        List<String> sentences = lyrics.getAllSentences();

        // False means no line for the current position, so a loading message is drawn instead.
        boolean ok = lyrics.getNowPlaying(UserManager.getPlayer().getCurrentPos(), lyricInfo);

        if (!ok) {
            mIsDrawing = false;
            canvas.drawText("正在加载歌词...", 1, mMsgY + 1, mShadowPaint);
            canvas.drawText("正在加载歌词...", 0, mMsgY, mMyPaint);
            return;
        }


        int index = lyricInfo.lineIndex;
        String lrcStr1 = sentences.get(index);
        float sentenceWidth1 = this.getSentenceLength(lrcStr1);
        // 第1,3,5... 行
        if (index % 2 == 0) {
            // Moving to a top-line sentence resets the bottom line's scroll, and the odd branch
            // resets offSetX1, so each new sentence starts unscrolled.
            offSetX2 = 0;
            float pointX1 = 0;
            // Sung width: percentage 25 of a 400px sentence gives 100px in the front color, the
            // remaining 300px in the back color.
            float endWidth1 = (lyricInfo.percentage * sentenceWidth1 / 100);

            // Text wider than the view scrolls once over 30 percent is sung, 7px per draw while
            // its end is past the right edge. 600px text in a 480px view steps 0, -7, ... -119,
            // -126 and then stops, since 120 - 126 is not above 0.
            if (sentenceWidth1 > getWidth() && lyricInfo.percentage > 30) {
                if (sentenceWidth1 - getWidth() + offSetX1 > 0) {
                    offSetX1 -= 7;
                }
                canvas.save();
                // Two clip rectangles split the same drawText into front and back colors at x +
                // endWidth1 + offset, so the color boundary moves with the scroll.
                canvas.clipRect(pointX1, 0, pointX1 + endWidth1 + offSetX1, mRectY1);
                canvas.drawText(lrcStr1, pointX1 + offSetX1 + 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(lrcStr1, pointX1 + offSetX1, mLrcY1, mMyPaint);
                canvas.restore();
                // 第1,3,5... 行背景
                canvas.save();
                canvas.clipRect(pointX1 + endWidth1 + offSetX1, 0, sentenceWidth1, mRectY1);
                canvas.drawText(lrcStr1, pointX1 + offSetX1 + 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(lrcStr1, pointX1 + offSetX1, mLrcY1, mBackPaint);
                canvas.restore();
            } else {
                canvas.save();
                canvas.clipRect(pointX1, 0, pointX1 + endWidth1, mRectY1);
                canvas.drawText(lrcStr1, pointX1 + 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(lrcStr1, pointX1, mLrcY1, mMyPaint);
                canvas.restore();
                // 第1,3,5... 行背景
                canvas.save();
                canvas.clipRect(pointX1 + endWidth1, 0, sentenceWidth1, mRectY1);
                canvas.drawText(lrcStr1, pointX1 + 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(lrcStr1, pointX1, mLrcY1, mBackPaint);
                canvas.restore();
            }

            // 第2，4，6... 行
            if (index + 1 < sentences.size()) {
                // 不滚动的地方
                String lrcStr2 = sentences.get(index + 1);
                // An empty next sentence is shown as dots instead of a blank line.
                if (lrcStr2.equals(""))
                    lrcStr2 = "......";
                // The upcoming sentence sits right-aligned on the bottom line in the back color,
                // with no progress or scroll.
                float pointX2 = getPositionToLeft(lrcStr2);

                canvas.drawText(lrcStr2, pointX2 + 1, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(lrcStr2, pointX2, mLrcY2, mBackPaint);
            }
        } else {
            // 第2，4，6... 行
            offSetX1 = 0;
            // Bottom-line sentences start at their right-aligned x, which is 0 for text wider than
            // the view; the scroll offset then shifts it left.
            float pointX2 = getPositionToLeft(lrcStr1);
            float endWidth1 = (lyricInfo.percentage * sentenceWidth1 / 100);

            if (sentenceWidth1 > getWidth() && lyricInfo.percentage > 30) {
                if (sentenceWidth1 - getWidth() + offSetX2 > 0) {
                    offSetX2 -= 7;
                }
                canvas.save();
                canvas.clipRect(pointX2, mRectY1, pointX2 + endWidth1 + offSetX2, mRectY2);
                canvas.drawText(lrcStr1, pointX2 + offSetX2 + 1, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(lrcStr1, pointX2 + offSetX2, mLrcY2, mMyPaint);
                canvas.restore();
                // 第2，4，6... 行背景
                canvas.save();
                canvas.clipRect(pointX2 + endWidth1 + offSetX2, mRectY1, sentenceWidth1 + pointX2, mRectY2);
                canvas.drawText(lrcStr1, pointX2 + offSetX2 + 1, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(lrcStr1, pointX2 + offSetX2, mLrcY2, mBackPaint);
                canvas.restore();
            } else {
                canvas.save();
                canvas.clipRect(pointX2, mRectY1, pointX2 + endWidth1, mRectY2);
                canvas.drawText(lrcStr1, pointX2 + 1, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(lrcStr1, pointX2, mLrcY2, mMyPaint);
                canvas.restore();
                // 第2，4，6... 行背景
                canvas.save();
                canvas.clipRect(pointX2 + endWidth1, mRectY1, sentenceWidth1 + pointX2, mRectY2);
                canvas.drawText(lrcStr1, pointX2 + 1, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(lrcStr1, pointX2, mLrcY2, mBackPaint);
                canvas.restore();
            }

            // 第1,3,5... 行
            if (index + 1 < sentences.size()) {
                // 不滚动的地方
                String lrcStr2 = sentences.get(index + 1);
                if (lrcStr2.equals(""))
                    lrcStr2 = "......";
                // For an odd index the next sentence goes on the top line at x 0.
                canvas.drawText(lrcStr2, 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(lrcStr2, 0, mLrcY1, mBackPaint);
            }
        }

        mIsDrawing = false;// 歌词绘制完成
    }

    /**
     * 重写onDraw;
     */
    protected void onDraw(Canvas canvas) {

        // Only statuses other than SEARCHING, FAIL, CANCEL and INITIALIZATION reach drawLyrics;
        // those four show a fixed message over a shadow.
        LyricsSearchStatus status = UserManager.getLyricsMgr().getLyricsSearchStatus();
        if (status == LyricsSearchStatus.SEARCHING) {
            canvas.drawText("正在搜索歌词...", 1, mMsgY + 1, mShadowPaint);
            canvas.drawText("正在搜索歌词...", 0, mMsgY, mMyPaint);
        } else if (status == LyricsSearchStatus.FAIL ||
                status == LyricsSearchStatus.CANCEL ||
                status == LyricsSearchStatus.INITIALIZATION) {
            canvas.drawText("听音乐 用酷我", 1, mMsgY + 1, mShadowPaint);
            canvas.drawText("听音乐 用酷我", 0, mMsgY, mMyPaint);
        } else {
            if (!mIsDrawing) {
                drawLyrics(canvas);
            }
        }

    }

    /**
     * 定时设置歌词，大致上50ms的间隔
     */
    @Override
    public void onTimer(CountdownTimer rTimer) {
        // Each tick only schedules a redraw; postInvalidate may be called off the UI thread, and
        // onDraw reads the current play position itself.
        this.updateLrcView();
    }

    /**
     * Per-line horizontal scroll in pixels, zero or negative, kept across draws and reset when the
     * current sentence changes lines.
     */
    private float offSetX2 = 0;
    private float offSetX1 = 0;

    /**
     * 刷新界面，可在子线程中调用
     */
    private void updateLrcView() {
        this.postInvalidate();
    }

    /**
     * 启动计时器
     */
    void resume() {
        // Starts ticks with interval 50; pause stops them and with them the periodic redraws.
        this.timer.start(50);
    }

    /**
     * 暂停计时器
     */
    void pause() {
        this.timer.stop();
    }

    /**
     * Stores the listener instead of passing it to View, so View's own click handling never calls
     * it; LrcOnTouchListener fetches it through getClickListener and calls it on a tap.
     */
    public void setOnClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    private int[] arrTsize;// 文本大小数组

    /**
     * 设置字体大小
     *
     * @param index
     */
    public void setTextSize(int index) {
        // index must be valid for arrTsize or this throws; all three paints get the new size
        // before the redraw and layout request.
        mTextSizef = arrTsize[index];
        mMyPaint.setTextSize(mTextSizef);
        mBackPaint.setTextSize(mTextSizef);
        mShadowPaint.setTextSize(mTextSizef);
        postInvalidate();
        requestLayout();
    }

    /**
     * 设置歌词颜色
     *
     * @param index
     */
    public void setLrcColor(int index) {
        // Only the front paint changes; the back and shadow colors stay fixed. index must lie
        // within arrFrontColor.
        mFrontColor = arrFrontColor[index];

        mMyPaint.setColor(mFrontColor);
        this.postInvalidate();
    }


}
