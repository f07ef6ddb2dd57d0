/*
 * Draws a karaoke lyric that scrolls and highlights as playback advances. Callers pass the
 * playback time to setPosition, which at most once per 50 ms asks LyricUtils for the current
 * sentence and word, starts a Scroller animation when the sentence changes, and invalidates.
 * onDraw puts each sentence with text on a row twice the highlight font size tall. It colours the
 * current sentence with a highlight clip that grows with the current word's progress, draws the
 * next four in fading white, and can add countdown dots before the first line. computeScroll moves
 * the content to match the Scroller, and nothing is drawn until setLyric supplies a lyric.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.lyric.LyricUtils;
import cn.zenrevik.sing.util.DensityUtils;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.Sentence;
import cn.zenrevik.sing.utils.lyric.Word;

import java.util.List;

public class NewLrcView extends View
{
    /**
     * Minimum wall-clock gap in milliseconds between two position updates that recompute the
     * sentence and redraw.
     */
    private final int FREQUENCY_UPDATE = 50;
    /**
     * Text size of the sentences around the current one.
     */
    private final float mFontSize;
    /**
     * Text size of the current sentence; twice this value, cast to int, is also the row height
     * used by onDraw, scrollLyric and setFullLyric.
     */
    private final float mFontSize_high;
    private int nHighlightColor;
    /**
     * Index of the current sentence as returned by LyricUtils; onDraw treats a negative value as
     * 0, and setPosition clears word when it is negative.
     */
    private int sentenceIndex;
    /**
     * Word being sung inside the current sentence, or null; computeHighlightWidth returns 0 while
     * it is null.
     */
    private Word word;
    /**
     * Latest playback time in ms, stored on every setPosition call even when the update is
     * throttled.
     */
    private long position;
    private Paint paint;
    private Lyric lyric;
    private int prePlayPos;
    /**
     * Left x in pixels at which lines wider than the view start.
     */
    private float margin;
    /**
     * Radius of the countdown dots; circleMargin, the gap between neighbouring dots, is set equal
     * to it.
     */
    private float radius;
    private float circleMargin;
    private Rect rcDrawLine;
    private Rect rcTextClip;
    /**
     * Fractions of the view width that decide how an overlong current line slides; see the three
     * cases in onDraw.
     */
    private float marqueeFrom;
    private float marqueeStop;
    private boolean isShowPoint;
    /**
     * Time of the last accepted update; reset sets it to 0 so the next setPosition call is never
     * throttled.
     */
    private long lastUpdateTime;
    /**
     * Animates the vertical scroll offset; computeScroll applies its current value each frame.
     */
    private Scroller mScroller;

    public NewLrcView(Context context)
    {
        this(context, null);
    }

    public NewLrcView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NewLrcView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mFontSize = DensityUtils.dpToPxFloat(getContext(), 17f);
        this.mFontSize_high = DensityUtils.dpToPxFloat(getContext(), 19f);
        this.nHighlightColor = Color.parseColor("#ffcd2d");
        this.radius = DensityUtils.spToPx(getContext(), 4f);
        sentenceIndex = 0;
        paint = new Paint();
        prePlayPos = -1;
        margin = 3;
        circleMargin = radius;
        marqueeFrom = 0.8f;
        marqueeStop = 0.2f;
        rcTextClip = new Rect();
        rcDrawLine = new Rect();
        isShowPoint = true;
        mScroller = new Scroller(context);
    }

    /**
     * Stops any running scroll, returns to the top and forgets the current sentence and update
     * time, so the following setPosition(0) runs at once and recomputes everything from the start.
     */
    public void reset()
    {
        if (!mScroller.isFinished())
        {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
        this.sentenceIndex = 0;
        lastUpdateTime = 0;
        setPosition(0);
    }

    public void setLyric(Lyric lyric)
    {
        this.lyric = lyric;
    }

    public void setShowPoint(boolean isShear)
    {
        this.isShowPoint = isShear;
    }

    /**
     * Stores position, then recomputes the current sentence and word and redraws unless the last
     * accepted update was less than 50 ms ago; with no lyric it only resets the index. Calls
     * inside that window change position without a redraw.
     */
    public void setPosition(long position)
    {
        this.position = position;

        if (lyric == null)
        {
            this.sentenceIndex = 0;
        } else
        {
            long curTime = System.currentTimeMillis();
            if (curTime - lastUpdateTime >= FREQUENCY_UPDATE)
            {
                lastUpdateTime = curTime;
                LyricUtils lyricUtils = new LyricUtils();
                int index = lyricUtils.getLineIndex(position, lyric);
                // Scrolls only when the sentence changes, while sentenceIndex still holds the old
                // index; a negative index counts no earlier sentences and so gives a target of 0.
                if (index != sentenceIndex)
                    scrollLyric(index);
                sentenceIndex = index;

                if (sentenceIndex < 0)
                {
                    word = null;
                } else
                {
                    // The index from LyricUtils must lie within the sentence list here.
                    Sentence curSentence = lyric.getSentences().get(sentenceIndex);
                    word = lyricUtils.findWord(position, curSentence);
                }

                invalidate();
            }
        }
    }

    public long getPosition()
    {
        return position;
    }

    /**
     * Scrolls the content over 1500 ms to the offset of line index: one line height (twice
     * the highlight font size) per earlier sentence with text. The target is absolute, so a scroll
     * that is still running is carried on to the new target.
     */
    private void scrollLyric(int index)
    {
        List<Sentence> sentences = lyric.getSentences();
        int slots = 0;
        for (int i = 0; sentences != null && i < index && i < sentences.size(); i++)
        {
            Sentence s = sentences.get(i);
            if (s != null && s.getContent() != null)
                slots++;
        }
        int targetY = slots * (int) (mFontSize_high * 2);
        mScroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), 1500);
    }

    /**
     * Returns the sentence at nIndex, raising a negative index to 0; returns null when there is no
     * lyric or the index is past the end.
     */
    public Sentence getSentence(int nIndex)
    {
        Sentence sentence = null;

        if (lyric != null && lyric.getSentences() != null)
        {
            if (nIndex < 0)
            {
                nIndex = 0;
            }
            if (nIndex < lyric.getSentences().size())
            {
                sentence = lyric.getSentences().get(nIndex);
            }
        }
        return sentence;

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (lyric != null && lyric.getSentences() != null)
        {
            super.onDraw(canvas);

            // Row height in pixels, the same step scrollLyric uses per sentence, so row positions
            // and scroll targets stay aligned.
            final int lineheight = (int) (this.mFontSize_high * 2);
            int mWidth = getWidth();
            int sentenceIndex = this.sentenceIndex;
            if (sentenceIndex < 0)
                sentenceIndex = 0;

            if (sentenceIndex != prePlayPos)
            {
                prePlayPos = sentenceIndex;
            }

            // Baseline y of the countdown dots; the first lyric row starts radius below it.
            int y = lineheight - 2;
            if (isShowPoint)// 需要显示预留空白时
            {
                // 获取从一行歌词开始到歌曲开始唱歌的时间差
                long diffTime = lyric.getSentences().get(0).getTimestamp();
                // Whole seconds until the first sentence, minus one; the cast happens before the
                // division. Example: first sentence 4500 ms away gives 4 - 1 = 3 dots, 6500 ms
                // gives 5, lowered to 4, and 7000 ms or more gives 6 or more, so no dots; below
                // 2000 ms none are drawn either.
                int mSecond = (int) (diffTime - position) / 1000 - 1;

                if (mSecond == 5)
                {
                    mSecond = 4;
                }
                // With circleMargin equal to radius, dot centres lie 3 × radius apart starting 4.5
                // × radius left of the middle, so four dots sit centred at -4.5r, -1.5r, +1.5r and
                // +4.5r.
                float startDrawPoint = getWidth() / 2 - 1.5f * circleMargin - 3 * radius;

                if (mSecond > 0 && mSecond < 5)
                {
                    for (int i = 0; i < mSecond; i++)
                    {
                        float newStartPosition = startDrawPoint + i * (2 * radius + circleMargin);
                        paint.setColor(getResources().getColor(R.color.kw_common_cl_yellow));
                        paint.setStrokeWidth(radius);
                        canvas.drawCircle(newStartPosition, y, radius, paint);
                    }
                }

            }

            // rcDrawLine.top is used as the text baseline; it starts radius below the dots and
            // moves down one row per sentence with text.
            rcDrawLine.left = 0;
            rcDrawLine.right = mWidth;
            rcDrawLine.top = (int) (y + radius);
            rcDrawLine.bottom = rcDrawLine.top + lineheight;
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1);
            // The shadow stays set on paint for all later drawing, including the dots of the next
            // frame.
            paint.setShadowLayer(3, 1, 1, getResources().getColor(R.color.black));
            List<Sentence> sentences = lyric.getSentences();
            for (int nIndex = 0; nIndex < sentences.size(); ++nIndex)
            {
                Sentence sentence = sentences.get(nIndex);

                if (sentence == null)
                {
                    continue;
                }
                String line = sentence.getContent();
                if (line == null)
                {
                    continue;
                }

                // Advancing before the visibility test lets skipped sentences still take their
                // row, so each line sits at the same absolute y that scrollLyric's targets expect.
                rcDrawLine.top = rcDrawLine.top + lineheight;
                rcDrawLine.bottom = rcDrawLine.bottom + lineheight;
                // Only the current sentence and the four after it are drawn; earlier lines have
                // been scrolled off above.
                if (nIndex < sentenceIndex || nIndex - 4 > sentenceIndex)
                {
                    continue;
                }

                if (sentenceIndex == nIndex)
                {
                    paint.setTextSize(mFontSize_high);
                    // Measured at the highlight size, the same size computeHighlight_x measures
                    // with.
                    int sentencewidth = (int) paint.measureText(line, 0, line.length());
                    if (sentencewidth <= mWidth)
                    {
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setColor(nHighlightColor);
                        // 绘制高亮部分
                        canvas.save();
                        // The same centred text is drawn twice, left of highlightX in the
                        // highlight colour and right of it in white, so the colour boundary moves
                        // across the line.
                        int highlightX = (int) this.computeHighlight_x(sentence);
                        rcTextClip.set(rcDrawLine.left, rcDrawLine.top - lineheight, highlightX, rcDrawLine.top
                                + lineheight);
                        canvas.clipRect(rcTextClip);
                        canvas.drawText(line, (rcDrawLine.left + rcDrawLine.right) / 2, rcDrawLine.top, paint);
                        canvas.restore();

                        // 绘制低亮部分
                        paint.setColor(Color.WHITE);
                        canvas.save();
                        rcTextClip.set(highlightX, rcDrawLine.top - lineheight, rcDrawLine.right, rcDrawLine.top
                                + lineheight);
                        canvas.clipRect(rcTextClip);
                        canvas.drawText(line, (rcDrawLine.left + rcDrawLine.right) / 2, rcDrawLine.top, paint);
                        canvas.restore();
                    } else
                    {
                        // An overlong current line is left aligned and placed by where the
                        // highlight edge falls: near the start it stays at margin, near the end
                        // its right edge meets the view's right edge, and in between it slides so
                        // the edge stays at marqueeFrom of the width.
                        paint.setTextAlign(Paint.Align.LEFT);
                        int highlightw = (int) computeHighlightWidth(sentence);
                        if (highlightw < mWidth * marqueeFrom)
                        { // 先全部画成白色
                            paint.setColor(Color.WHITE);
                            canvas.drawText(line, margin, rcDrawLine.top, paint);
                            // 然后画亮色
                            canvas.save();
                            canvas.clipRect(margin, rcDrawLine.top - lineheight, highlightw, rcDrawLine.top + lineheight);
                            paint.setColor(nHighlightColor);
                            canvas.drawText(line, margin, rcDrawLine.top, paint);
                            canvas.restore();
                        } else if (sentencewidth - highlightw < mWidth * marqueeStop)
                        { // 先全部画成白色
                            paint.setColor(Color.WHITE);
                            canvas.drawText(line, mWidth - sentencewidth, rcDrawLine.top, paint);
                            // 然后画亮色
                            canvas.save();
                            canvas.clipRect(mWidth - sentencewidth, rcDrawLine.top - lineheight,
                                    mWidth - sentencewidth + highlightw, rcDrawLine.top + lineheight);
                            paint.setColor(nHighlightColor);
                            canvas.drawText(line, mWidth - sentencewidth, rcDrawLine.top, paint);
                            canvas.restore();
                        } else
                        {
                            paint.setColor(Color.WHITE);
                            canvas.drawText(line, mWidth * marqueeFrom - computeHighlightWidth(sentence), rcDrawLine.top,
                                    paint);
                            // 然后画亮色
                            canvas.save();
                            canvas.clipRect(mWidth * marqueeFrom - computeHighlightWidth(sentence), rcDrawLine.top
                                    - lineheight, mWidth * marqueeFrom, rcDrawLine.top + lineheight);
                            paint.setColor(nHighlightColor);
                            canvas.drawText(line, mWidth * marqueeFrom - computeHighlightWidth(sentence), rcDrawLine.top,
                                    paint);
                            canvas.restore();
                        }

                    }
                } else
                {
                    // 非当前行按距离渐变透明度
                    paint.setTextSize(mFontSize);
                    // The alpha fades with distance from the current sentence; see generateColor.
                    int sentenceColor = generateColor(nIndex - sentenceIndex);
                    paint.setColor(sentenceColor);
                    // Lines that fit are centred; longer ones start at margin and are cut off at
                    // the right.
                    if ((int) paint.measureText(line, 0, line.length()) <= mWidth)
                    {
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(line, (rcDrawLine.left + rcDrawLine.right) / 2, rcDrawLine.top, paint);
                    } else
                    {
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(line, margin, rcDrawLine.top, paint);
                    }
                }
            }
        }
    }

    /**
     * Right edge of the highlight for a centred line: the highlight width plus the left gap of
     * centred text. Example: view 1000 px, text 600 px and highlight 150 px give 150 + 200 = 350.
     */
    private float computeHighlight_x(Sentence sentence)
    {
        return computeHighlightWidth(sentence) + (getWidth() - paint.measureText(sentence.getContent())) / 2;
    }

    /**
     * Width in pixels of the sung part: the text before the current word, with word.getIndex()
     * taken as a character offset, plus the sung fraction of the word. It is 0 unless the
     * sentence's own index equals sentenceIndex and a word is set, and the whole line then shows
     * unhighlighted.
     */
    private float computeHighlightWidth(Sentence sentence)
    {
        float nRet1 = 0, nRet2 = 0;
        if (sentence != null && sentenceIndex == sentence.getIndex() && this.word != null)
        {
            nRet1 = paint.measureText(sentence.getContent(), 0, this.word.getIndex());
            if (nRet1 < 0)
                nRet1 = 0;

            nRet2 = currentWordWidth();
            return nRet1 + nRet2;
        }

        return 0;
    }

    /**
     * Fraction of the word's timespan elapsed, capped at 1, times the word's width. Example: a
     * word at 1000 ms lasting 400 ms, at position 1200, gives half its width. word must be
     * non-null, which the caller checks.
     */
    private float currentWordWidth()
    {
        float fRet = (position - word.getTimestamp()) * 1.0f / word.getTimespan();
        if (fRet > 1)
            fRet = 1;
        return fRet * paint.measureText(word.getContent());
    }

    /**
     * Returns white with an alpha that falls 13 points per row below the current one, (73 - 13 ×
     * offset) × 255 / 100 in the top byte. Offsets 1 to 4 give alpha 153, 119, 86 and 53, and an
     * offset of 0 gives opaque white.
     */
    private int generateColor(int sentenceOffset)
    {
        if (sentenceOffset == 0)
            return Color.WHITE;

        int sentenceColor;
        sentenceColor = 73 - (sentenceOffset * 13);
        int rgb = 255;
        sentenceColor = sentenceColor * rgb / 100;
        sentenceColor <<= 24;
        sentenceColor |= 0xFFFFFF;

        return sentenceColor;
    }

    /**
     * Records the current sentence in prePlayPos when a lyric is set and requests a redraw.
     */
    public void resume()
    {
        if (this.lyric != null)
            this.prePlayPos = this.sentenceIndex;
        this.invalidate();
    }

    /**
     * Full mode wraps the content; otherwise the height is seven rows. The cast applies to
     * mFontSize_high alone, so 38.4 px becomes 38 and the height 38 × 14 = 532. The view must
     * already have layout params.
     */
    public void setFullLyric(boolean isFullLyric)
    {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (isFullLyric)
        {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else
        {
            lp.height = (int) mFontSize_high * 2 * 7;

        }

        this.setLayoutParams(lp);
        this.invalidate();
    }

    /**
     * Called by the framework while drawing; each step applies the Scroller's y and asks for
     * another frame until the animation ends.
     */
    @Override
    public void computeScroll()
    {
        if (mScroller.computeScrollOffset())
        {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

}
