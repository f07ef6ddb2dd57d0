/*
 * Shows a work's flower ranking: a header with the work image, title, received-flower count and a
 * blurred background; a ranked list drawn by FlowerRankAdapter from vipList; and a row for the
 * current user with rank, flowers sent and a send button. loadContent builds the rank URL,
 * onBackgroundParser turns the first response string into a KSingFlowerBangMsg, and
 * createContentView builds the list from it. Later results arrive through FlowerListStateListener,
 * which refills vipList in place. Login and give-flower observers registered in onCreate trigger
 * reloads, with showLoadingDialog and dismissLoadingDialog around them.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.TimingObserver;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoadCallback;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.bean.msg.KSingFlowerBangMsg;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.FlowerRankAdapter;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 鲜花榜页面。显示鲜花榜的页面。
 * 从鲜花榜页面可以给作品送花。
 */
public class KSingFlowerListFragment extends KSingOnlineFragment implements ImageLoadCallback {

  private TextView itemTitleText;
  private TextView itemDescText;
  ImageView itemPicImage;
  ImageView headerBgImage;

  /**
   * Set as the load callback in onCreate; it refills vipList and the user row and always closes
   * the loading dialog.
   */
  private KSingOnlineTask.OnUserStateViewListener stateListener = new FlowerListStateListener(this);

  FlowerRankAdapter adapter;
  /**
   * Handed to FlowerRankAdapter in createContentView. The listeners clear and refill this same
   * list and then notify the adapter, so the field is never reassigned.
   */
  List vipList = new ArrayList();

  private View userInfoLayout;
  private TextView flowerInfoText;
  private ImageView userHeaderImage;
  private TextView myRankText;
  private View sendFlowerLayout;

  private ListView listView;
  private KwProgressDialog2 loadingDialog = null;

  /**
   * A single instance shared by the ranked and the logged-in-unranked branches of setUserInfo.
   */
  private View.OnClickListener sendFlowerClickListener = new FlowerSendClickListener(this);
  private TimingObserver giveFlowerObserver = new FlowerUpdateListener(this);


    /**
     * 监听用户信息变化，主要监听用户的登录状态。
     */
  private UserInfoMgrObserver2 userInfoObserver = new UserStatusObserver(this);

  /**
   * Stores the arguments the fragment reads back later: id in loadContent and the send button,
   * TOUID as the flower recipient, and title in the header until data arrives.
   */
  public static KSingFlowerListFragment newInstance(long id, long toUid, String title, String parentPsrc) {
    KSingFlowerListFragment fragment = new KSingFlowerListFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("id", id);
    bundle.putLong("TOUID", toUid);
    bundle.putString("title", title);
    bundle.putString("parentPsrc", parentPsrc);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void bindViews(View view) {
    if (view != null) {
      userInfoLayout = view.findViewById(R.id.ksing_user_info_layout);
      flowerInfoText = (TextView) view.findViewById(R.id.tv_send_flower_info);
      myRankText = (TextView) view.findViewById(R.id.tv_my_rank);
      userHeaderImage = (ImageView) view.findViewById(R.id.img_user_header);
      sendFlowerLayout = view.findViewById(R.id.layout_click_send_flower);
    }
  }

  /**
   * Each header view is checked because only createTitleView binds them. The image load passes
   * this as its callback, so onImageSuccess can blur the loaded picture into the background.
   */
  private void showBangInfo(KSingFlowerBangMsg data) {
    // 确保边界情况不是空指针异常
    if (isFragmentAlive() && data != null) {
      if (itemPicImage != null) {
        ImageLoader.with(getActivity()).displayImage(data.getWorkPic(), itemPicImage, this);
      }
      if (itemTitleText != null) itemTitleText.setText(data.getWorkName());
      if (itemDescText != null)
        itemDescText
            .setText(String.format(getResources().getString(R.string.ksing_get_flower), SingUtils.formatCount(data.getGifts())));
    }

  }

  /**
   * Static bridge that lets the package-level state listeners reach the private showBangInfo.
   */
  static void callShowBangInfo(KSingFlowerListFragment fragment, KSingFlowerBangMsg data) {
    fragment.showBangInfo(data);
  }

  private void initHeader(View headerView) {
    KwTitleBar kwTitleBar = (KwTitleBar) headerView.findViewById(R.id.title);
    kwTitleBar.setMainTitle("鲜花榜").setBackListener(new FlowerBackClickListener(this));

    itemPicImage = (ImageView) headerView.findViewById(R.id.ksing_item_pic);
    itemTitleText = (TextView) headerView.findViewById(R.id.ksing_item_title);
    itemDescText = (TextView) headerView.findViewById(R.id.ksing_item_desc);

    // The title from newInstance shows until showBangInfo replaces it, and the flower-count line
    // starts empty.
    Bundle bundle = getArguments();
    itemTitleText.setText(bundle.getString("title"));
    itemDescText.setText("");
    headerBgImage = (ImageView) headerView.findViewById(R.id.header_bg);

    // 稍后为头部设置默认图片
    ObserverManager.getInstance().asyncRun(20, new DefaultImageTask(this));
  }


  /**
   * Cancels and drops any open dialog first, so a second reload does not stack dialogs; touching
   * outside does not close the new one.
   */
  final void showLoadingDialog() {
    if (loadingDialog != null) {
      loadingDialog.cancel();
      loadingDialog = null;
    }
    loadingDialog = new KwProgressDialog2(getActivity());
    loadingDialog.setMessage("正在刷新鲜花榜..");
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.show();
  }

  /**
   * Does nothing when no dialog is open, so every load result can call it.
   */
  final void dismissLoadingDialog() {
    if (loadingDialog != null) {
      loadingDialog.cancel();
      loadingDialog = null;
    }
  }

  public View createContentView(LayoutInflater inflater, ViewGroup parent,
                                KSingFlowerBangMsg data) {
    View view = inflater.inflate(R.layout.ksing_flowers_list_rank, parent, false);
    // showBangInfo needs only the header views from createTitleView. bindViews must run before
    // setUserInfo, which returns early while userInfoLayout is null.
    showBangInfo(data);
    bindViews(view);

    listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
    vipList.clear();
    if (data.getViplist() != null) {
      vipList.addAll(data.getViplist());
    }
    adapter = new FlowerRankAdapter(getPageSourceCode(), getActivity(), getImageLoader(), vipList);
    listView.setAdapter(adapter);

    setUserInfo(data.getUser());
    return view;
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup parent, Object data) {
    return this.createContentView(inflater, parent, (KSingFlowerBangMsg) data);
  }


  @Override
  protected Object onBackgroundParser(String[] results) throws JSONException {
    return parseBangMsg(results);
  }

  @Override
  public void onImageStart(String url, ImageView imageView) {
  }

  @Override
  public void onImageSuccess(String url, ImageView imageView) {
    Drawable drawable = imageView.getDrawable();
    // Only a BitmapDrawable is passed on, because BlurRunnable casts to it; the blur runs on a
    // NORMAL pool thread.
    if (drawable != null && drawable instanceof BitmapDrawable) {
      TaskExecutor.execute(ThreadType.NORMAL, new BlurRunnable(this, drawable));
    }
  }

  @Override
  public void onImageFailure(String url, ImageView imageView) {
  }

  @Override
  public void onImageLoading(String url, ImageView imageView) {
  }

  public void setUserInfo(KSingFlowerListUser user) {
    // Null until bindViews has run, so calls made before createContentView change nothing.
    if (userInfoLayout == null) {// 界面尚未创建
      return;
    }
    UserInfo userInfo = null;
    // The account is read only when logged in, so userInfo being null here means logged out.
    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_NONE) {
      userInfo = UserManager.getUserInfoMgr().getUserInfo();
    }

    // Three cases: a ranking entry with a positive uid; no entry while logged out; or no entry
    // while logged in.
    if (user != null && user.getUid() > 0) {
      // 有用户的排行信息
      userInfoLayout.setOnClickListener(null);
      String pic = user.getUserHeadPic();
      // If the ranking entry has no avatar, the account's own head picture is used instead.
      if (TextUtils.isEmpty(pic) && userInfo != null) {
        pic = userInfo.getHeadPic();
      }

      DisplayOptions options = DisplayOptions.create(R.drawable.artist_list_default);
      getImageLoader().displayImage(pic, userHeaderImage, options);

      sendFlowerLayout.setVisibility(View.VISIBLE);
      sendFlowerLayout.setOnClickListener(sendFlowerClickListener);

      myRankText.setVisibility(View.VISIBLE);
      int rank = user.getRank();
      // Example: rank 7 shows 第7名, while rank 0 or 150 shows 100名以外.
      if (rank > 0 && rank < 100) {
        myRankText.setText("第" + rank + "名");
      } else {
        myRankText.setText("100名以外");
      }
      flowerInfoText.setVisibility(View.VISIBLE);
      flowerInfoText.setText("你送出了" + SingUtils.formatCount(user.getGiveFlowerNum()) + "朵");
    } else if (userInfo == null) {
      // 用户未登录
      userInfoLayout.setOnClickListener(new FlowerLoginClickListener(this));
      userHeaderImage.setImageResource(R.drawable.quku_default_200);

      // For a logged-out user the send button and rank are hidden, and tapping the row opens login
      // instead.
      sendFlowerLayout.setVisibility(View.GONE);
      sendFlowerLayout.setVisibility(View.GONE);
      myRankText.setVisibility(View.GONE);
      flowerInfoText.setText("马上登陆来支持TA吧！");
    } else {
      // 用户登录后没有进入排行榜
      userInfoLayout.setOnClickListener(null);
      // Logged in but unranked: the user's own avatar, rank shown as 100名以外 and zero flowers sent,
      // with the send button still active.
      getImageLoader().displayImage(userInfo.getHeadPic(), userHeaderImage);

      sendFlowerLayout.setOnClickListener(sendFlowerClickListener);
      sendFlowerLayout.setVisibility(View.VISIBLE);
      myRankText.setVisibility(View.VISIBLE);
      myRankText.setText("100名以外");
      flowerInfoText.setVisibility(View.VISIBLE);
      flowerInfoText.setText("你送出了0朵");
    }
  }

  @Override
  protected View createTitleView(LayoutInflater inflater, ViewGroup parent) {
    View head = inflater.inflate(R.layout.ksing_flower_rank_header, parent, false);
    initHeader(head);
    return head;
  }

  protected KSingFlowerBangMsg parseBangMsg(String[] str) throws JSONException {
    // Null or empty input gives null; only the first string is parsed.
    if (str == null || str.length < 1) {
      return null;
    }
    return SingJsonParser.parseFlowerBangMsg(str[0]);
  }

  @Override
  protected String getPageSourceCode() {
    return parentPsrc + "->鲜花榜";
  }

  @Override
  protected String getSubtitle() {
    return title;
  }

  @Override
  protected String loadContent() {
    Bundle bundle = getArguments();
    long pid = bundle.getLong("id");
    // Builds the rank URL from the work id plus the current account's uid and sid.
    return KSingUrls.buildFlowerRankUrl(pid, UserManager.getUserInfoMgr().getUserInfo().getUid(),
        UserManager.getUserInfoMgr().getUserInfo().getSid());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Load results go to stateListener, and the two observers make login and give-flower events
    // refresh the page.
    setCallback(stateListener);
    setPageSize(0);

    ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERINFO,
        userInfoObserver);

    ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GIVEFLOWERS,
        giveFlowerObserver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the same observer instances added in onCreate, so these calls must stay matched with
    // those.
    ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO,
        userInfoObserver);
    ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GIVEFLOWERS,
        giveFlowerObserver);
  }
}
