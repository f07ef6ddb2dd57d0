/*
 * Shows the popular-app or installed-necessary list and keeps it in step with download events.
 * onCreateView builds the ListView with a PopularAppAdapter and registers the fragment as a
 * download observer; onDestroy unregisters it. Progress events redraw one row through the adapter
 * and state events refresh the whole list. Both are ignored while the fragment is paused, and
 * Resume refreshes the list to catch up.
 */
package cn.zenrevik.ui.recomapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.observer2.AppRecomObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.recomapp.AppRecomListData;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.mod.recomapp.AppRecommendUtils.AppRecomError;

import java.util.ArrayList;
import java.util.List;

public class PopularAppFragment extends AppRecommendHeaderFragment
  implements AppRecomObserver
{
  private static final String TAG = "PopularAppFragment";
  private PopularAppAdapter mPopAppAdapter;
  private ListView mPopAppListView;
  /**
   * Passed to the adapter in onCreateView; the constructor makes sure it is never null.
   */
  List itemList = null;
  private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
  {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }
  };
  private boolean isInstall = false;
  /**
   * False between Pause and Resume; the observer callbacks check it before touching the adapter.
   */
  private boolean isFront = true;

  /**
   * A null list becomes an empty one. An empty list shows a toast right away, before any view
   * exists.
   */
  public PopularAppFragment(boolean isInstall, List list)
  {
    this.isInstall = isInstall;
    if (list == null)
      list = new ArrayList();
    this.itemList = list;
    if ((list == null) || (list.size() == 0))
      ToastUtils2.show("暂无内容");
  }

  public void IDownloadObserver_OnFinished(String packageName)
  {
  }

  public void IDownloadObserver_OnProgressChanged(int id, int total, int current)
  {
    AppLogger.logDebugToFile("PopularAppFragment", "IDownloadObserver_OnProgressChanged");
    // The adapter exists only after onCreateView, so events that arrive earlier are dropped.
    if ((this.mPopAppAdapter != null) && (this.isFront))
      this.mPopAppAdapter.updateDownState(id, total, current);
  }

  public void IDownloadObserver_OnStateChanged(AppDownType type)
  {
    if ((this.mPopAppAdapter != null) && (this.isFront))
      this.mPopAppAdapter.notifyDataSetChanged();
  }

  public void Pause()
  {
    super.Pause();
    this.isFront = false;
  }

  public void Resume()
  {
    super.Resume();
    this.isFront = true;
    // Redraws rows whose download state changed while updates were suppressed during the pause.
    if (this.mPopAppAdapter != null)
      this.mPopAppAdapter.notifyDataSetChanged();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.popular_app, container, false);
    // Here isInstall only chooses the header title string.
    if (this.isInstall)
      initHeader(view, getString(R.string.installed_necessary));
    else
      initHeader(view, getString(R.string.popular_application));
    this.bSpecialLayer = false;
    this.mPopAppListView = ((ListView)view.findViewById(R.id.lv_popular_app));
    this.mPopAppAdapter = new PopularAppAdapter(this.itemList, this.isInstall, this.mPopAppListView);
    this.mPopAppListView.setAdapter(this.mPopAppAdapter);
    this.mPopAppListView.setOnItemClickListener(this.mOnItemClickListener);
    // Registering here, after the adapter is created, lets progress and state events reach it;
    // onDestroy holds the matching unregister.
    ObserverManager.getInstance().registerObserver(ObserverType.OBSERVER_APPRECOMDOWNLOAD, this);
    return view;
  }

  public void onDestroy()
  {
    super.onDestroy();
    ObserverManager.getInstance().unregisterObserver(ObserverType.OBSERVER_APPRECOMDOWNLOAD, this);
  }

  public void onError(AppRecomError error)
  {
  }

  public void onInfoCompleted(AppRecomListData data)
  {
  }
}
