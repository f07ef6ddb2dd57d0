/*
 * Builds a RemoteViews for a player widget from the current player state and pushes it to every
 * instance of the subclass's widget. Subclasses supply the layout, the component, the feature
 * flags, the default picture and the play and pause images. onUpdate draws once when the system
 * asks. After initAttach has registered playObserver and this lyric observer, play, pause, mode,
 * progress, lyrics and head picture events call refresh, which rebuilds all views with the
 * application context.
 */
package cn.zenrevik.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

/**
 * A home screen widget of the player: shows what plays (picture, title, artist, the lyric line,
 * progress, play mode, as the kind of widget has them) and sends its buttons to WidgetReceiver.
 * The views are found by name (widget_image, widget_title, widget_artist, widget_lyric_first,
 * widget_progress, widget_mode, widget_pre_btn, widget_play_btn, widget_next_btn); a layout
 * without one of them just lacks that part.
 */
public abstract class AbstractAppWidgetProvider extends AppWidgetProvider implements LyricObserver {
    /**
     * Actions that the button PendingIntents carry to WidgetReceiver.
     */
    static final String ACTION_TOGGLE_PAUSE = "cn.zenrevik.player.TOGGLE_PAUSE";
    static final String ACTION_NEXT = "cn.zenrevik.player.NEXT";
    static final String ACTION_PREV = "cn.zenrevik.player.PREV";
    static final String ACTION_CHANGE_MODE = "cn.zenrevik.player.CHANGE_MODE";

    /**
     * The lyric line last found for the play position; null shows an empty text.
     */
    private String lyricLine;

    /**
     * The lyrics of the current song as delivered to ILyricObserver_Lyrics; findLyricLine reads
     * its lines.
     */
    private ILyrics currentLyrics;

    private final PlayControlObserverAdapter playObserver = new PlayControlObserverAdapter() {
        @Override
        public void IPlayControlObserver_Play() {
            // A new song clears the old lyrics and line, so the widget shows no line until the new
            // song's lyrics arrive.
            lyricLine = null;
            currentLyrics = null;
            refresh();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            refresh();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            refresh();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean bNeverShowPlayError) {
            refresh();
        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int mode) {
            refresh();
        }

        @Override
        public void IPlayControlObserver_Progress(int totaltime, int curtime) {
            // Progress ticks redraw only a widget that shows progress or lyrics; the lyric line is
            // looked up again first so it follows the play position.
            if (hasProgress() || hasLyrics()) {
                findLyricLine();
                refresh();
            }
        }
    };

    protected abstract int getRemoteViewsLayout();

    protected abstract android.content.ComponentName getAppComponentName();

    protected abstract String getClassName();

    protected abstract int getDefaultPic();

    protected abstract boolean hasArtist();

    protected abstract boolean hasLyrics();

    protected abstract boolean hasPlayMode();

    protected abstract boolean hasProgress();

    protected abstract boolean hasTitle();

    protected abstract int getPauseButton();

    protected abstract int getPlayButton();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // init runs first, so anything a subclass sets up there is in place when update builds the
        // views.
        init(context);
        update(context);
    }

    @Override
    public void onEnabled(Context context) {
        init(context);
    }

    @Override
    public void onDisabled(Context context) {
    }

    /** Called whenever the widget is updated. */
    protected void init(Context context) {
    }

    /** Starts following playback and lyrics; subclasses call it once per process. */
    protected void initAttach() {
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, playObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_LYRICS, this);
    }

    private static int id(Context context, String name) {
        // getIdentifier returns 0 when the resources have no id by that name, and callers then
        // skip that part.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static void setText(RemoteViews views, Context context, String name, String text, boolean shown) {
        int viewId = id(context, name);
        if (viewId != 0) {
            // A hidden part still gets its text, and null text is shown as empty.
            views.setViewVisibility(viewId, shown ? View.VISIBLE : View.GONE);
            views.setTextViewText(viewId, text == null ? "" : text);
        }
    }

    private static void setButton(RemoteViews views, Context context, String name, String action, int requestCode) {
        int viewId = id(context, name);
        if (viewId != 0) {
            // The explicit class sends the broadcast only to WidgetReceiver. Each button has its
            // own action and request code, so the four PendingIntents stay apart, and
            // FLAG_UPDATE_CURRENT refreshes one that already exists.
            Intent intent = new Intent(action).setClass(context, WidgetReceiver.class);
            views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /** Redraws the widget with the current playback. */
    public void refresh() {
        update(App.getInstance().getApplicationContext());
    }

    private void update(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getRemoteViewsLayout());
        IPlayControl player = UserManager.getPlayControl();
        Music music = player.getNowPlayingMusic();
        setText(views, context, "widget_title", music == null ? null : music.name, hasTitle());
        setText(views, context, "widget_artist", music == null ? null : music.artist, hasArtist());
        setText(views, context, "widget_lyric_first", lyricLine, hasLyrics());
        int imageId = id(context, "widget_image");
        if (imageId != 0) {
            // The head picture comes from the lyrics manager; without one, the subclass default
            // shows.
            Bitmap pic = UserManager.getLyricsMgr().getHeadPic();
            if (pic != null) {
                views.setImageViewBitmap(imageId, pic);
            } else {
                views.setImageViewResource(imageId, getDefaultPic());
            }
        }
        int progressId = id(context, "widget_progress");
        if (progressId != 0) {
            views.setViewVisibility(progressId, hasProgress() ? View.VISIBLE : View.GONE);
            int duration = player.getDuration();
            // The bar's maximum is at least 1, and the position is capped to it. Example: duration
            // 0 gives max 1 and position 0, while duration 200000 and position 50000 fill a
            // quarter.
            views.setProgressBar(progressId, Math.max(duration, 1), Math.min(player.getCurrentPos(), Math.max(duration, 1)), false);
        }
        int modeId = id(context, "widget_mode");
        if (modeId != 0) {
            views.setViewVisibility(modeId, hasPlayMode() ? View.VISIBLE : View.GONE);
        }
        int playId = id(context, "widget_play_btn");
        if (playId != 0) {
            // The play button shows the pause image only while the status is PLAYING, and the play
            // image for any other status.
            views.setImageViewResource(playId, player.getStatus() == PlayProxy.Status.PLAYING ? getPauseButton() : getPlayButton());
        }
        setButton(views, context, "widget_play_btn", ACTION_TOGGLE_PAUSE, 1);
        setButton(views, context, "widget_next_btn", ACTION_NEXT, 2);
        setButton(views, context, "widget_pre_btn", ACTION_PREV, 3);
        setButton(views, context, "widget_mode", ACTION_CHANGE_MODE, 4);
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // One RemoteViews goes to all widget ids of getAppComponentName; a RuntimeException
            // from the manager leaves the widgets as they were.
            manager.updateAppWidget(manager.getAppWidgetIds(getAppComponentName()), views);
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics xlyrics, boolean isSave) {
        // Only the plain lyrics are kept, whatever the status, and null lyrics leave no line.
        currentLyrics = lyrics;
        findLyricLine();
        refresh();
    }

    /** The line of the current lyrics at the play position, or none. */
    private void findLyricLine() {
        // The line is cleared first, so with no lyrics, no lyric display or no matching line the
        // widget shows none. The index check guards against a line index past the end of the
        // sentence list.
        lyricLine = null;
        if (currentLyrics != null && hasLyrics()) {
            LyricsDefine.LyricsPlayInfo info = new LyricsDefine.LyricsPlayInfo();
            List<String> lines = currentLyrics.getAllSentences();
            if (currentLyrics.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), info) && info.lineIndex < lines.size()) {
                lyricLine = lines.get(info.lineIndex);
            }
        }
    }

    @Override
    public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap bmp, boolean isLyricPage) {
    }

    @Override
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bmp) {
        // refresh reads the picture from the lyrics manager, not from bmp.
        refresh();
    }

    @Override
    public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List list) {
    }
}
