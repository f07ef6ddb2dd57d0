/*
 * Runs the now-playing screen. It fills the title, artist, buttons, play mode, background art and
 * the overflow menu from the play control's current song, and a countdown timer started in resume
 * redraws elapsed time and the seek bar every 500 ms. Lyrics events are observed from init to
 * release, but play-control and list events only from resume to pause. An artist lookup reports
 * through the HttpListener callbacks: success opens an artist page and failure falls back to a
 * search. In full-lyric mode the background is a blurred copy built on a worker thread.
 */
package cn.zenrevik.ui.nowplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.core.listener.music.ListObserverAdapter;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.MenuPopup;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsListItem;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.ViewController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.OnEditDialogCompleteListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen controller that reacts to lyrics, HTTP and timer callbacks. NewApi lint warnings are
 * suppressed for the whole class.
 */
@SuppressLint({"NewApi"})
public class NowPlayController extends ViewController
  implements LyricObserver, HttpListener, TimerListener
{
  // Menu command ids. reSetMenu passes the same values as literal longs to MenuItem, for example
  // 6L for favorite, 13L for play next, and 9L or 10L for song info.
  private static final int CMD_ADDTO = 1;
  private static final int CMD_CAILING = 11;
  private static final int CMD_INTERCUT = 13;
  private static final int CMD_LISTENQUALITY = 12;
  private static final int CMD_PLAYMV = 2;
  private static final int CMD_SHARE = 0;
  private static final int CMD_SIMILAR = 3;
  private static final int CMD_SONGINFO = 10;
  private static final int CMD_TOALBUM = 5;
  private static final int CMD_TODOWNLOAD = 7;
  private static final int CMD_TOFAVORITE = 6;
  private static final int CMD_TOINFO = 9;
  private static final int CMD_TOKG = 8;
  private static final int CMD_TOSINGER = 4;
  // Status-image names for KwImageView.setStatusImage. Most methods below pass the same names as
  // literals.
  static final String IMAGE_CLOSE_LYRICBK = "floatview_closelyricbk";
  static final String IMAGE_FULLLYRIC = "nowplay_show_lyric";
  static final String IMAGE_LIKE = "floatview_like";
  static final String IMAGE_MODE_CIRCLE = "modecircle";
  static final String IMAGE_MODE_ORDER = "modeorder";
  static final String IMAGE_MODE_RANDOM = "moderandom";
  static final String IMAGE_MODE_SINGLE = "modesingle";
  static final String IMAGE_MUTE = "nowplaymute";
  static final String IMAGE_MUTED = "nowplaymuted";
  static final String IMAGE_NOLIKE = "floatview_nolike";
  static final String IMAGE_PAUSE = "nowplaypause";
  static final String IMAGE_PLAY = "nowplayplay";
  static final String IMAGE_SHOW_LYRICBK = "floatview_showlyricbk";
  // Text fallbacks: "unknown singer", the idle title that refreshView shows when nothing plays,
  // and "00:00" for both time labels.
  static final String NAMEIP = "未知歌手";
  static final String Tag = "NowPlayController";
  static final String TIMETIP = "00:00";
  static final String TITLETIP = "听音乐 用悦音";
  // Static, so every instance shares it. The static initializer sets it to 0.
  static long preActionTime;
  // Cached blurred background. In full-lyric mode setBkImage shows it instead of the raw bitmap
  // while isRebuildBitmap is false and the bitmap is not recycled.
  Bitmap blurBmp;
  // Starts true, but initView reloads it from the "lyric_fullscreen" setting, which defaults to
  // false.
  boolean bFullLyric = true;
  // Whether artist background art is wanted. initView reloads it from "artist_big_picture_enable",
  // and pause/resume use it to close or show the lyrics manager's background picture.
  boolean bShowLyricBk = true;
  // While true, refreshProgressBar and refreshView leave the time labels and seek bar alone, so a
  // tick cannot move the thumb out from under the user.
  boolean bdragingseekbar = false;
  // Cleared by buildBlurBk. setBkImage only starts a new blur build while it is true, so it never
  // queues a second build while one is still pending.
  boolean isComplete = true;
  // Set when a fresh background arrives. It makes setBkImage skip the cached blurBmp and build a
  // new blur.
  boolean isRebuildBitmap;
  boolean isSettingSkin = false;
  // True means no artist lookup is pending. Both HTTP callbacks return at once while it is true,
  // which drops late replies.
  boolean ismGetArtistSessionReturn = true;
  DialogInterface.OnClickListener loginlistener = new NowPlayController$5(this);
  Activity mActivity;
  Fragment mFrag;
  MenuPopup menu;
  Bitmap mCurrentBgBitmap;
  CountdownTimer timer;
  ImageView showImageView;
  Bitmap tempBitmap;
  // Tick period in milliseconds, passed to timer.start in resume.
  int timerInterval = 500;
  private int mSingerTextSize;
  private int mSongTextSize;
  // Overflow menu entries built by reSetMenu. The list stays null until reSetMenu runs with views
  // and a song, and showMenu does nothing while it is null.
  private ArrayList mMenuItemList = null;
  UIUtils.OnEditDialogCompleteListener editMusicListener = new SongInfoEditCompleteListener(this);

  static
  {
    preActionTime = 0L;
  }

  // frag.getActivity() is read only once, here, so the fragment must already have an activity.
  // init uses mActivity for resources and layout inflation.
  NowPlayController(Fragment frag)
  {
    super(frag);
    mFrag = frag;
    mActivity = frag.getActivity();
  }

  // isComplete is cleared before the task is queued, so setBkImage cannot start a second build
  // before this one runs. The work runs on TaskExecutor's NORMAL thread type.
  private void buildBlurBk(Bitmap bmp)
  {
    isComplete = false;
    TaskExecutor.execute(ThreadType.NORMAL, new NowPlayController$3(this, bmp));
  }

  // Marks the lookup as finished before cancelling, so any callback still in flight is ignored.
  // resume and setPlayStatus call this so that a lookup for an earlier song cannot navigate away
  // later.
  final void cancelHttpSession()
  {
    this.ismGetArtistSessionReturn = true;
    if (this.mGetArtistSession != null)
    {
      this.mGetArtistSession.cancel();
      this.mGetArtistSession = null;
    }
  }

  // Logs the click, then hands the current song to MineUtility.favoriteMusic with a callback that
  // keeps the tapped view.
  final void favoriteMusic(View view)
  {
    EventStatistics.logFavoriteClick(MainActivity.getInstance());
    MineUtility.favoriteMusic(UserManager.getPlayControl().getNowPlayingMusic(), new NowPlayController$10(this, view), true);
  }

  // Does nothing when no song is playing and shows a toast when offline. The rid becomes a string
  // by concatenation, e.g. 123 gives "123". The "key_similar_second_dot" flag is written false
  // only once, because the check skips later rewrites.
  final void getSimilarMusic()
  {
    Music music = UserManager.getPlayControl().getNowPlayingMusic();
    if (music != null)
    {
      if (NetworkStateUtil.isAvailable())
      {
        EventStatistics.logSimilarClick(this.mActivity, true);
        JumperUtils.JumpToSimilarSong("" + music.rid, music.name);
        if (ConfigManager.getBoolean("", "key_similar_second_dot", true))
          ConfigManager.setBoolean("", "key_similar_second_dot", false, false);
      }
      else
      {
        ToastUtils2.show("无网不能操作哦~");
      }
    }
  }

  // Builds an ArtistInfo from the lookup map and opens a fresh artist page.
  private void goToArtistFragment(Map map)
  {
    int songCount = 0;
    int albumCount = 0;
    int mvCount;
    try
    {
      String songNum = (String)map.get("artistSongNum");
      String albumNum = (String)map.get("artistAlbumNum");
      String mvNum = (String)map.get("artistMvNum");
      // Parsing goes in order, and a missing key or non-numeric text throws into the catch. Counts
      // parsed before the failure keep their values: with songs "12" and albums "x", songCount is
      // 12, albumCount stays 0 and mvCount is set to 0.
      songCount = Integer.parseInt(songNum);
      albumCount = Integer.parseInt(albumNum);
      mvCount = Integer.parseInt(mvNum);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      mvCount = 0;
    }
    ArtistInfo artistInfo = new ArtistInfo();
    artistInfo.setName((String)map.get("artistName"));
    artistInfo.setImageUrl((String)map.get("artistPic"));
    artistInfo.setId((String)map.get("artistID"));
    artistInfo.setSongCount(songCount);
    artistInfo.setAlbumCount(albumCount);
    artistInfo.setMvCount(mvCount);
    // When the now-playing page is on top, the app first goes back to the tab page so the artist
    // page opens over the tabs.
    Fragment topFragment = FragmentControl.getInstance().getTopFragment();
    if ("NowPlayFragment".equals(topFragment == null ? "" : topFragment.getTag()))
      FragmentControl.getInstance().naviFragment("TabFragment");
    FragmentControl fragmentControl = FragmentControl.getInstance();
    Fragment artistFragment = fragmentControl.getFragment("LibraryArtistTabFragment");
    // An attached artist page is closed before the new one is shown under the same tag, so only
    // one exists at a time.
    if ((artistFragment != null) && (!artistFragment.isDetached()))
      fragmentControl.closeFragmentUp("LibraryArtistTabFragment");
    LibraryArtistTabFragment newFragment = LibraryArtistTabFragment.newInstance("正在播放页", false, artistInfo);
    FragmentControl.getInstance().showSubFrag(newFragment, "LibraryArtistTabFragment");
  }

  // Fallback for a failed artist lookup. It needs a non-empty artist name and searches for that
  // name, leaving the now-playing page first if it is on top.
  final void goToSearchFragment()
  {
    Music music = UserManager.getPlayControl().getNowPlayingMusic();
    if ((music != null) && (!TextUtils.isEmpty(music.artist)))
    {
      Fragment topFragment = FragmentControl.getInstance().getTopFragment();
      if ("NowPlayFragment".equals(topFragment == null ? "" : topFragment.getTag()))
        FragmentControl.getInstance().naviFragment("TabFragment");
      JumperUtils.JumpToSearchResult(music.artist);
    }
  }

  // Rebuilds the menu in a fixed order: play next, add to, like, download, share, quality, artist,
  // MV, similar, sing, song info, which is 11 entries in either branch. updateMenuFavorite depends
  // on like staying at index 2.
  private void reSetMenu(boolean mvEnabled, boolean artistEnabled)
  {
    if (this.viewHolder == null)
      return;
    Music music = UserManager.getPlayControl().getNowPlayingMusic();
    if (music == null)
    {
      this.viewHolder.btnPerson.setEnabled(false);
      this.viewHolder.btnSimilar.setEnabled(false);
      return;
    }
    this.viewHolder.btnPerson.setEnabled(artistEnabled);
    // btnSimilar is only changed for songs without a positive rid, where it takes artistEnabled.
    // Through setMvStatus that is false, so the button is disabled. Songs with a positive rid
    // leave the button as it was.
    if (music.rid <= 0L)
      this.viewHolder.btnSimilar.setEnabled(artistEnabled);
    if (this.mMenuItemList == null)
      this.mMenuItemList = new ArrayList();
    this.mMenuItemList.clear();
    MusicList nowPlayingList = UserManager.getPlayControl().getNowPlayingList();
    // Play next is enabled only for unrestricted songs that are not playing from the list named
    // "电台".
    if ((!music.restricted) && ((nowPlayingList == null) || (!"电台".equals(nowPlayingList.getName()))))
      this.mMenuItemList.add(new MenuItem("play_intercut_big", "下一首播放", 13L));
    else
      this.mMenuItemList.add(new MenuItem("play_intercut_big", "下一首播放", 13L, false));
    // Restricted songs still get all four entries, so the positions stay the same, but each entry
    // is built disabled.
    if (music.restricted)
    {
      this.mMenuItemList.add(new MenuItem("nowplay_menu_addto", "添加到", 1L, false));
      this.mMenuItemList.add(new MenuItem("play_like_big", "喜欢", 6L, false));
      this.mMenuItemList.add(new MenuItem("play_download_white_big", "下载", 7L, false));
      this.mMenuItemList.add(new MenuItem("nowplay_menu_share", "分享", 0L, false));
    }
    else
    {
      this.mMenuItemList.add(new MenuItem("nowplay_menu_addto", "添加到", 1L));
      MusicList favoriteList = UserManager.getListManager().getList("我喜欢听");
      // The like icon shows whether the song is in the "我喜欢听" list.
      if ((favoriteList != null) && (favoriteList.indexOfEx(music) != -1))
        this.mMenuItemList.add(new MenuItem("play_like_big_after", "喜欢", 6L));
      else
        this.mMenuItemList.add(new MenuItem("play_like_big", "喜欢", 6L));
      // If the download manager reports a quality, the already-downloaded icon is used. Otherwise
      // download is enabled only for songs that are not local files.
      if (UserManager.getDownloadManager().getDownloadingQuality(music) != null)
        this.mMenuItemList.add(new MenuItem("play_download_big_already", "下载", 7L));
      else
        this.mMenuItemList.add(new MenuItem("play_download_white_big", "下载", 7L, !music.isLocalFile()));
      this.mMenuItemList.add(new MenuItem("nowplay_menu_share", "分享", 0L));
    }
    this.mMenuItemList.add(new MenuItem("play_listen_quality", "选择音质", 12L));
    this.mMenuItemList.add(new MenuItem("nowplay_menu_artist", "查看歌手", 4L, artistEnabled));
    this.mMenuItemList.add(new MenuItem("play_mv_big", "MV", 2L, mvEnabled));
    // Similar songs need a positive rid, matching the rid sent by getSimilarMusic.
    this.mMenuItemList.add(new MenuItem("nowplay_menu_similar", "相似推荐", 3L, music.rid > 0L));
    if (music.karaokeId > 0)
      this.mMenuItemList.add(new MenuItem("play_mic", "唱这首歌", 8L, true));
    else
      this.mMenuItemList.add(new MenuItem("play_mic", "唱这首歌", 8L, false));
    // Local files get id 10 (CMD_SONGINFO) and online songs get id 9 (CMD_TOINFO), under the same
    // label.
    if (music.isLocalFile())
      this.mMenuItemList.add(new MenuItem("play_song_info", "歌曲信息", 10L, true));
    else
      this.mMenuItemList.add(new MenuItem("play_song_info", "歌曲信息", 9L, true));
  }

  // Timer-driven update of the time labels and seek bar. For 125300 ms of 240000 ms it shows
  // "02:05" and "04:00" and sets progress to 522 (per mille, truncated). Minutes do not wrap, so
  // 3725000 ms shows "62:05".
  private void refreshProgressBar()
  {
    if ((!this.bRunning) || (this.viewHolder == null))
      return;
    IPlayControl playControl = UserManager.getPlayControl();
    if (!this.bdragingseekbar)
    {
      int currentPos = playControl.getCurrentPos();
      int duration = playControl.getDuration();
      int currentSeconds = currentPos / 1000 % 60;
      int currentMinutes = currentPos / 60000;
      int durationSeconds = duration / 1000 % 60;
      int durationMinutes = duration / 60000;
      this.viewHolder.starttimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", new Object[] { Integer.valueOf(currentMinutes), Integer.valueOf(currentSeconds) }));
      this.viewHolder.endtimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", new Object[] { Integer.valueOf(durationMinutes), Integer.valueOf(durationSeconds) }));
      // A zero duration would turn the double division into NaN or Infinity, and the int cast
      // would give a meaningless value, so both bars are reset instead.
      if (duration != 0)
      {
        this.viewHolder.seekbar.setProgress((int)(currentPos * 1.0D / duration * 1000.0D));
        int bufferingPos = playControl.getBufferingPos();
        this.viewHolder.seekbar.setSecondaryProgress((int)(bufferingPos * 1.0D / duration * 1000.0D));
      }
      else
      {
        this.viewHolder.seekbar.setProgress(0);
        this.viewHolder.seekbar.setSecondaryProgress(0);
      }
    }
  }

  // Like refreshProgressBar, but with no song it also resets to the idle state: placeholder title,
  // zeroed times and bar, hidden artist, and disabled more, like and download buttons with their
  // default icons.
  final void refreshView()
  {
    if ((!this.bRunning) || (this.viewHolder == null))
      return;
    IPlayControl playControl = UserManager.getPlayControl();
    if (playControl.getNowPlayingMusic() == null)
    {
      this.viewHolder.titleview.setText("听音乐 用悦音");
      this.viewHolder.starttimeview.setText("00:00");
      this.viewHolder.endtimeview.setText("00:00");
      this.viewHolder.nameView.setText("");
      this.viewHolder.nameView.setVisibility(View.GONE);
      this.viewHolder.seekbar.setProgress(0);
      this.viewHolder.seekbar.setSecondaryProgress(0);
      this.viewHolder.moreview.setEnabled(false);
      this.viewHolder.btnLike.setEnabled(false);
      this.viewHolder.btnDownload.setStatusImage("nowplaydown", MainActivity.getInstance());
      this.viewHolder.btnLike.setStatusImage("floatview_like", MainActivity.getInstance());
      this.viewHolder.btnDownload.setEnabled(false);
    }
    else
    {
      // The buffering percent is updated only while resume has made buftext visible.
      if (this.viewHolder.buftext.getVisibility() == View.VISIBLE)
      {
        int preparePercent = playControl.getPreparePercent();
        this.viewHolder.buftext.setText("正在缓冲" + preparePercent + "%");
      }
      if (!this.bdragingseekbar)
      {
        int currentPos = playControl.getCurrentPos();
        int duration = playControl.getDuration();
        int currentSeconds = currentPos / 1000 % 60;
        int currentMinutes = currentPos / 60000;
        int durationSeconds = duration / 1000 % 60;
        int durationMinutes = duration / 60000;
        this.viewHolder.starttimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", new Object[] { Integer.valueOf(currentMinutes), Integer.valueOf(currentSeconds) }));
        this.viewHolder.endtimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", new Object[] { Integer.valueOf(durationMinutes), Integer.valueOf(durationSeconds) }));
        if (duration != 0)
        {
          this.viewHolder.seekbar.setProgress((int)(currentPos * 1.0D / duration * 1000.0D));
          int bufferingPos = playControl.getBufferingPos();
          this.viewHolder.seekbar.setSecondaryProgress((int)(bufferingPos * 1.0D / duration * 1000.0D));
        }
        else
        {
          this.viewHolder.seekbar.setProgress(0);
          this.viewHolder.seekbar.setSecondaryProgress(0);
        }
      }
    }
  }

  // When online, the lookup starts through WifiLimitHelper's dialog with
  // ArtistInfoConnectListener. When offline, a toast is shown.
  final void searchArtistInfo()
  {
    if (NetworkStateUtil.isAvailable())
    {
      WifiLimitHelper.showLimitDialog(new ArtistInfoConnectListener(this));
      return;
    }
    ToastUtils2.show("没有联网，暂时不能用哦");
  }

  // The play-mode button is disabled for the radio lists named "电台" and "免流量电台". viewHolder is not
  // null-checked here, so this must run after createView, as resume does.
  final void setPlayModeEnable()
  {
    MusicList nowPlayingList = UserManager.getPlayControl().getNowPlayingList();
    if ((nowPlayingList != null) && ((nowPlayingList.getName().equals("电台")) || (nowPlayingList.getName().equals("免流量电台"))))
      this.viewHolder.btnMode.setEnabled(false);
    else
      this.viewHolder.btnMode.setEnabled(true);
  }

  // Maps mode 0 to single, 1 to order, 2 to circle and 3 to random. Any other value leaves the
  // icon unchanged.
  final void setPlayModeStatus(int playMode)
  {
    if ((!isRunning()) || (this.viewHolder == null))
      return;
    switch (playMode)
    {
    case 0:
      this.viewHolder.btnMode.setStatusImage("modesingle", MainActivity.getInstance());
      break;
    case 1:
      this.viewHolder.btnMode.setStatusImage("modeorder", MainActivity.getInstance());
      break;
    case 2:
      this.viewHolder.btnMode.setStatusImage("modecircle", MainActivity.getInstance());
      break;
    case 3:
      this.viewHolder.btnMode.setStatusImage("moderandom", MainActivity.getInstance());
      break;
    default:
      break;
    }
  }

  // A new popup is built on every call from the current item list and anchored to the given view,
  // so it always reflects the latest reSetMenu.
  final void showMenu(View view)
  {
    if (this.mMenuItemList == null)
      return;
    this.menu = null;
    this.menu = new MenuPopup(this.mFrag, this.mMenuItemList, new NowPlayMenuItemClickListener(this));
    this.menu.show(view, true);
  }

  // The offline hint appears only when asked for and the current list has type
  // LIST_OFFLINE_MUSIC_ALL. Every other case hides it.
  final void showOfflineTextInfo(boolean show)
  {
    if (this.viewHolder == null)
      return;
    if (!show)
    {
      this.viewHolder.offlineInfotext.setVisibility(View.GONE);
    }
    else
    {
      MusicList nowPlayingList = UserManager.getPlayControl().getNowPlayingList();
      if ((nowPlayingList != null) && (nowPlayingList.getType() == ListType.LIST_OFFLINE_MUSIC_ALL))
        this.viewHolder.offlineInfotext.setVisibility(View.VISIBLE);
      else
        this.viewHolder.offlineInfotext.setVisibility(View.GONE);
    }
  }

  // Re-enables the like button that initView disabled. A song already in the favorites list gets
  // "floatview_nolike", otherwise "floatview_like". If there is no favorites list, the button is
  // left untouched.
  final void updateFavoriteImageView(Music music)
  {
    if (this.viewHolder == null)
      return;
    MusicList favoriteList = UserManager.getListManager().getList("我喜欢听");
    if ((this.viewHolder.btnLike == null) || (favoriteList == null))
      return;
    this.viewHolder.btnLike.setEnabled(true);
    if ((favoriteList != null) && (favoriteList.indexOfEx(music) != -1))
      this.viewHolder.btnLike.setStatusImage("floatview_nolike", MainActivity.getInstance());
    else
      this.viewHolder.btnLike.setStatusImage("floatview_like", MainActivity.getInstance());
  }

  // Swaps only the like entry in place so the other menu positions do not shift. Removing index 2
  // needs a list of at least three entries.
  final void updateMenuFavorite()
  {
    if (this.mMenuItemList == null)
      return;
    // the favorite entry sits at index 2 of the menu built by reSetMenu
    this.mMenuItemList.remove(2);
    Music music = UserManager.getPlayControl().getNowPlayingMusic();
    MusicList favoriteList = UserManager.getListManager().getList("我喜欢听");
    if ((music != null) && (favoriteList != null) && (favoriteList.indexOfEx(music) != -1))
      this.mMenuItemList.add(2, new MenuItem("play_like_big_after", "喜欢", 6L));
    else
      this.mMenuItemList.add(2, new MenuItem("play_like_big", "喜欢", 6L));
  }

  // Ignored when no lookup is pending. If the current client fails, the screen falls back to an
  // artist search. A failure from any other client only clears the pending flag.
  @Override
  public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response)
  {
    if (this.ismGetArtistSessionReturn)
      return;
    if (client == this.mGetArtistSession)
    {
      goToSearchFragment();
      this.mGetArtistSession = null;
      this.ismGetArtistSessionReturn = true;
    }
    else
    {
      this.ismGetArtistSessionReturn = true;
    }
  }

  // Decodes the body as GBK and parses it with JsonUtils.parseMap. An empty body, a missing body or a
  // decode failure gives a null map and falls back to search. Either outcome ends the lookup;
  // callbacks from other clients change nothing.
  @Override
  public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response)
  {
    if (this.ismGetArtistSessionReturn)
      return;
    Map map;
    if ((response != null) && (response.data != null))
    {
      String text = null;
      try
      {
        // The reply body is decoded as GBK and also logged to the debug file.
        text = new String(response.data, "GBK");
        AppLogger.logDebugToFile("dbg", text);
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      if (!TextUtils.isEmpty(text))
        map = JsonUtils.parseMap(text);
      else
        map = null;
    }
    else
    {
      map = null;
    }
    // Only the current lookup client leads to navigation.
    if (client == this.mGetArtistSession)
    {
      if ((map != null) && (map.size() > 0))
      {
        goToArtistFragment(map);
        this.mGetArtistSession = null;
        this.ismGetArtistSessionReturn = true;
      }
      else
      {
        goToSearchFragment();
        this.mGetArtistSession = null;
        this.ismGetArtistSessionReturn = true;
      }
    }
  }

  @Override
  public void IHttpNotifyProgress(HttpClient2 client, int total, int current, byte[] data, int length)
  {
  }

  @Override
  public void IHttpNotifyStart(HttpClient2 client, int contentLength, HttpResponse2 response)
  {
  }

  @Override
  public void ILyricObserver_AutoDownloadFinished(Music music)
  {
  }

  @Override
  public void ILyricObserver_AutoDownloadNotify(int current, int total)
  {
  }

  // Handles background-art results. A manual success while art is hidden turns art back on, saves
  // the setting and updates the float menu image.
  @Override
  public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap bitmap, boolean manual)
  {
    if ((status == LyricsDefine.DownloadStatus.SUCCESS) && (manual) && (!this.bShowLyricBk))
    {
      if (this.mFloatMenu != null)
        this.mFloatMenu.setPicStatusImage("floatview_closelyricbk");
      ConfigManager.setBoolean("", "artist_big_picture_enable", true, false);
      this.bShowLyricBk = true;
    }
    // Non-success results go to the toast branch when manual or when the status is not BEGIN or
    // NONE, and so does any status while art is hidden. Automatic BEGIN or NONE with art shown
    // falls through and resets to the skin background.
    if (((status != LyricsDefine.DownloadStatus.SUCCESS) && ((status != LyricsDefine.DownloadStatus.BEGIN) && (status != LyricsDefine.DownloadStatus.NONE) || (manual))) || (!this.bShowLyricBk))
    {
      // Only manual requests toast: FAILED shows a network error, NONE shows "暂无写真". Automatic
      // failures stay silent.
      if ((status == LyricsDefine.DownloadStatus.FAILED) && (manual))
        ToastUtils2.show("网络异常，请稍后再试");
      else if ((status == LyricsDefine.DownloadStatus.NONE) && (manual))
        ToastUtils2.show("暂无写真");
    }
    else
    {
      if ((isRunning()) && (status == LyricsDefine.DownloadStatus.SUCCESS))
      {
        // A new bitmap makes the blur rebuild. A success while the screen is not running drops the
        // bitmap and shows the skin background.
        this.isRebuildBitmap = true;
        setBkImage(this.bShowLyricBk, bitmap);
      }
      else
      {
        setBkImage(this.bShowLyricBk, null);
      }
      AppLogger.logDebugToFile("NowPlayController", "down backgroundpic status:" + status.toString());
    }
  }

  @Override
  public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bitmap)
  {
  }

  // A manual lyric match that fails shows a toast. Any success enables lyric adjustment in the
  // float menu, if it exists.
  @Override
  public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics extLyrics, boolean manual)
  {
    if ((manual) && (status == LyricsDefine.DownloadStatus.FAILED))
      ToastUtils2.show("歌词关联失败");
    if ((status == LyricsDefine.DownloadStatus.SUCCESS) && (this.mFloatMenu != null))
      this.mFloatMenu.setAdjustEnabled(true);
  }

  // A single result is applied directly through resetLyrics, and any other size, including an
  // empty list, opens the chooser dialog. A success with a null list matches no branch and does
  // nothing.
  @Override
  public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List list)
  {
    if ((status == LyricsDefine.DownloadStatus.SUCCESS) && (list != null))
    {
      if (list.size() == 1)
        UserManager.getLyricsManager().resetLyrics((LyricsDefine.LyricsListItem)list.get(0));
      else
        SearchLyricDialog.getInstance().showLyricList(list);
    }
    else if (status == LyricsDefine.DownloadStatus.FAILED)
    {
      ToastUtils2.show("网络异常，请稍后再试");
    }
    else if (status == LyricsDefine.DownloadStatus.NONE)
    {
      ToastUtils2.show("没有找到对应的歌词");
    }
  }

  // Created lazily by showFloatView and then reused.
  NowPlayFloatMenu mFloatMenu;
  HttpClient2 mGetArtistSession = null;
  // Attached in resume and detached in pause, like playControlObserver.
  ListObserverAdapter listOb = new NowPlayController$2(this);
  PopupWindow mPopupwindow;
  private PlayControlObserverAdapter playControlObserver = new NowPlayControlObserver(this);
  // Null until createView and again after release. Most UI methods return early while it is null.
  NowPlayViewHolder viewHolder = null;

  // Returns a new listener on each call. createView and showFloatView each get their own.
  View.OnClickListener createClickListener()
  {
    return new NowPlayController$4(this);
  }

  public SeekBar.OnSeekBarChangeListener createSeekBarOnClickListener()
  {
    return new NowPlayController$6(this);
  }

  // All buttons share one listener. moreview starts disabled until setPlayStatus enables it for a
  // real song.
  @Override
  public void createView(View view)
  {
    super.createView(view);
    View.OnClickListener clickListener = createClickListener();
    this.viewHolder = new NowPlayViewHolder();
    this.viewHolder.initViews(view);
    this.viewHolder.btnPlay.setOnClickListener(clickListener);
    this.viewHolder.btnNext.setOnClickListener(clickListener);
    this.viewHolder.btnCurList.setOnClickListener(clickListener);
    this.viewHolder.btnPre.setOnClickListener(clickListener);
    this.viewHolder.btnReturn.setOnClickListener(clickListener);
    this.viewHolder.btnDownload.setOnClickListener(clickListener);
    this.viewHolder.titleview.setOnClickListener(clickListener);
    this.viewHolder.nameView.setOnClickListener(clickListener);
    this.viewHolder.btnMode.setOnClickListener(clickListener);
    this.viewHolder.moreview.setOnClickListener(clickListener);
    this.viewHolder.moreview.setEnabled(false);
    this.viewHolder.btnPerson.setOnClickListener(clickListener);
    this.viewHolder.btnSimilar.setOnClickListener(clickListener);
    this.viewHolder.btnShare.setOnClickListener(clickListener);
    this.viewHolder.btnLyric.setOnClickListener(clickListener);
    this.viewHolder.btnLike.setOnClickListener(clickListener);
    this.viewHolder.leadview.setOnClickListener(clickListener);
    SeekBar.OnSeekBarChangeListener seekBarListener = createSeekBarOnClickListener();
    this.viewHolder.seekbar.setOnSeekBarChangeListener(seekBarListener);
  }

  public boolean getFullLyric()
  {
    return this.bFullLyric;
  }

  // The lookup flag is reset before super.init. Text sizes are read here for the spans in
  // setPlayStatus. The timer is created but not started. The popup is full width (-1) and one top
  // panel tall. The lyrics observer stays attached until release.
  @Override
  public void init()
  {
    this.ismGetArtistSessionReturn = true;
    super.init();
    Resources resources = this.mActivity.getResources();
    this.mSongTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_title_big_textsize);
    this.mSingerTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_title_small_textsize);
    this.timer = new CountdownTimer(this);
    View popupView = LayoutInflater.from(this.mActivity).inflate(R.layout.similar_enterby_like, null);
    int height = MainActivity.getInstance().getResources().getDimensionPixelSize(R.dimen.nav_toppanel_height);
    this.mPopupwindow = new PopupWindow(popupView, -1, height);
    popupView.setOnClickListener(new NowPlayController$1(this));
    ObserverManager.getInstance().attach(ObserverType.OBSERVER_LYRICS, this);
  }

  // Requires createView to have run, because viewHolder is used without a check. The like button
  // is disabled here until setPlayStatus re-enables it through updateFavoriteImageView.
  void initView()
  {
    if (this.rootView == null)
      return;
    Music music = UserManager.getPlayControl().getNowPlayingMusic();
    if ((music == null) || (music.isLocalFile()))
      this.viewHolder.btnDownload.setEnabled(false);
    setPlayModeStatus(UserManager.getPlayControl().getPlayMode());
    // The art setting must be loaded before setBkImage. setFullScreenLyric then writes the lyric
    // setting back and redraws the background for the loaded mode.
    this.bShowLyricBk = ConfigManager.getBoolean("", "artist_big_picture_enable", BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_PICTURE));
    setBkImage(this.bShowLyricBk, null);
    this.bFullLyric = ConfigManager.getBoolean("nowplay", "lyric_fullscreen", false);
    setFullScreenLyric(this.bFullLyric);
    this.viewHolder.btnLike.setEnabled(false);
    MusicList favoriteList = UserManager.getListManager().getList("我喜欢听");
    if ((music != null) && (favoriteList != null) && (favoriteList.indexOfEx(music) != -1))
      this.viewHolder.btnLike.setStatusImage("floatview_nolike", MainActivity.getInstance());
    else
      this.viewHolder.btnLike.setStatusImage("floatview_like", MainActivity.getInstance());
    if (music != null)
      setMvStatus(music);
  }

  // Runs every timerInterval ms while resumed.
  @Override
  public void onTimer(CountdownTimer countdownTimer)
  {
    refreshProgressBar();
  }

  // Mirrors resume: stops ticks, detaches the per-visibility observers and closes the background
  // picture if it was shown.
  @Override
  public void pause()
  {
    super.pause();
    this.timer.stop();
    ObserverManager.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    ObserverManager.getInstance().detach(ObserverType.OBSERVER_LIST, this.listOb);
    UserManager.getLyricsManager().resetSearchBackPicCount();
    if (this.bShowLyricBk)
      UserManager.getLyricsManager().closeBackgroundPic();
  }

  // After this, timer is null, so resume must not run again until init creates a new one. Clearing
  // viewHolder makes later callbacks that check it do nothing.
  @Override
  public void release()
  {
    super.release();
    if (this.timer != null)
      this.timer.stop();
    this.timer = null;
    ObserverManager.getInstance().detach(ObserverType.OBSERVER_LYRICS, this);
    this.viewHolder = null;
  }

  // The order matters. Stale lookups are dropped first. reSetMenu(false, false) builds a menu with
  // artist and MV off, and initView's setMvStatus then rebuilds it with the song's real flags.
  // buftext visibility is set before refreshView reads it, and observers are attached only once
  // the UI is current.
  @Override
  public void resume()
  {
    super.resume();
    cancelHttpSession();
    reSetMenu(false, false);
    initView();
    this.timer.start(this.timerInterval);
    setPlayStatus(UserManager.getPlayControl().getNowPlayingMusic());
    setPlayModeStatus(UserManager.getPlayControl().getPlayMode());
    setPlayModeEnable();
    if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING)
    {
      // While buffering, the buffer text replaces the offline hint.
      this.viewHolder.buftext.setVisibility(View.VISIBLE);
      showOfflineTextInfo(false);
    }
    else
    {
      this.viewHolder.buftext.setVisibility(View.INVISIBLE);
      showOfflineTextInfo(true);
    }
    refreshView();
    ObserverManager.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    ObserverManager.getInstance().attach(ObserverType.OBSERVER_LIST, this.listOb);
    if (this.bShowLyricBk)
      UserManager.getLyricsManager().showBackgroundPic();
  }

  // The bitmap is stored even when it is not shown, so setFullScreenLyric can redraw it later. Art
  // needs the setting on, showBk true, and a bitmap that exists and is not recycled. Otherwise the
  // skin background is used. setPlayStatus passes null, which shows the skin background until new
  // art arrives.
  public void setBkImage(boolean showBk, Bitmap bitmap)
  {
    if (this.rootView == null)
      return;
    boolean pictureEnabled = ConfigManager.getBoolean("", "artist_big_picture_enable", BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_PICTURE));
    this.mCurrentBgBitmap = bitmap;
    this.showImageView = ((ImageView)this.rootView.findViewById(R.id.Nowplay_BKImge));
    View shadeView = this.rootView.findViewById(R.id.view_shade);
    // The shade layer appears only in full-lyric mode.
    if (this.bFullLyric)
      shadeView.setVisibility(View.VISIBLE);
    else
      shadeView.setVisibility(View.GONE);
    if ((pictureEnabled) && (showBk) && (bitmap != null) && (!bitmap.isRecycled()))
    {
      this.showImageView.setImageBitmap(bitmap);
      // The raw bitmap is set first. In full-lyric mode it is replaced by the cached blur, or a
      // build starts. If a build is already running and there is no usable cache, the raw image
      // stays.
      if (this.bFullLyric)
      {
        if ((!this.isRebuildBitmap) && (this.blurBmp != null) && (!this.blurBmp.isRecycled()))
          this.showImageView.setImageBitmap(this.blurBmp);
        else if (this.isComplete)
          buildBlurBk(bitmap);
      }
    }
    else
    {
      this.showImageView.setImageBitmap(UserManager.getSkinManager().getCurBkImage());
    }
  }

  // The setting is saved before the lyric view is checked, so if the view is missing the config
  // changes but bFullLyric does not. After switching, the stored background is redrawn with showBk
  // true.
  public void setFullScreenLyric(boolean fullLyric)
  {
    if (this.rootView == null)
      return;
    KwImageView lyricButton = (KwImageView)this.rootView.findViewById(R.id.nowplay_lyric_pic);
    if (lyricButton == null)
      return;
    lyricButton.setStatusImage("nowplay_show_lyric", MainActivity.getInstance());
    ConfigManager.setBoolean("nowplay", "lyric_fullscreen", fullLyric, false);
    DrawLyricView lyricView = (DrawLyricView)this.rootView.findViewById(R.id.Nowplay_LyricView);
    if (lyricView == null)
      return;
    lyricView.setFullLyric(fullLyric);
    this.bFullLyric = fullLyric;
    setBkImage(true, this.mCurrentBgBitmap);
  }

  // MV comes from hasMv and the artist entries need a positive rid. The menu is rebuilt only while
  // running, and an open popup is dismissed because its items would be stale.
  void setMvStatus(Music music)
  {
    boolean artistEnabled = false;
    boolean mvEnabled = (music != null) && (music.hasMv);
    if ((music != null) && (!TextUtils.isEmpty(music.artist)))
    {
      String artist = music.artist;
    }
    if ((music != null) && (music.rid > 0L))
      artistEnabled = true;
    if (isRunning())
    {
      reSetMenu(mvEnabled, artistEnabled);
      if ((this.menu != null) && (this.menu.isShowing()))
        this.menu.dismiss();
    }
  }

  // The pause image shows only while the status is PLAYING. No song, or any other status, shows
  // the play image.
  void setPlayBtnStatus()
  {
    if (this.viewHolder == null)
      return;
    IPlayControl playControl = UserManager.getPlayControl();
    if (playControl.getNowPlayingMusic() == null)
      this.viewHolder.btnPlay.setStatusImage("nowplayplay", MainActivity.getInstance());
    else if (playControl.getStatus() == PlayProxy.Status.PLAYING)
      this.viewHolder.btnPlay.setStatusImage("nowplaypause", MainActivity.getInstance());
    else
      this.viewHolder.btnPlay.setStatusImage("nowplayplay", MainActivity.getInstance());
  }

  // The pending lookup is cancelled even when music is null, so a song change always drops an old
  // lookup.
  void setPlayStatus(Music music)
  {
    cancelHttpSession();
    if ((music == null) || (this.viewHolder == null))
      return;
    if (this.viewHolder.btnDownload != null)
    {
      if (music.isLocalFile())
        this.viewHolder.btnDownload.setEnabled(false);
      else
        this.viewHolder.btnDownload.setEnabled(true);
    }
    if (UserManager.getDownloadManager().getDownloadingQuality(music) != null)
      this.viewHolder.btnDownload.setStatusImage("nowplaydownalready", MainActivity.getInstance());
    else
      this.viewHolder.btnDownload.setStatusImage("nowplaydown", MainActivity.getInstance());
    this.viewHolder.moreview.setEnabled(true);
    updateFavoriteImageView(music);
    if (this.bShowLyricBk)
      setBkImage(true, null);
    setMvStatus(music);
    // Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. Sizes are absolute pixels (dip false), as read
    // in init.
    Spannable titleSpannable = new SpannableString(music.name);
    titleSpannable.setSpan(new AbsoluteSizeSpan(this.mSongTextSize, false), 0, music.name.length(), 33);
    this.viewHolder.titleview.setText(titleSpannable);
    if (!TextUtils.isEmpty(music.artist))
    {
      Spannable artistSpannable = new SpannableString(music.artist);
      artistSpannable.setSpan(new AbsoluteSizeSpan(this.mSingerTextSize, false), 0, music.artist.length(), 33);
      this.viewHolder.nameView.setText(artistSpannable);
      this.viewHolder.nameView.setVisibility(View.VISIBLE);
    }
    else
    {
      this.viewHolder.nameView.setText("");
      this.viewHolder.nameView.setVisibility(View.GONE);
    }
    setPlayBtnStatus();
  }

  // Does nothing without views or a current song. The skin option needs the art setting and a
  // stored background. Adjustment needs external lyrics. Lyric font follows full-lyric mode.
  public void showFloatView(boolean show)
  {
    boolean adjustEnabled = true;
    if ((this.viewHolder != null) && (UserManager.getPlayControl().getNowPlayingMusic() != null))
    {
      if (this.mFloatMenu == null)
        this.mFloatMenu = new NowPlayFloatMenu(this.mFrag, createClickListener());
      if (show)
      {
        this.mFloatMenu.showMenu(this.viewHolder.moreview);
        boolean pictureEnabled = ConfigManager.getBoolean("", "artist_big_picture_enable", BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_PICTURE));
        this.mFloatMenu.setSkinEnabled((pictureEnabled) && (show) && (this.mCurrentBgBitmap != null));
        ILyrics extLyrics = UserManager.getLyricsManager().getExtLyrics();
        this.mFloatMenu.setAdjustEnabled(extLyrics == null ? false : adjustEnabled);
        this.mFloatMenu.setLyricFontEnabled(this.bFullLyric);
      }
      else
      {
        this.mFloatMenu.hideMenu();
      }
    }
  }
}
