/*
 * Shows a bottom-anchored panel for picking the lyric highlight color from eight swatches and the
 * text size from three labels, applying each pick directly to the now-playing lyric view. popUp
 * inflates the layout, hands it to the overridden setView, sizes the window and shows it. onCreate
 * then builds the swatch grid, marks the stored color and size, and wires every swatch and size
 * label to one click listener. That listener tells swatches from size labels by view id, because
 * swatches get ids 0 to 7. A timer cancels the dialog after six ticks without a click.
 */
package cn.zenrevik.ui.nowplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;

public class LyricFontDialog extends AlertDialog implements TimerListener {
    private static final String Tag = "LyricFontDialog";
    /**
     * Drives onTimer; it is stopped by both the dismiss and the cancel listener.
     */
    CountdownTimer timer = new CountdownTimer(this);
    /**
     * A click resets this count, so the dialog closes only after six ticks in a row with no click.
     */
    int timecount = 0;
    /**
     * Palette indexed by swatch id: the cell with id i*4+j is painted with entry i*4+j, and
     * setLyricColor applies the same index.
     */
    int[] bkcolors = {0xFFFFCD2D, 0xFF79FAFF, 0xFFE0FF59, 0xFF00FF7F, 0xFFFFC9C9, 0xFFF6BBFF,
            0xFFFFB07B, 0xFFFEA9C0};

    private View mContentView;

    private View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                // Any click, even one on the size that is already selected, restarts the idle
                // countdown.
                timecount = 0;
                // ids below 10 belong to the color cells
                if (v.getId() < 10) {
                    setLyricColor(v);
                } else if (v.getId() == R.id.lyric_size_large) {
                    // A label's selected state mirrors the current size, so clicking the active
                    // size changes nothing.
                    if (!v.isSelected()) {
                        setLyricSize(DrawLyricView.LyricSize.Large);
                    }
                } else if (v.getId() == R.id.lyric_size_middle) {
                    if (!v.isSelected()) {
                        setLyricSize(DrawLyricView.LyricSize.Middle);
                    }
                } else if (v.getId() == R.id.lyric_size_small) {
                    if (!v.isSelected()) {
                        setLyricSize(DrawLyricView.LyricSize.Small);
                    }
                }
            }
        }
    };

    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            AppLogger.logDebugToFile(Tag, "dismiss");
            timer.stop();
        }
    };
    private OnCancelListener cancelListener = new OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            AppLogger.logDebugToFile(Tag, "cancel");
            timer.stop();
        }
    };

    protected LyricFontDialog(Context context) {
        super(context);
    }

    final void setLyricColor(View swatch) {
        if (mContentView != null) {
            // Walks all eight swatch ids, showing the mark only on the clicked swatch and hiding
            // it on the rest, so one mark stays visible.
            for (int i = 0; i < 8; i++) {
                View color = mContentView.findViewById(i);
                // A missing cell or mark ends the loop, leaving later swatches untouched; if this
                // happens before the clicked index, that color is not applied.
                if (color == null) {
                    return;
                }
                final View mark = color.findViewById(R.id.colorselect);
                if (mark == null) {
                    return;
                }
                if (i == swatch.getId()) {
                    mark.setVisibility(View.VISIBLE);
                    if (MainActivity.getInstance() != null) {
                        DrawLyricView lyric = (DrawLyricView) MainActivity.getInstance()
                                .findViewById(R.id.Nowplay_LyricView);
                        if (lyric != null) {
                            // The swatch id doubles as the palette index: clicking cell 5 (row 1,
                            // column 1) applies bkcolors[5].
                            lyric.setLyricHighColor(bkcolors[i]);
                        }
                    }
                } else {
                    mark.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    final void setLyricSize(DrawLyricView.LyricSize size) {
        if (MainActivity.getInstance() != null) {
            DrawLyricView lyric = (DrawLyricView) MainActivity.getInstance().findViewById(
                    R.id.Nowplay_LyricView);
            if (lyric != null) {
                // Labels are updated only when the lyric view exists, so the selection matches the
                // size that was actually applied.
                lyric.setLyricTextSize(size);
                TextView large = (TextView) mContentView.findViewById(R.id.lyric_size_large);
                // Exactly one of the three labels ends up selected, the one equal to size.
                large.setSelected(size == DrawLyricView.LyricSize.Large);
                TextView middle = (TextView) mContentView.findViewById(R.id.lyric_size_middle);
                middle.setSelected(size == DrawLyricView.LyricSize.Middle);
                TextView small = (TextView) mContentView.findViewById(R.id.lyric_size_small);
                small.setSelected(size == DrawLyricView.LyricSize.Small);
            }
        }
    }

    public static void popUp() {
        final LyricFontDialog dialog = new LyricFontDialog(MainActivity.getInstance());
        LinearLayout layout = (LinearLayout) MainActivity.getInstance().getLayoutInflater()
                .inflate(R.layout.dialog_lyricfont, null);
        // Tapping this view closes the dialog through dismiss, which runs dismissListener but not
        // cancelListener.
        layout.findViewById(R.id.adjust_font_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setView(layout);
        // Here the attributes are set before show: dimming is turned off and 235 dp is converted
        // to pixels for the window height.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.0f;
        params.height = DensityUtils.dp2px(235);
        dialog.getWindow().setAttributes(params);
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(params);
        // The content spans the stored screen width, and the window sits at the bottom edge.
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ScreenUtils.screenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(mContentView, params2);
        timer.start(1000);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(cancelListener);
        this.setOnDismissListener(dismissListener);
        TableLayout table = (TableLayout) mContentView.findViewById(R.id.lyric_color_panel);
        // Stored highlight color used to preselect a swatch; its default equals bkcolors[0], and a
        // stored value that matches no entry leaves every mark hidden.
        int color = ConfigManager.getInt("nowplay", "nowplay_lyric_highcolor", 0xFFFFCD2D);
        // Two rows of four cells give the eight swatches, one for each palette entry.
        for (int i = 0; i < 2; i++) {
            TableRow row = new TableRow(mContentView.getContext());
            TableRow.LayoutParams rowparam = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(rowparam);
            row.setId(1000 * i);
            for (int j = 0; j < 4; j++) {
                final View view = View.inflate(table.getContext(), R.layout.lyric_color_item, null);
                // Ids 0 to 7 fall below the threshold of 10 that the click listener uses to
                // recognise swatches, and setLyricColor looks cells up by these ids.
                view.setId(i * 4 + j);
                final View colorview = view.findViewById(R.id.colorview);
                // Eight radii give an x and a y value for each of the four corners, all 10 pixels.
                RoundRectShape rrs = new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                        null, null);
                ShapeDrawable sd = new ShapeDrawable(rrs);
                sd.getPaint().setColor(bkcolors[i * 4 + j]);
                // If this call fails, the cell is left without its colored background but the loop
                // carries on.
                try {
                    //noinspection deprecation
                    colorview.setBackgroundDrawable(sd);
                } catch (Throwable e) {}
                // A width of zero with weight 1 makes the four cells share the row width equally,
                // each 62 dp tall.
                row.addView(view, new TableRow.LayoutParams(0, DensityUtils.dp2px(62),
                        1.0f));
                final View mark = view.findViewById(R.id.colorselect);
                if (color == bkcolors[i * 4 + j]) {
                    mark.setVisibility(View.VISIBLE);
                } else {
                    mark.setVisibility(View.INVISIBLE);
                }
                view.setOnClickListener(clicklistener);
            }
            table.addView(row);
        }
        TextView large = (TextView) mContentView.findViewById(R.id.lyric_size_large);
        large.setOnClickListener(clicklistener);
        TextView middle = (TextView) mContentView.findViewById(R.id.lyric_size_middle);
        middle.setOnClickListener(clicklistener);
        TextView small = (TextView) mContentView.findViewById(R.id.lyric_size_small);
        small.setOnClickListener(clicklistener);
        // Stored size index, default 1, is converted through LyricSize.valueOf; setLyricSize both
        // reapplies it to the lyric view and selects the matching label.
        int defaultSize = ConfigManager.getInt("nowplay", "nowplay_lyric_size", 1);
        this.setLyricSize(DrawLyricView.LyricSize.valueOf(defaultSize));
    }

    @Override
    public void onTimer(CountdownTimer timer) {
        timecount++;
        if (timecount >= 6) {
            this.cancel();
        }
    }

    @Override
    public void setView(View view) {
        // Only stores the view; onCreate installs it, which is why popUp calls setView before
        // show.
        mContentView = view;
    }
}
