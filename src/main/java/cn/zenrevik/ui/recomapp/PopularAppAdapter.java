/*
 * Lists recommended apps in a ListView and gives each row one action button that launches,
 * downloads, pauses, resumes or installs the app. getView fills a row from an AppRecommendInfo. It
 * picks the icon source, then sets the button label from install status and the download manager's
 * state. The shared click listener reads the row position from the button tag and acts on that
 * same state. updateDownState receives byte counts for the current download, stores a percentage
 * on the matching item and redraws only that row through the parent ListView.
 */
package cn.zenrevik.ui.recomapp;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.mod.recomapp.AppRecommendInfo;
import cn.zenrevik.mod.recomapp.AppRecommendUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PopularAppAdapter
  extends BaseAdapter
{
  public static final String TAG = "PopularAppAdapter";
  private boolean isInstall = false;
  /**
   * One listener is shared by every row's button. It finds the row from the Integer position tag
   * that getView sets on the button.
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      switch (view.getId())
      {
      // Only clicks on the download button are handled; any other view id returns at once.
      case R.id.tv_popular_download:
        break;
      default:
        return;
      }
      int position = ((Integer)view.getTag()).intValue();
      AppRecommendInfo info = (AppRecommendInfo)PopularAppAdapter.this.items.get(position);
      AppDownType state = UserManager.getAppRecomMgr().getState(info.getPackageName());
      // An installed app is launched whatever its recorded download state, which matches the
      // launch label getView shows for it.
      if (AppRecommendUtils.isAppInstalled(info.getPackageName()))
      {
        AppRecommendUtils.startApp(info.getPackageName());
        return;
      }
      // A running or queued download is paused, so repeated clicks alternate between pausing and
      // resuming.
      if ((state.equals(AppDownType.DOWNLOADING)) || (state.equals(AppDownType.WAITING)))
      {
        UserManager.getAppRecomMgr().pauseDownload(info);
        return;
      }
      // A download starts only when a network is available and NetworkStateUtil.isOnlyWifiConnect
      // returns false; otherwise the item goes to AppRecommendUtils.showWifiOnly.
      if ((state.equals(AppDownType.INIT)) || (state.equals(AppDownType.PAUSE)) || (state.equals(AppDownType.FAILED)))
      {
        if (!NetworkStateUtil.isAvailable())
        {
          ToastUtils2.show("没有联网，暂时不能用哦");
          return;
        }
        if (NetworkStateUtil.isOnlyWifiConnect())
        {
          AppRecommendUtils.showWifiOnly(info);
          return;
        }
        UserManager.getAppRecomMgr().addDownload(info);
        return;
      }
      if (state.equals(AppDownType.DOWNLOADED))
      {
        // A finished download installs from the name-based .apk path in the PathUtils directory.
        // If that file is missing, the network is checked before showDownDialog is shown.
        if (AppRecommendUtils.isApkExist(info))
        {
          AppRecommendUtils.instalApp(PathUtils.getDir(17) + info.getName() + ".apk");
          return;
        }
        if (!NetworkStateUtil.isAvailable())
        {
          ToastUtils2.show("没有联网，暂时不能用哦");
          return;
        }
        AppRecommendUtils.showDownDialog(info);
        return;
      }
    }
  };
  /**
   * Holds the AppRecommendInfo entries. The constructor replaces a null list with an empty one, so
   * getCount always has a list to size.
   */
  List items;
  /**
   * Kept so updateDownState can reach the visible child views and redraw a single row.
   */
  private ListView fatherView;

  public PopularAppAdapter(List list, boolean isInstall, ListView fatherView)
  {
    this.isInstall = isInstall;
    if (list == null)
      list = new ArrayList();
    this.items = list;
    this.fatherView = fatherView;
  }

  public int getCount()
  {
    return this.items.size();
  }

  public AppRecommendInfo getItem(int position)
  {
    return (AppRecommendInfo)this.items.get(position);
  }

  public long getItemId(int position)
  {
    // A null entry returns id 0 instead of throwing.
    if (this.items.get(position) == null)
      return 0L;
    return ((AppRecommendInfo)this.items.get(position)).getId();
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    boolean fetch = false;
    // A row is inflated only when no recycled view is given. Its child views are cached in a
    // ViewHolder on the tag, so recycled rows skip the findViewById calls.
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.popular_app_item, null);
      holder.imageIcon = ((ImageView)convertView.findViewById(R.id.iv_popular_icon));
      holder.sizeText = ((TextView)convertView.findViewById(R.id.tv_popular_size));
      holder.titleText = ((TextView)convertView.findViewById(R.id.tv_popular_title));
      holder.descText = ((TextView)convertView.findViewById(R.id.tv_popular_desc));
      holder.downText = ((TextView)convertView.findViewById(R.id.tv_popular_download));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    AppRecommendInfo info = (AppRecommendInfo)this.items.get(position);
    Bitmap bitmap;
    // The icon is loaded from the cached local path first. If that load fails, the path is cleared
    // so later binds go straight to the image URL.
    if (!TextUtils.isEmpty(info.getImagePath()))
    {
      bitmap = ImageCache2.getInstance().loadBitmap(info.getImagePath(), false);
      if (bitmap != null)
        holder.imageIcon.setImageBitmap(bitmap);
      else
        {
        info.setImagePath(null);
        fetch = true;
      }
    }
    else
      fetch = true;

    if (fetch){
      holder.imageIcon.setImageResource(R.drawable.quku_default_60);
      // The default drawable shows until ImageLoader sets the image fetched from the URL.
      holder.imageIcon.setTag(info.getImageUrl());
        ImageLoader.with(App.getInstance().getApplicationContext()).displayImage(info.getImageUrl(), holder.imageIcon);
    }
    holder.titleText.setText(info.getName());
    holder.sizeText.setText(info.getAppSize());
    holder.descText.setText(info.getDescription());
    // The click listener reads this position to find the item.
    holder.downText.setTag(Integer.valueOf(position));
    // Installed apps show the launch label and return early, before any download state is read.
    if (AppRecommendUtils.isAppInstalled(info.getPackageName()))
    {
      holder.downText.setText("启动");
      holder.downText.setOnClickListener(this.mOnClickListener);
      return convertView;
    }
    AppDownType state = UserManager.getAppRecomMgr().getState(info.getPackageName());
    // DOWNLOADING shows the text stored by updateDownState. Until the first update stores it, no
    // branch below matches and the row shows the plain download label.
    if ((state.equals(AppDownType.DOWNLOADING)) && (info.getProgress() != null))
      holder.downText.setText(info.getProgress());
    else if (state.equals(AppDownType.WAITING))
    {
      holder.downText.setText("等待");
      // Among waiting items, the one that is the manager's current app shows 0% instead of the
      // waiting label.
      if (info.getPackageName().equals(UserManager.getAppRecomMgr().getCurrentApp()))
        holder.downText.setText("0%");
    }
    else if (state.equals(AppDownType.PAUSE))
      holder.downText.setText("继续");
    else if (state.equals(AppDownType.DOWNLOADED))
    {
      if (AppRecommendUtils.isApkExist(info))
        holder.downText.setText("安装");
      else
        {
        // A DOWNLOADED state whose APK file is gone is reset to INIT, so the next click goes
        // through addDownload again.
        UserManager.getAppRecomMgr().setAppRecomType(info, AppDownType.INIT);
        holder.downText.setText("下载");
      }
    }
    else if (state.equals(AppDownType.FAILED))
      holder.downText.setText("失败");
    else
      holder.downText.setText("下载");
    holder.downText.setOnClickListener(this.mOnClickListener);
    return convertView;
  }

  /**
   * Example: current 1,048,576 and total 2,097,152 bytes become 1024 and 2048 after the shift,
   * giving 1024*100/2048 = 50, so "50%". Only the first item whose package matches the manager's
   * current app is updated.
   */
  public void updateDownState(int id, int total, int current)
  {
    AppLogger.logDebugToFile("PopularAppAdapter", "updateDownState:-----------");
    // percentage computed on kilobyte values
    String progress = (current >> 10)* 100 / (total >> 10)+ "%";
    String packName = UserManager.getAppRecomMgr().getCurrentApp();
    int size = this.items.size();
    for (int j = 0; j < size; j++){
      if (((AppRecommendInfo) items.get(j)).getPackageName().equals(packName)) {
        ((AppRecommendInfo) items.get(j)).setProgress(progress);
        // The list index becomes a child index by subtracting the first visible position. getView
        // then redraws that child in place, with no notifyDataSetChanged.
        View childView = this.fatherView.getChildAt(j - this.fatherView.getFirstVisiblePosition());
        this.fatherView.getAdapter().getView(j, childView, this.fatherView);
        return;
      }
    }
  }

  static class ViewHolder
  {
    TextView descText;
    TextView downText;
    ImageView imageIcon;
    TextView sizeText;
    TextView titleText;
  }
}
