/*
 * Fetches and shows recommendations similar to a given track, as a playlist section and a song
 * section in one list. On view creation it picks which of four views to show (tip, loading, list
 * or no-result view) from the network state and, if the network is usable, starts loadData.
 * loadData downloads JSON on a network thread, and parseJson turns it into an OnlineRootInfo. The
 * result or failure is posted through ObserverManager to this fragment's SimilarSongObserver
 * callbacks, which switch the views. musicRID and musicName must be set before onCreateView,
 * because the URL, title and psrc read them.
 */
package cn.zenrevik.ui.nowplay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.SimilarSongObserver;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongFragment extends BaseFragment implements SimilarSongObserver, KwTipView.OnButtonClickListener {

  /**
   * Prefix of the source path handed to the adapter; getCurrentPsrc appends the RID and name.
   */
  private final static String SIMILAR_PSRC = "\u76f8\u4f3c\u6b4c\u66f2->";

  /**
   * Request sizes passed to getRcmListUrl together with CMD and the current RID.
   */
  private final static int PLNUM = 3;
  private final static int MUSICNUM = 10;

  private static final String CMD = "rcm_sim_pl";
  /** 当前的音频 */
  public String musicRID;
  public String musicName;

  /** 歌单列表 */
  private ListView mListView;
  /** 错误提示界面 */
  private KwTipView mKwTipView;
  /** loading界面 */
  private View mLoadingView;

  /** 列表 Adapter */
  MultiTypeAdapterV3 mAdapter;
  /** 无相似歌曲界面 */
  private View mNoSimilarSongView;

  /**
   * Only the constant names are used, as sentinel strings that jsonHttpGet returns in place of a
   * response body.
   */
  enum errorCode {
    NET_NO, NET_ERROR,
  }

  /**
   * Builds the prefix, then the RID, then "->", then the name; a null field is written as the text
   * "null".
   */
  private String getCurrentPsrc() {
    return SIMILAR_PSRC + musicRID + "->" + musicName;
  }

  /**
   * 仅WiFi限制或无网络时显示提示界面，否则显示loading界面
   */
  private void initViewVisibility() {
    // The wifi-only branch is checked before plain availability, so the wifi-only tip wins when
    // both apply.
    if (NetworkStateUtil.isOnlyWifiConnect()) {
      if (mKwTipView != null) {
        mKwTipView.setTipImage(R.drawable.net_unavailable);
        mKwTipView.setTopTextTip(R.string.list_onlywifi);
        mKwTipView.setTopButtonText(R.string.set_net_connection);
        // This replaces the fragment as the tip's button listener; case 0 below puts the fragment
        // back once the restriction is lifted.
        mKwTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
          @Override
          public void onTopButtonClick(View v) {
            UIUtils.showWifiLimitDialog(MainActivity.getInstance(), new UIUtils.WifiLimitDialogListener() {
              @Override
              public void WifiLimitDialogListener_OnClick(int which) {
                switch (which) {
                  case 0:
                    // 关闭仅WiFi限制后重新加载
                    ConfigManager.setBool("", "audition_use_only_wifi_enable", false, false);
                    mKwTipView.setOnButtonClickListener(SimilarSongFragment.this);
                    loadData(SimilarSongFragment.this);
                    break;
                  case 1:
                    // The other dialog choice leaves the restriction on and navigates away instead
                    // of reloading.
                    JumperUtils.JumpToMine();
                    break;
                }
              }
            });
          }

          @Override
          public void onBottomButtonClick(View v) {
          }
        });
      }
      mLoadingView.setVisibility(View.GONE);
      mListView.setVisibility(View.GONE);
      mNoSimilarSongView.setVisibility(View.GONE);
    } else if (!NetworkStateUtil.isAvailable()) {
      if (mKwTipView != null) {
        mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection,
            R.string.jump_to_local);
      }
      mLoadingView.setVisibility(View.GONE);
      mListView.setVisibility(View.GONE);
      mNoSimilarSongView.setVisibility(View.GONE);
    } else {
      // Both network checks passed, so this state matches the onCreateView condition that calls
      // loadData right after.
      mKwTipView.hideTip();
      mLoadingView.setVisibility(View.VISIBLE);
      mListView.setVisibility(View.GONE);
      mNoSimilarSongView.setVisibility(View.GONE);
    }
  }

  /**
   * Blocking HTTP GET with a 10000 timeout, so it must run off the UI thread, as loadData does. A
   * null or non-OK response gives "NET_NO", which the UI shows as no network. An OK response with
   * null data gives "NET_ERROR". Otherwise the body bytes are decoded with the platform default
   * charset.
   */
  final String jsonHttpGet(String url) {
    HttpClient2 hc = new HttpClient2();
    hc.setTimeout(10000l);
    HttpResponse2 response = hc.get(url);
    if (response == null || !response.isOk()) {
      return errorCode.NET_NO.name();
    }
    if (response.data == null) {
      return errorCode.NET_ERROR.name();
    }
    return new String(response.data);
  }

  /**
   * Shows loading first, then does the fetch and parse on a NET thread. Each outcome reaches the
   * observer only through asyncNotify, never by a direct call from the worker thread.
   */
  final void loadData(final SimilarSongObserver observer) {
    showLoadingView();
    final String url = UrlManagerUtils2.getRcmListUrl(CMD, musicRID, PLNUM, MUSICNUM);
    TaskExecutor.runThread(ThreadType.NET, new Runnable() {

      @Override
      public void run() {
        // 网络获取数据
        String result = jsonHttpGet(url);
        if (result.equals(errorCode.NET_NO.name())) {
          ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG, new Message2() {

            @Override
            public void call() {
              observer.IsimilarSongObserver_searchFailedNoNet();
            }

          });
          // Stops the worker after a no-network result so it never reaches parsing.
          return;
        } else if (result.equals(errorCode.NET_ERROR.name())) {
          ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG, new Message2() {

            @Override
            public void call() {
              observer.ISimilarSongObserver_searchFailedNetError();
            }
          });
        } else {
          // 解析网络数据成OnlineRootInfo对象
          final OnlineRootInfo rootInfo = parseJson(result, observer);
          if (rootInfo != null) {
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG, new Message2() {
              @Override
              public void call() {
                observer.ISimilarSongObserver_searchSuccess(rootInfo);
              }
            });
          }
        }
      }
    });
  }

  /**
   * Needs both "playlist" and "music" arrays. Any missing array or required key throws, and the
   * catch then reports a net error and returns null. An empty array adds no section. For example,
   * three playlists and zero songs give a root with only the "相似歌单" section.
   */
  final OnlineRootInfo parseJson(String result, final SimilarSongObserver observer) {
    if (TextUtils.isEmpty(result) == false) {
      try {
        OnlineRootInfo rootInfo = new OnlineRootInfo();

        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray;
        // 解析获得歌单对象数据
        jsonArray = jsonObject.getJSONArray("playlist");
        if (jsonArray.length() > 0) {
          OnlineList onlineList = new OnlineList();
          onlineList.setLabel("相似歌单");
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            SongListInfo songListInfo = new SongListInfo();
            songListInfo.setId(jsonObj.getString("sourceid"));
            songListInfo.setName(jsonObj.getString("name"));
            songListInfo.setImageUrl(jsonObj.getString("pic"));
            songListInfo.setDisName(jsonObj.getString("disname"));
            songListInfo.setInfo(jsonObj.getString("info"));
            songListInfo.setDigest(jsonObj.getString("digest"));
            songListInfo.setExtend(jsonObj.getString("extend"));
            songListInfo.setIsNew(jsonObj.getString("isnew"));
            onlineList.add(songListInfo);
          }
          rootInfo.addSection(onlineList);
        }
        // 如果存在歌曲信息，则解析：
        jsonArray = jsonObject.getJSONArray("music");
        if (jsonArray.length() > 0) {
          OnlineMusic onlineMusic = new OnlineMusic();
          onlineMusic.setLabel("相似歌曲");
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject musicObj = jsonArray.getJSONObject(i);
            MusicInfo musicInfo = new MusicInfo();
            // getInt is widened to long, so the RID must fit in an int in the JSON.
            musicInfo.setRid((long) musicObj.getInt("musicrid"));
            musicInfo.setName(musicObj.getString("name"));
            musicInfo.setArtist(musicObj.getString("artist"));
            musicInfo.setDisplayArtist(musicObj.getString("artist"));
            // Only an "online" value of exactly 1 counts as available. For example, 0 or 2 both
            // set offline to true.
            musicInfo.setOffline(musicObj.getInt("online") != 1);
            musicInfo.setDuration(musicObj.getInt("duration"));
            musicInfo.setFormats(musicObj.getString("formats"));
            musicInfo.setHasMv(String.valueOf(musicObj.getInt("hasmv")));
            // minfo is the only optional field here; optString returns an empty string when it is
            // absent.
            musicInfo.setMInfo(musicObj.optString("minfo"));
            musicInfo.setCopyright(String.valueOf(musicObj.getInt("copyright")));
            onlineMusic.add(musicInfo);
          }
          rootInfo.addSection(onlineMusic);
        }
        return rootInfo;
      } catch (Exception e) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG, new Message2() {

          @Override
          public void call() {
            observer.ISimilarSongObserver_searchFailedNetError();
          }
        });
      }
    } else {
      ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG, new Message2() {

        @Override
        public void call() {
          observer.ISimilarSongObserver_searchFailedNetError();
        }
      });
    }
    return null;
  }

  /**
   * Unlike the callbacks, this leaves mNoSimilarSongView as it was.
   */
  private void showLoadingView() {
    mKwTipView.hideTip();
    mLoadingView.setVisibility(View.VISIBLE);
    mListView.setVisibility(View.GONE);
  }

  @Override
  public void ISimilarSongObserver_searchFailedNetError() {
    if (mKwTipView != null) {
      mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
    }
    mLoadingView.setVisibility(View.GONE);
    mListView.setVisibility(View.GONE);
    mNoSimilarSongView.setVisibility(View.GONE);
  }

  @Override
  public void ISimilarSongObserver_searchSuccess(OnlineRootInfo rootInfo) {
    // An empty root, such as one where both JSON arrays were empty, shows the no-similar view
    // instead of the list.
    if (rootInfo.isEmpty()) {
      mListView.setVisibility(View.GONE);
      mNoSimilarSongView.setVisibility(View.VISIBLE);
    } else {
      mListView.setVisibility(View.VISIBLE);
      // The adapter's data is replaced, not appended to, so a retry shows only the newest result.
      mAdapter.resetRootInfo(rootInfo);
      mAdapter.notifyDataSetChanged();
    }
    mKwTipView.hideTip();
    mLoadingView.setVisibility(View.GONE);
  }

  @Override
  public void IsimilarSongObserver_searchFailedNoNet() {
    mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection,
        R.string.jump_to_local);
    mLoadingView.setVisibility(View.GONE);
    mListView.setVisibility(View.GONE);
    mNoSimilarSongView.setVisibility(View.GONE);
  }

  @Override
  public void Resume() {
    super.Resume();
    // Applied on every resume, not only on first show.
    FragmentControl.getInstance().setTouchModeNONE();
  }

  @Override
  public void onBottomButtonClick(View v) {
    // Bottom button of the no-network tip, whose label is jump_to_local.
    JumperUtils.JumpToMine();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Both registrations are undone in onDestroy; detaching them there keeps callbacks from
    // reaching a destroyed fragment.
    ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_SIMILARSONG, this);
    ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    View root = inflater.inflate(R.layout.similar_song, container, false);

    KwTitleBar titleBar = (KwTitleBar) root.findViewById(R.id.mine_header);
    // The musicName value is inserted into the song_list_title_text format string.
    titleBar.setMainTitle(getResources().getString(R.string.song_list_title_text, musicName));
    titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
      @Override
      public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
      }
    });
    mNoSimilarSongView = root.findViewById(R.id.no_similar_view);
    mKwTipView = (KwTipView) root.findViewById(R.id.kw_tip_view);
    // Set here so that initViewVisibility can replace it for the wifi-only case.
    mKwTipView.setOnButtonClickListener(this);

    mLoadingView = root.findViewById(R.id.ktv_choose_loading);
    // The progress bar is set up only when the loading container exists, but the visibility code
    // later uses mLoadingView without this check.
    if (mLoadingView != null) {
      ProgressBar pb = (ProgressBar) root.findViewById(R.id.ktv_progressbar_loading);
      pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
      pb.setIndeterminate(true);
    }

    mListView = (ListView) root.findViewById(R.id.list_music);

    MultiTypeClickListenerV3 clickListener = new MultiTypeClickListenerV3();
    // The psrc is fixed here from the current fields, so changing musicRID or musicName later does
    // not change it for this adapter.
    OnlineExtra extra = OnlineExtra.createOnlineExtra(-1L, "", OnlineType.SIMILARSONG);
    extra.setTitle("相似推荐");
    extra.setPsrc(getCurrentPsrc());
    mAdapter = new MultiTypeAdapterV3(getActivity(), extra, clickListener);
    mListView.setAdapter(mAdapter);

    initViewVisibility();

    // Mirrors the loading branch of initViewVisibility; in the other states the tip buttons start
    // the load instead.
    if (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect()) {
      // 既有网络也没有wifi限制获取歌曲信息
      loadData(this);
    }
    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_SIMILARSONG, this);
    ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Menu key presses are consumed so they do nothing while this fragment is shown.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onTopButtonClick(View v) {
    // Top tip button acts as retry for both error tips and restarts the full fetch.
    loadData(this);
  }

  /**
   * Redraws the list on play, pause and continue so rows are rebuilt against the new playback
   * state; it is attached in onCreateView before mAdapter is assigned in the same method.
   */
  protected PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
    @Override
    public void IPlayControlObserver_Play() {
      mAdapter.notifyDataSetChanged();
    }

    @Override
    public void IPlayControlObserver_Pause() {
      mAdapter.notifyDataSetChanged();
    }

    @Override
    public void IPlayControlObserver_Continue() {
      mAdapter.notifyDataSetChanged();
    }
  };

}
