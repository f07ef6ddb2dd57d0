/*
 * Shows the signed-in user's VIP page: name, head picture with a blurred copy as background, and
 * package details such as songs left this month and expiry date, plus entries to open or renew VIP
 * and to see bought songs. onCreateView binds the views, registers for user-picture changes
 * (undone in onDestroyView) and fills the page through initUserData. Each Resume re-fetches pay
 * info when the VIP switch is on; a non-empty result is stored in the user info manager, the page
 * is redrawn and VIP observers are notified. Tapping the head picture, after a network check and a
 * Wi-Fi limit prompt, opens a dialog whose two buttons start a camera capture or a gallery pick,
 * with results delivered to the host activity. send uploads a bitmap as a Base64 JPEG form field,
 * with the user's id, session and token in the query string.
 */
package cn.zenrevik.ui.vipnew;

import android.graphics.Bitmap;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.UserPicMgrObserver2;
import cn.zenrevik.observer2.VipMgrObserver;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.ActionType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.mine.MineUserInfo;
import cn.zenrevik.base.utils.crypt.Base64Coder;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 我的Vip
 */
public class MyVipFragment extends BaseFragment implements OnClickListener, UserPicMgrObserver2 {
    public static final String TAG = "MyVipFragment";

    private View view = null;
    private ImageView mBgImageView; // 背景文件
    private TextView tv_username; // 用户名
    private ImageView img_user_islogin; // 用户头像
    private ImageView iv_vip_level;
    private LinearLayout llyt_vip_open;
    private TextView tv_vip_open_txt;
    private TextView vip_dead_date;
    private RelativeLayout rl_vip_left_cost;
    private TextView tv_vip_left_cost;
    private RelativeLayout rl_vip_buyed_songs;
    private LinearLayout llyt_vip_renew;
    private TextView tv_vip_buyed_songs;
    private ImageView iv_vip_buyed_songs;
    /**
     * Passed as the source argument of the service-level logs sent on the open and renew clicks;
     * this class never assigns it.
     */
    public String mPsrc;

    // 请求头像上传的数据
    private String updateUid; // 用户标识
    private String updateSid; // 用户Sid
    private String accessToken; // 用户token
    /**
     * Appended to the upload URL in send as the pictype parameter.
     */
    private String updateHeadTypeString;

    /**
     * Holds the most recently built photo-source dialog, so dismissDialog can close it from the
     * two button listeners.
     */
    private KwDialog dialog; // 头像更新框

    /**
     * Camera button: points the capture output at a new timestamped .jpg in PathUtils.getDir(9),
     * records that file name in config under pic_temp_mine_menu, then launches the capture with
     * request code 19.
     */
    View.OnClickListener toCamaro = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // 照片存储位置
            String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            Uri fileUri = Uri.fromFile(new File(PathUtils.getDir(9), fileName));
            ConfigManager.setString("", "pic_temp_mine_menu", fileName, false);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // 保存照片

            // Checks for a camera app before launching, because startActivityForResult throws when
            // nothing can handle the intent; the dialog is closed in both branches.
            if (App.getInstance().getApplicationContext().getPackageManager()
                         .resolveActivity(intentCamera, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                if (MyVipFragment.this.getActivity() != null) {
                    MyVipFragment.this.getActivity().startActivityForResult(intentCamera, 19);
                }
                MyVipFragment.this.dismissDialog();
            } else {
                ToastUtils2.show("请先安装相机");
                MyVipFragment.this.dismissDialog();
            }

        }
    };

    View.OnClickListener toLocal = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            MyVipFragment.this.getActivity().startActivityForResult(i, 10001);
            MyVipFragment.this.dismissDialog();

        }
    };

    /**
     * Set to null in send once the server has answered.
     */
    private Bitmap updateBitmap = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logWarn(TAG, "onCreate");
    }

    /**
     * Returns the bitmap as a quality-100 JPEG byte array, or null when the bitmap is null or
     * compress throws.
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        byte[] byteImage = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byteImage = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return byteImage;
    }

    /**
     * Runs the blur on a NORMAL worker thread, then hands the setImageBitmap call back through
     * ObserverManager.asyncRun so the view is updated from there. If blur returns null, the target
     * keeps its current image.
     */
    private void buildBlurBk(final Bitmap bitmap, final ImageView view) {
        final int radius = 3;
        final float scale = 0.25f;
        final float contrast = 4f;

        TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {
            @Override
            public void run() {

                final Bitmap b = DensityUtils.blur(bitmap, radius, scale, contrast);
                if (b != null) {
                    ObserverManager.getInstance().asyncRun(new VersionedMessage() {
                        @Override
                        public void call() {
                            view.setImageBitmap(b);
                        }
                    });
                }

            }
        });
    }

    /**
     * Package-private so the anonymous button listeners can call it; does nothing if no dialog has
     * been built yet.
     */
    final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing while the VIP switch is off. onFail is empty, so on a failed request the page
     * keeps what it already shows.
     */
    private void getVipUserInfo() {
        if (MusicChargeUtils.isVipSwitch()) {
            MusicPayAccessorImpl p = new MusicPayAccessorImpl(new AccessMusicPayListener() {

                @Override
                public void onSuccess(final List vipUserInfos) {
                    ObserverManager.getInstance().asyncRun(new VersionedMessage() {
                        @Override
                        public void call() {
                            // A null or empty list changes nothing and sends no VIP notification.
                            if (vipUserInfos != null && vipUserInfos.size() > 0) {
                                // The new package info is stored before initUserData redraws the
                                // page, and VIP observers are told only after the redraw.
                                UserManager.getUserInfoMgr().setAllUserPackageInfo(vipUserInfos);
                                initUserData();
                                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_VIP, new Message2() {
                                    @Override
                                    public void call() {
                                        ((VipMgrObserver) ob).IVipMgrObserver_OnLoaded();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFail() {
                }
            });
            p.accessPayInfo(null);
        }
    }

    /**
     * Fills the page from the current user info and does nothing when there is none. Called from
     * onCreateView and again after each successful pay-info fetch.
     */
    final void initUserData() {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo != null) {
            String username = userInfo.getUserName();
            userInfo.getBrief();
            // A missing name is shown as an empty string rather than left unset.
            if (TextUtils.isEmpty(username)) {
                username = "";
            }
            // 显示用户名
            tv_username.setText(username + "");

            String picUrl = "";
            // If getPicUrl throws, picUrl stays empty and that empty string is what reaches
            // ImageLoader below.
            try {
                picUrl = userInfo.getPicUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            toUpdateVipStatus();
            
            // The picture URL also serves as the key into the head-picture cache, the same
            // category that saveHeadPicToCache writes to.
            String picCacheKey = UserManager.getUserInfoMgr().getUserInfo().getPicUrl();
            Bitmap headPic = MineUserInfo.readHeadPicFromCache(MineUserInfo.UHEADPIC_CACHE_CATEGORY, picCacheKey);
            // Only a cached picture gets the blurred background; a picture loaded from the URL
            // leaves the background as it is.
            if (headPic != null) {
                img_user_islogin.setImageBitmap(headPic);
                buildBlurBk(headPic, mBgImageView);
            } else {
                ImageLoader.with(MainActivity.getInstance()).displayImage(picUrl, img_user_islogin);
            }

            VipUserInfo packageUserInfo = MusicChargeUtils.getMusicPackageUserInfo();
            // No package: hides the remaining-songs row and the renew entry and shows the tip text
            // in the date field.
            if (packageUserInfo == null) {
                rl_vip_left_cost.setVisibility(View.GONE);
                rl_vip_buyed_songs.setOnClickListener(this);
                tv_vip_buyed_songs.setVisibility(View.GONE);
                iv_vip_buyed_songs.setVisibility(View.VISIBLE);
                vip_dead_date.setText(R.string.mine_vip_tip);
                llyt_vip_renew.setVisibility(View.GONE);
                llyt_vip_renew.setOnClickListener(null);
            } else {
                int totalLeftCost = packageUserInfo.totalLeftCost;
                int totalCost = packageUserInfo.totalCost;
                // Songs left this month, clamped at zero for display. Example: totalLeftCost 30
                // and totalCost 12 give "本月剩余18首"; 10 and 12 give -2, shown as 0.
                int left_cost = totalLeftCost - totalCost;
                rl_vip_left_cost.setVisibility(View.VISIBLE);
                tv_vip_left_cost.setText("本月剩余" + (left_cost < 0 ? 0 : left_cost) + "首");
                rl_vip_buyed_songs.setOnClickListener(this);
                tv_vip_buyed_songs.setVisibility(View.GONE);
                iv_vip_buyed_songs.setVisibility(View.VISIBLE);
                // Renew is offered only while the VIP switch is on; otherwise its listener is
                // removed as well as hidden.
                if (MusicChargeUtils.isVipSwitch()) {
                    llyt_vip_renew.setVisibility(View.VISIBLE);
                    llyt_vip_renew.setOnClickListener(this);
                } else {
                    llyt_vip_renew.setVisibility(View.GONE);
                    llyt_vip_renew.setOnClickListener(null);
                }

                // expireTime goes through DateTime to produce the date string shown after "到期时间：".
                DateTime date = new DateTime();
                date.setTime(packageUserInfo.expireTime);
                String dd = date.toDateString();
                vip_dead_date.setText("到期时间：" + dd);
                // With a package present, the open entry is hidden even if onCreateView made it
                // visible.
                tv_vip_open_txt.setText("");
                llyt_vip_open.setVisibility(View.GONE);
            }
        }
    }

    private void toUpdateVipStatus() {
        VipUserInfo vipInfo = UserManager.getUserInfoMgr().getCurRealVipUserInfo();
        if (iv_vip_level != null && vipInfo != null) {
        }
    }

    /**
     * Shows the new picture with a placeholder. The blurred background is rebuilt only if
     * SMALLPIC_CACHE already has a file for this URL, decoded at up to 300 by 300; otherwise the
     * background is left unchanged.
     */
    private void updateHeaderPic(String url) {
        ImageLoader.with(getActivity()).displayImage(url, img_user_islogin, DisplayOptions.create(R.drawable.ksing_nopic_mem));

        String cacheFile = CacheManager.getInstance().getFile("SMALLPIC_CACHE", url);
        if (cacheFile != null) {
            int width = 300;
            int height = 300;
            Bitmap bmp = BitmapLoader.decodeFile(cacheFile, width, height);
            if (bmp != null) {
                buildBlurBk(bmp, mBgImageView);
            }
        }
    }

    /**
     * Called when the user picture changes, while this fragment is attached as an OBSERVER_USERPIC
     * observer.
     */
    @Override
    public void IUserPicMgrObserver_Changed(String url) {
        updateHeaderPic(url);
    }

    @Override
    public void IUserPicMgrObserver_ChangedXC(boolean isSucess, Bitmap bitmap) {

    }

    @Override
    public void IUserPicMgrObserver_Completed(boolean isSucess, String url) {
    }

    /**
     * Refreshes pay info on every resume, not only on first display.
     */
    @Override
    public void Resume() {
        super.Resume();
        getVipUserInfo();
    }

    /**
     * Dispatches by view id. rl_vip_introduce also has this listener but falls through to the
     * default case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_vip_open:
                // Logs the open click before jumping to the pay page with OPEN_VIP and PLAY; renew
                // below uses RENEW_VIP and DOWNLOAD.
                MusicChargeLog.sendServiceLevelLog("MYINFO_OPEN", true, mPsrc);
                JumperUtils.JumpToWebVipPayFragment(null, ActionType.OPEN_VIP, AuthType.PLAY);
                break;
            case R.id.rl_vip_buyed_songs:
                JumperUtils.JumpToVipBuyedMusic();
                break;
            case R.id.llyt_vip_renew:
                MusicChargeLog.sendServiceLevelLog("MYINFO_RENEW", true, mPsrc);
                JumperUtils.JumpToWebVipPayFragment(null, ActionType.RENEW_VIP, AuthType.DOWNLOAD);
                break;
            case R.id.img_user_islogin:
                // Without a network, or once the fragment has left its activity, no dialog
                // appears; the toast is shown only when an activity is still there.
                if (NetworkStateUtil.isAvailable() && getActivity() != null) {
                    WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                        @Override
                        public void onClickConnnet() {
                            // Builds the same two-button dialog as showPicUpdateEntrance, but only
                            // after the Wi-Fi limit helper calls back. It is stored in the field
                            // so dismissDialog can close it.
                            dialog = new KwDialog(getActivity());
                            dialog.setTitleBarVisibility(View.GONE);
                            String[] normalButtons = {getActivity().getString(R.string.alert_take_photo), getActivity().getString(R.string.alert_photo_album)};
                            OnClickListener[] normalListeners = {toCamaro, toLocal};
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setupBottomVerticalButtons(normalButtons, normalListeners);
                            dialog.show();
                        }
                    });
                } else if (getActivity() != null) {
                    ToastUtils2.show(getActivity().getResources().getString(R.string.network_no_available));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppLogger.logWarn(TAG, "onCreateView");
        view = inflater.inflate(R.layout.my_vip, container, false);

        KwTitleBar title = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
        title.setMainTitle("个人中心").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                getActivity().onBackPressed();
            }
        });

        mBgImageView = (ImageView) view.findViewById(R.id.layout_bg_img);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        img_user_islogin = (ImageView) view.findViewById(R.id.img_user_islogin);
        iv_vip_level = (ImageView) view.findViewById(R.id.iv_vip_level);
        llyt_vip_open = (LinearLayout) view.findViewById(R.id.llyt_vip_open);
        tv_vip_open_txt = (TextView) view.findViewById(R.id.tv_vip_open_txt);
        vip_dead_date = (TextView) view.findViewById(R.id.vip_dead_date);
        rl_vip_left_cost = (RelativeLayout) view.findViewById(R.id.rl_vip_left_cost);
        tv_vip_left_cost = (TextView) view.findViewById(R.id.tv_vip_left_cost);
        // The introduce row is kept only as a local and is always hidden, yet it still gets a
        // click listener.
        RelativeLayout rl_vip_introduce = (RelativeLayout) view.findViewById(R.id.rl_vip_introduce);
        rl_vip_introduce.setVisibility(View.GONE);
        rl_vip_buyed_songs = (RelativeLayout) view.findViewById(R.id.rl_vip_buyed_songs);
        tv_vip_buyed_songs = (TextView) view.findViewById(R.id.tv_vip_buyed_songs);
        iv_vip_buyed_songs = (ImageView) view.findViewById(R.id.iv_vip_buyed_songs);
        llyt_vip_renew = (LinearLayout) view.findViewById(R.id.llyt_vip_renew);
        // Shows the open entry only while the charge switch is on; initUserData hides it again
        // once a package exists.
        if(MusicChargeUtils.isVipSwitch()){//如果收费开关开启
	        llyt_vip_open.setVisibility(View.VISIBLE);
        }else{
        	llyt_vip_open.setVisibility(View.GONE);
        }
        llyt_vip_open.setOnClickListener(this);
        rl_vip_introduce.setOnClickListener(this);

        img_user_islogin.setOnClickListener(this);
        // Must stay paired with the detach in onDestroyView, or picture callbacks would reach
        // views that have been torn down.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERPIC, this);
        initUserData();

        return view;
    }

    @Override
    public final void onDestroyView() {
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERPIC, this);
        super.onDestroyView();
    }

    /**
     * Stores the bytes in MineUserInfo's head-picture category, which initUserData reads back
     * using the picture URL as key. An empty or null key skips caching.
     */
    public void saveHeadPicToCache(String key, byte[] bts) {
        if (!TextUtils.isEmpty(key)) {
            CacheManager.getInstance().cache(MineUserInfo.UHEADPIC_CACHE_CATEGORY, 2592000, 2, key, bts);
        }
    }

    /**
     * Performs a blocking POST on the calling thread with a new client, 10-second connect and read
     * timeouts and UTF-8 content. bm must not be null, because compress is called on it directly.
     */
    public void send(String uid, String sid, Bitmap bm, String ms, String at) {
        String CHANGE_URL = "";

        final HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10 * 1000);
        client.getParams().setParameter(HttpProtocolParams.HTTP_CONTENT_CHARSET, "UTF-8");
        ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
        byte[] imgBytes = outPutStream.toByteArray();
        // The quality-100 JPEG is Base64-encoded in lines and sent as the URL-encoded form field
        // file.
        String img_zip = new String(Base64Coder.encodeLines(imgBytes));

        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        NameValuePair nv = new BasicNameValuePair("file", img_zip);
        nvs.add(nv);

        // id and sid come from the arguments, cat, comp and suf are fixed, and pictype comes from
        // updateHeadTypeString.
        StringBuilder sb = new StringBuilder();
        sb.append("https://avatar.example/mlog/mobile/android/updatehead");
        sb.append("?id=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&cat=userhead");
        sb.append("&comp=1111111");
        sb.append("&suf=jpg");
        sb.append("&pictype=").append(updateHeadTypeString);
        // the access token is kept out of the log
        String logUrl = sb.toString();
        sb.append("&access_token=").append(at);
        CHANGE_URL = sb.toString();

        AppLogger.logFatal(TAG, "CHANGE_URL = " + logUrl + "&access_token=***");

        final HttpPost request = new HttpPost(CHANGE_URL);
        request.addHeader("Accept", "text/javascript, text/html, application/xml,application/json");
        request.addHeader("Accept-Charset", "UTF-8,GBK;q=0.7,*;q=0.3");
        request.addHeader("Accept-Encoding", "gzip,deflate,sdch");
        request.addHeader("Connection", "Keep-Alive");
        request.addHeader("Cache-Control", "no-cache");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            request.setEntity(new UrlEncodedFormEntity(nvs, "utf-8"));
            final HttpResponse response = client.execute(request);

            // 200 is only logged and 503 shows a toast; any other status gives no feedback.
            // updateBitmap is cleared whenever a response arrives.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                AppLogger.logWarn(TAG, "头像上传成功");
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                ToastUtils2.show("服务器故障，更换头像失败，请稍后再试");
            }
            updateBitmap = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils2.show("网络错误，更换头像失败，请稍后再试");
        } finally {
            // Shuts down the connection manager in finally, so each call releases its own client
            // whether the request succeeds or throws.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Opens the same photo-source dialog directly, with no network check; if the fragment has no
     * activity it only logs.
     */
    public void showPicUpdateEntrance() {
        if (getActivity() != null) {
            dialog = new KwDialog(getActivity());
            dialog.setTitleBarVisibility(View.GONE);
            String[] normalButtons = {getActivity().getString(R.string.alert_take_photo), getActivity().getString(R.string.alert_photo_album)};
            OnClickListener[] normalListeners = {toCamaro, toLocal};
            dialog.setCanceledOnTouchOutside(true);
            dialog.setupBottomVerticalButtons(normalButtons, normalListeners);
            dialog.show();
        } else
            AppLogger.logFatal(TAG, "getActivity error!");
    }

}
