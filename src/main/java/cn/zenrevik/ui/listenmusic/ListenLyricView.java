/*
 * Draws lyrics as a vertical list with the current line centred and highlighted. refresh_lyricview
 * installs the lyrics and play offset. UpdateView asks the lyrics for the now-playing line and
 * redraws only when the line, percentage or scroll animation has changed. Each onDraw advances the
 * scroll by SCROLL_INCREMENT until it reaches one line height, so a line change glides upward over
 * several frames. setFullLyric switches between wrap-content and a three-line height, and in full
 * mode dims lines near the edges. With no lyrics set, a placeholder text is drawn.
 */
package cn.zenrevik.ui.listenmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;

import java.util.List;

public class ListenLyricView extends View {
    static final String Tag = "ListenLyricView";
    private int lineHeight;
    private Paint lyricPaint;

    public ListenLyricView(Context context) {
        super(context);
        init();
    }

    public ListenLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // One line is 30dp. It sets the row spacing and, in compact mode, a third of the view
        // height.
        lineHeight = DensityUtils.dp2px(30);
        // Starting at lineHeight means no scroll animation is pending.
        scrollOffset = lineHeight;
        lyricPaint = new Paint();
        lyricPaint.setAntiAlias(true);
        lyricPaint.setColor(Color.BLACK);
        lyricPaint.setStrokeWidth(1);
        lyricPaint.setTextAlign(Paint.Align.CENTER);

        int nDefaultTextSize = 15;
        try {
            nDefaultTextSize = this.getContext().getResources()
                    .getInteger(R.integer.lyric_textSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes the text size into the shared lyrics setting, so each construction resets it to
        // the resource value, or 15 if reading it failed.
        UserManager.getLyricsSetting().setTextSize(nDefaultTextSize);
        lyricPaint.setTextSize(DensityUtils.dp2px(nDefaultTextSize));
    }

    private int scrollOffset;
    int startpos;
    /**
     * Pixels added per draw. With lineHeight 90, the offset goes 4, 8, …, 88, 92 and is then
     * clamped to 90.
     */
    final int SCROLL_INCREMENT = 4;

    /**
     * The line index onDraw last saw. A change resets scrollOffset to 0, which starts the glide.
     */
    private int prePlayPos = -1;
    private int play_offset = 0;
    LyricsDefine.LyricsPlayInfo lyricInfo = new LyricsDefine.LyricsPlayInfo();
    private Rect rcDrawLine = new Rect();
    private ILyrics lyrics;
    private int curPlayPos;

    /**
     * Each call that finds the scroll unfinished (scrollOffset != lineHeight) invalidates, and the
     * draw it triggers advances the glide one step.
     */
    public void UpdateView() {
        if (lyrics != null && lyrics.getNowPlaying(play_offset, lyricInfo)) {
            int lineIndex = lyricInfo.lineIndex;
            if (lineIndex != curPlayPos || scrollOffset != lineHeight
                    || lyricInfo.percentage != curPercentage) {
                curPercentage = lyricInfo.percentage;
                curPlayPos = lineIndex;
                this.invalidate();
            }
        }
    }

    int curPercentage = 0;
    boolean bfullMode = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = super.getWidth();
        final int hight = super.getHeight();
        final int paddingTop = 0;
        final int paddingBottom = 0;
        final int height = hight - paddingTop - paddingBottom;

        // The baseline one line below the vertical centre. The settled scroll of one lineHeight
        // pulls the current line back up to the centre.
        startpos = paddingTop + height / 2 + lineHeight;

        lyricPaint.setColor(Color.WHITE);
        lyricPaint.setAlpha(255);

        if (lyrics != null) {
            List<String> allSentences = lyrics.getAllSentences();
            lyrics.getNowPlaying(play_offset, lyricInfo);
            int lineIndex = lyricInfo.lineIndex;
            if (lineIndex != prePlayPos) {
                prePlayPos = lineIndex;
                scrollOffset = 0;
            }

            // Index -1 means no line is playing yet, so the scroll jumps to its settled value
            // instead of gliding.
            if (lineIndex == -1) {
                scrollOffset = lineHeight;
            }

            if (scrollOffset < lineHeight) {
                scrollOffset = scrollOffset + SCROLL_INCREMENT;
            } else {
                scrollOffset = lineHeight;
            }

            int lineNum = 0;
            final int offset = -prePlayPos * lineHeight - scrollOffset
                    + startpos;

            rcDrawLine.set(0, 0 + offset, width, 0 + offset + lineHeight);

            for (String line : allSentences) {
                lineNum++;

                // Lines above the view are not drawn, but the rectangle still advances so the
                // later lines keep their positions.
                if (rcDrawLine.bottom < 0) {
                    // line is above the view, just move on
                    rcDrawLine.offset(0, lineHeight);
                } else if (rcDrawLine.top - lineHeight > hight + paddingBottom) {
                    break;
                } else {
                    if (lineNum - 1 == lineIndex) {
                        lyricPaint.setARGB(0xff, 0xff, 0xcd, 0x2d);
                    } else {
                        lyricPaint.setColor(Color.WHITE);
                    }
                    // In full mode, lines within two line heights of the top or one of the bottom
                    // are drawn at alpha 120.
                    if (bfullMode) {
                        if (rcDrawLine.bottom < lineHeight + lineHeight
                                || rcDrawLine.top > hight - lineHeight) {
                            lyricPaint.setAlpha(120);
                        } else {
                            lyricPaint.setAlpha(255);
                        }
                    } else {
                        lyricPaint.setAlpha(255);
                    }

                    curPlayPos = lineIndex;
                    if (lineNum - 1 != lineIndex) {
                        canvas.drawText(line,
                                (rcDrawLine.left + rcDrawLine.right) / 2,
                                rcDrawLine.top, lyricPaint);
                    } else {
                        canvas.drawText(line,
                                (rcDrawLine.left + rcDrawLine.right) / 2,
                                rcDrawLine.top, lyricPaint);
                    }

                    rcDrawLine.offset(0, lineHeight);
                }
            }
        } else {
            // Placeholder text shown while no lyrics are set.
            canvas.drawText("听音乐 用乐盒", width / 2, startpos, lyricPaint);
        }

    }

    void resume() {
        if (lyrics != null && lyrics.getNowPlaying(play_offset, lyricInfo)) {
            // Snaps straight to the settled position of the current line, so resuming shows no
            // glide.
            prePlayPos = lyricInfo.lineIndex;
            scrollOffset = lineHeight;
        }

        invalidate();

    }

    void pause() {

    }

    public void setFullLyric(boolean isFull) {
        bfullMode = isFull;
        if (isFull) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);

        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Compact mode shows three lines.
            lp.height = lineHeight * 3;
            setLayoutParams(lp);
        }
        invalidate();
    }

    public void refresh_lyricview(DownloadStatus status, ILyrics lyrics,
                                  int playtime) {
        // A failed download or null lyrics leaves the previous lyrics and offset in place.
        if (status != DownloadStatus.SUCCESS || lyrics == null) {
            return;
        }

        this.lyrics = lyrics;
        // Passed to getNowPlaying as its first argument on every update and draw.
        play_offset = playtime;
        invalidate();
    }

    public void release() {

    }
}
