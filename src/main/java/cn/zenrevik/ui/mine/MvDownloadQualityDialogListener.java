/*
 * Builds a vertical list of MV quality rows, high ("MP4") and smooth ("MP4L"), for one music item,
 * lets the user pick one and starts the MV download at that quality. The constructor runs
 * initView, initData and then the size request, in that order. initView creates the container,
 * initData adds a row for each known quality in the item's semicolon-separated mvQuality string
 * and picks a default, and the HTTP callback later fills each row's size label by its tag. A null
 * mView means nothing can be offered; getView hands it to the hosting dialog, and downloadMVFile
 * reads mQualityChoise.
 */
package cn.zenrevik.ui.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VivoRecommendInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.nowplay.MVController;

import java.util.HashMap;
import java.util.Map;

public class MvDownloadQualityDialogListener
  implements View.OnClickListener
{
  public static final String QUALITY_MP4 = "MP4";
  public static final String QUALITY_MP4L = "MP4L";
  private Context mContext;
  private Music mMusic;
  /**
   * "MP4", "MP4L" or null; written by changeQualityChoise and read by downloadMVFile.
   */
  private String mQualityChoise;
  /**
   * Each child row is tagged with its quality string, which the lookups by tag rely on.
   */
  LinearLayout mView;

  public MvDownloadQualityDialogListener(Context context, Music music)
  {
    this.mContext = context;
    this.mMusic = music;
    initView();
    initData();
    asynDownloadMVFileSize();
  }

  private void asynDownloadMVFileSize()
  {
    String url = UrlManagerUtils2.getAudioResUrl(this.mMusic.rid);
    AppLogger.logDebugToFile("MVSize", "url:" + url);
    new HttpClient2().asyncGet(url, new HttpListener()
    {
      @Override
      public void IHttpNotifyFailed(HttpClient2 ht, HttpResponse2 rsp)
      {
        AppLogger.logDebugToFile("MVSize", "IHttpNotifyFailed:" + rsp.errorDescribe);
      }

      @Override
      public void IHttpNotifyFinish(HttpClient2 ht, HttpResponse2 rsp)
      {
        AppLogger.logDebugToFile("MVSize", "IHttpNotifyFinish:" + rsp.isOk());
        // A failed or empty response leaves the size labels as inflated.
        if ((!rsp.isOk()) || (rsp.data == null))
          return;
        String body = rsp.dataToString();
        if (TextUtils.isEmpty(body))
          return;
        // size list in the form "quality:size,quality:size"
        String[] strArr = body.split(",");
        Map up = new HashMap(strArr.length);
        for (String str : strArr)
        {
          // An entry such as "MP4:12.3M" maps MP4 to "12.3M"; an entry without exactly one colon
          // is skipped.
          String[] arr_detail = str.split(":");
          if (arr_detail.length != 2)
            continue;
          up.put(arr_detail[0], arr_detail[1]);
        }
        // The container may be null when initView or initData gave up.
        if (MvDownloadQualityDialogListener.this.mView == null)
          return;
        for (int i = 0; i < MvDownloadQualityDialogListener.this.mView.getChildCount(); ++i)
        {
          View v = MvDownloadQualityDialogListener.this.mView.getChildAt(i);
          // A row whose quality is absent from the response gets empty text, and a found one shows
          // "[12.3M]".
          String size = (String)up.get(v.getTag());
          ((TextView)v.findViewById(R.id.item_quailty_size)).setText(size == null ? "" : "[" + size + "]");
        }
      }

      @Override
      public void IHttpNotifyProgress(HttpClient2 ht, int now, int total, byte[] data, int size)
      {
      }

      @Override
      public void IHttpNotifyStart(HttpClient2 ht, int progress, HttpResponse2 rsp)
      {
      }
    });
  }

  private void changeQualityChoise(String flag)
  {
    KwImageView targetView = null;
    KwImageView otherView = null;
    View choise_1 = this.mView.findViewWithTag("MP4L");
    View choise_2 = this.mView.findViewWithTag("MP4");
    // Any other flag leaves both image views null and only stores the flag.
    if ("MP4L".equals(flag))
    {
      targetView = (KwImageView)choise_1.findViewById(R.id.img_choise_tag);
      if (choise_2 != null)
        otherView = (KwImageView)choise_2.findViewById(R.id.img_choise_tag);
    }
    else if ("MP4".equals(flag))
    {
      targetView = (KwImageView)choise_2.findViewById(R.id.img_choise_tag);
      if (choise_1 != null)
        otherView = (KwImageView)choise_1.findViewById(R.id.img_choise_tag);
    }
    if (targetView != null)
    {
      // 0 is VISIBLE and 8 is GONE, so only the chosen row shows its marker.
      targetView.setVisibility(0);
      targetView.setStatusImage("add_click", this.mContext);
    }
    if (otherView != null)
      otherView.setVisibility(8);
    this.mQualityChoise = flag;
  }

  private void initData()
  {
    // initView already rejected the input, so there is nothing to fill.
    if (this.mView == null)
      return;
    String quality = this.mMusic.mvQuality;
    if (TextUtils.isEmpty(quality))
    {
      // Without a quality string no row can be offered, so getView returns null.
      this.mView = null;
      return;
    }
    // For "MP4L;MP4" two rows are added; tokens other than the two known ones are skipped before a
    // listener or row is added.
    String[] arrQuality = quality.split(";");
    for (String q : arrQuality)
    {
      View choise = LayoutInflater.from(this.mContext).inflate(R.layout.item_quality_choise, null);
      choise.setTag(q);
      TextView nameTxV = (TextView)choise.findViewById(R.id.item_quailty_name);
      if ("MP4L".equals(q))
      {
        nameTxV.setText("流畅画质");
      }
      else
      {
        if (!"MP4".equals(q))
          continue;
        nameTxV.setText("高清画质");
      }
      choise.setOnClickListener(this);
      this.mView.addView(choise);
    }
    sortView();
    // The default prefers MP4 and falls back to MP4L; with neither present, the choice and
    // container are cleared.
    View choiseMp4 = this.mView.findViewWithTag("MP4");
    this.mQualityChoise = "MP4";
    if (choiseMp4 == null)
    {
      choiseMp4 = this.mView.findViewWithTag("MP4L");
      this.mQualityChoise = "MP4L";
    }
    if (choiseMp4 == null)
    {
      this.mQualityChoise = null;
      this.mView = null;
      return;
    }
    // The recommendation badge on the default row is shown only when the recommend info exists and
    // is enabled.
    ImageView vivoTagImage = (ImageView)choiseMp4.findViewById(R.id.img_vivo_tag);
    VivoRecommendInfo recommendInfo = UserManager.getVivoManager().getVivoRecommendInfo();
    if ((recommendInfo != null) && (recommendInfo.isEnabled()))
    {
      vivoTagImage.setImageResource(R.drawable.vivo_recommend);
      vivoTagImage.setVisibility(0);
    }
    changeQualityChoise(this.mQualityChoise);
  }

  private void initView()
  {
    // A missing context or item, or an id of zero or less, leaves mView null, and initData then
    // returns at once.
    if ((this.mContext == null) || (this.mMusic == null) || (this.mMusic.rid <= 0L))
    {
      this.mView = null;
      return;
    }
    this.mView = new LinearLayout(this.mContext);
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; orientation 1 is vertical.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
    this.mView.setLayoutParams(lp);
    this.mView.setOrientation(1);
  }

  private void sortView()
  {
    // A single row needs no ordering.
    if (this.mView.getChildCount() <= 1)
      return;
    View mp4View = this.mView.findViewWithTag("MP4");
    View mp4LView = this.mView.findViewWithTag("MP4L");
    // Puts MP4 first: from "MP4L;MP4" the indices are 0 and 1, so the container is rebuilt as MP4
    // then MP4L.
    if (this.mView.indexOfChild(mp4LView) <= this.mView.indexOfChild(mp4View))
    {
      this.mView.removeAllViews();
      this.mView.addView(mp4View);
      this.mView.addView(mp4LView);
    }
  }

  public void downloadMVFile()
  {
    Music music = this.mMusic;
    // The item's download quality is set only for the two known choices; the MV download runs with
    // the stored choice either way.
    if ("MP4L".equals(this.mQualityChoise))
    {
      music.downQuality = DownloadProxy.Quality.Q_MV_LOW;
      EventStatistics.sendMvQualityEvent(this.mContext, "LOW");
    }
    else if ("MP4".equals(this.mQualityChoise))
    {
      music.downQuality = DownloadProxy.Quality.Q_MV_HIGH;
      EventStatistics.sendMvQualityEvent(this.mContext, "HIGH");
    }
    MVController.downloadMv(music, this.mQualityChoise, false);
  }

  public View getView()
  {
    return this.mView;
  }

  @Override
  public void onClick(View v)
  {
    // If the tapped row's tag is the same object as the stored choice nothing changes; otherwise
    // the markers and the choice follow the tapped row.
    if (v.getTag() == this.mQualityChoise)
      return;
    changeQualityChoise((String)v.getTag());
  }
}
