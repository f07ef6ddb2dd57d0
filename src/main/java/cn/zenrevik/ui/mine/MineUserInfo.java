/*
 * Drives the user header of the "mine" fragment. It binds a logged-in layout and a logged-out
 * layout, and switches between them as login, logout, online-status, VIP and nickname events
 * arrive through ObserverManager. It also offers a camera or album picker for a new head picture.
 * initOnCreateView looks up every view the other UI methods touch, runs first-time auto-login or a
 * refresh, and then registers the observers; onDestroyView unregisters them. Login state lives in
 * UserManager's user info manager, which this class reads and updates. Static helpers convert
 * bitmaps, cache head pictures and read streams into strings, and send posts a head picture to the
 * server.
 */
package cn.zenrevik.ui.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoadCallback;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.CloudObserver;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.observer2.UserPicMgrObserver2;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.observer2.VipMgrObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.MenuController;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.base.utils.crypt.Base64Coder;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.show.ui.room.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Acts as click listener for both header layouts and as the USERPIC and CLOUD observer; the other
 * observer types are handled by the inner adapter fields below.
 */
public class MineUserInfo implements OnClickListener, UserPicMgrObserver2, CloudObserver
{
    private static final String TAG = "MineUserInfo";

    /**
     * Holds the rounded copy of the latest head picture passed to updateHeaderPic. send sets it
     * back to null once the server returns any status code.
     */
    private Bitmap     updateBitmap       = null;
    /**
     * Captured together with updateSid and updateHeadTypeString from the current user whenever
     * updateHeaderPic receives a non-null bitmap.
     */
    private String     updateUid;
    private String     updateSid;
    private String     accessToken;
    /**
     * Login type of the user, sent as the pictype query parameter in send.
     */
    private String     updateHeadTypeString;
    /**
     * 消息是否尚未注册
     */
    private boolean    msgCal             = true;
    /**
     * onResume assigns it only while it is still null. The click handlers, the picker dialog and
     * logout all read the activity or resources through it.
     */
    public Fragment    fragment;
    /**
     * Category that saveHeadPicToCache writes under; readHeadPicFromCache takes its category from
     * the caller instead.
     */
    public static String UHEADPIC_CACHE_CATEGORY = "SMALLPIC_CACHE";
    private AnimationDrawable frameAnimation = null;
    /**
     * Picker dialog created by showPicUpdateEntrance. dismissDialog closes it and clears it, so a
     * second dismissal does nothing.
     */
    private KwDialog   dialog;


    /**
     * 用于详细信息界面的未登录
     */
    LinearLayout       unLoginLayout;
    /**
     * Reset to the default artist drawable both when the view is created and on logout.
     */
    private CircleImageView unLoginHeadPic;
    /**
     * 用户已经登录
     */
    private LinearLayout isLoginLayout;
    /**
     * The name, head picture, level text, level icon and VIP badge below are shown only inside
     * isLoginLayout.
     */
    TextView             isLoginUname;
    ImageView            isLoginHeadPic;
    private TextView     textLevel;
    private ImageView    imgLevel;
    private ImageView    imgVip;

    /**
     * 第一进来的状态
     */
    private Boolean isFirstCome = true;

    /**
     * Only stores the fragment; no views are bound until initOnCreateView.
     */
    public MineUserInfo(MineFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Copies the saved credentials from ConfigManager into the shared UserInfo and marks
     * auto-login. Without a network, the user becomes an offline auto-login, the header is filled
     * locally and a successful login is broadcast. With a network, the status becomes logging-in
     * and doAutoLogin is started. Its outcome reaches this class later through
     * IUserInfoMgrObserver_OnLogin.
     */
    private void toHandleAutoLogin() {
        // Blocks the login entry while auto-login is pending; IUserInfoMgrObserver_OnLogin makes
        // it clickable again whatever the result.
        toProtectBeforeLoginSucc();
        UserInfo info;

        String userName = ConfigManager.getString("", "login_username", "");
        String userPwd = ConfigManager.getString("", "login_password", "");
        // A missing or non-numeric saved uid falls back to 0.
        int uid = StringUtils2.toInt(ConfigManager.getString("", "login_uid", "0"), 0);
        String nickName = ConfigManager.getString("", "login_nickname", " ");
        String headPic = ConfigManager.getString("", "login_headpic", "");
        String sid = ConfigManager.getString("", "login_sid", "");
        
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        UserManager.getUserInfoMgr().setAutoLogin(1);

        if(!NetworkStateUtil.isAvailable()){
            userInfo.setUid(uid);  
            // The sid is cleared offline, whereas the online branch restores the saved one.
            userInfo.setSid("");  
            userInfo.setNickname(nickName);
            userInfo.setHeadPic(headPic);
            userInfo.setUsername(userName);
            userInfo.setPassword(userPwd);
            userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_OFFLINE);
            userInfo.setLoginType(UserInfo.LOGIN_TYPE_AUTO);
            UserManager.getUserInfoMgr().updateUserInfo(userInfo);
            
            // A separate UserInfo carrying only display fields. With false and an offline status,
            // toHandleLineStatusChange uses it to fill the name and picture.
            info = new UserInfo();
            info.setUsername(userName);
            info.setNickname(nickName);
            info.setHeadPic(headPic);
            toHandleLineStatusChange(false, info);
            // Tells every USERINFO observer that login succeeded, passing "-1" as the uid string.
            ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
                @Override
                public void call() {
                    ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(true, "", "-1");
                }
            });
        }else{        
            userInfo.setUid(uid);
            userInfo.setSid(sid);
            userInfo.setNickname(nickName);
            userInfo.setUsername(userName);
            userInfo.setPassword(userPwd);
            userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGGING_IN);
            UserManager.getUserInfoMgr().updateUserInfo(userInfo);

            UserManager.getUserInfoMgr().doAutoLogin();
        }
    }

    /**
     * 特别处理登录成功前的处理
     */
    private void toProtectBeforeLoginSucc(){
        unLoginLayout.setClickable(false);
    }

    /**
     * 处理用户登陆后的界面展示
     */
    final void toUpdateMineUserInfo(){
        // Runs only when isUserLogon is true. It returns early if the views are not bound yet,
        // which makes it callable from observers at any time.
        if(isUserLogon()){
            if(isLoginLayout == null || unLoginLayout == null || isLoginUname == null || textLevel == null || isLoginHeadPic == null){
                return;
            }
            isLoginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);  
            final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if(userInfo != null){
                String nickName = userInfo.getNickname();
                isLoginUname.setText("" + nickName);
                int level = 0;
                String headUrl =  "";
                // If either getter throws, the level stays 0 and the head URL stays empty, and the
                // rest of the header still updates.
                try {
                    level = userInfo.getLevel();
                    headUrl = userInfo.getHeadPic();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textLevel.setText("" + level);  
                toUpdateVipStatus();//处理会员状态
                // Loads the account's head URL. On failure, the callback loads the user's default
                // head picture with the same placeholder drawable.
                ImageLoader.getInstance(MainActivity.getInstance()).displayImage(headUrl, isLoginHeadPic, DisplayOptions.create(R.drawable.artist_list_default),
                        new ImageLoadCallback() {
                    @Override
                    public void onImageStart(String uri, ImageView view) {

                    }
                    @Override
                    public void onImageLoading(String uri, ImageView view) {
                    }
                    @Override
                    public void onImageFailure(String uri, ImageView view) {
                        ImageLoader.getInstance(MainActivity.getInstance()).displayImage(userInfo.getDefaultHeadPic(), isLoginHeadPic, DisplayOptions.create(R.drawable.artist_list_default));
                    }
                    @Override
                    public void onImageSuccess(final String uri, final ImageView view) {
                    }
                });
            }
        }
    }
    /**
     * 更新会员状态
     */
    private void toUpdateVipStatus(){
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        try {
            // Reset followed by refresh rebuilds the VIP info. Any exception is swallowed so the
            // badge below is still updated.
            userInfo.getVipInfo().reset();
            userInfo.getVipInfo().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurRealVipUserInfo();
        if (imgVip != null) {
            // MenuController chooses the badge image from the current real VIP user info.
            MenuController.setVipLevelImg(imgVip, vipUserInfo);
        }
    }

    /**
     * 更新用户头像
     * @param updateBitmap
     */
    private void updateHeaderPic(Bitmap updateBitmap){
        // A null bitmap is ignored. Otherwise the bitmap is rounded with radius 5, shown at once,
        // and kept with the current uid, sid and login type for send.
        if(updateBitmap != null){
            Bitmap bitmap = DensityUtils.roundCorners(updateBitmap, 5);
            isLoginHeadPic.setImageBitmap(bitmap);
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            updateUid = userInfo.getUid() + "";           
            updateSid = userInfo.getSid();
            this.updateBitmap = bitmap;
            updateHeadTypeString = UserManager.getUserInfoMgr().getLoginType();
        }
    }

    /**
     * 退出登录的UI处理 
     */
    final void toHandleLogout(){
        // Hides the account layout, restores the clickable login entry, and clears the level, VIP
        // and head picture back to defaults; all views must already be bound.
        isLoginLayout.setVisibility(View.GONE);
        unLoginLayout.setVisibility(View.VISIBLE);
        unLoginLayout.setClickable(true);
        textLevel.setText("");
        imgLevel.setImageResource(R.drawable.img_level);
        imgVip.setImageResource(R.drawable.vip0);
        isLoginHeadPic.setImageBitmap(null);
        unLoginHeadPic.setImageBitmap((BitmapFactory.decodeResource(fragment.getResources(), R.drawable.artist_list_default)));
    }

    /**
     * 处理用户在线状态
     */
    final void toHandleLineStatusChange(boolean isLineStatusNow,UserInfo userInfo){
        // With true, the logged-in layout is shown and the level is refreshed from the shared
        // user. With false, the logged-in layout is still shown. Name and picture are filled only
        // when userInfo is non-null and the login status is offline, so calls passing null only
        // switch layouts.
        if(isLineStatusNow == true){
            isLoginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            imgLevel.setImageResource(R.drawable.img_level);
            textLevel.setText("" + UserManager.getUserInfoMgr().getUserInfo().getLevel());
        }else{
            isLoginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);

            if(userInfo != null && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_OFFLINE
                    ){
                textLevel.setText("");
                imgLevel.setImageResource(R.drawable.img_level);
                imgVip.setImageResource(R.drawable.vip0);  
                String userName = userInfo.getUsername();
                String nickname = userInfo.getNickname();
                // The display name falls back from nickname to username to empty; for example,
                // nickname "" and username "abc" shows "abc".
                if(TextUtils.isEmpty(nickname)){
                    if(TextUtils.isEmpty(userName))
                        nickname = "";
                    else
                        nickname = userName;
                }
                String headPic = userInfo.getHeadPic();
                isLoginUname.setText("" + nickname);
                ImageLoader.getInstance(MainActivity.getInstance()).displayImage(headPic, isLoginHeadPic, DisplayOptions.create(R.drawable.artist_list_default));
            }
        }
    }

    private void toInitMineUserInfo()
    {
        if(isFirstCome){
            // Without the saved auto-login flag, the first visit keeps the default views set in
            // initOnCreateView.
            boolean autoLogin = ConfigManager.getBoolean("", "login_auto_login", false);
            if(autoLogin){
                toHandleAutoLogin();
            }
            isFirstCome = false;
        }else{
            toUpdateMineUserInfo();
        }
    }

    /**
     * 注册消息
     */
    public void attachMsgs()
    {
        // msgCal guards against registering twice. A repeated call only writes a debug log, and
        // detachMsgs flips the flag back.
        if (msgCal) {
            ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KSINGUSERINFO, mUserObserver);
            ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERPIC, this);
            ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
            ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_VIP, vipObserver);
            ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_CLOUD, this);
            msgCal = false;
        } else {
            AppLogger.logDebugToFile(TAG, "CAN NOT ATTACHMSG,MSG NOW EXITS！");
        }
    }

    public void detachMsgs()
    {
        // Removes exactly the five registrations made by attachMsgs, and only when they are
        // currently in place.
        if (!msgCal) {
            ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KSINGUSERINFO, mUserObserver);
            ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERPIC, this);
            ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
            ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_VIP, vipObserver);
            ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_CLOUD, this);
            msgCal = true;
        } else {
            AppLogger.logDebugToFile(TAG, "CAN NOT DETACHMSG,MSG NOW NOT EXIT！");
        }
    }

    /**
     * Routes login manager events to the header methods. Logout resets the UI, and a status change
     * switches between the online and offline displays.
     */
    private UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String msg, int nExtra) {
            toHandleLogout();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String uid) {
            // After a successful login the header is refreshed only if the network is available.
            // The offline auto-login path has already filled the header itself.
            if (bSuccess) {
                String loginType = ConfigManager.getString("", "login_type", "kong");
                AppLogger.logDebugToFile(TAG, "当前用户登录状态：" + loginType);
                if (NetworkStateUtil.isAvailable() ) {
                    toUpdateMineUserInfo();
                }
            }
            // Undoes toProtectBeforeLoginSucc on both success and failure.
            unLoginLayout.setClickable(true);
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean bSuccess, String nickName) {
            if(bSuccess){
                toHandleLineStatusChange(true,null);
            }else if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_DISCONNECTED){
                toHandleLineStatusChange(false,null);
            }
        }
    };

    private VipMgrObserver vipObserver = new VipMgrObserver() {
        @Override
        public void IVipMgrObserver_OnLoaded() {

            // A full refresh, which also redraws the VIP badge through toUpdateVipStatus.
            toUpdateMineUserInfo();

        }

        ;
    };

    private KSingRelationshipObserverAdapter mUserObserver = new KSingRelationshipObserverAdapter() {
        @Override
        public void onKSingUserInfoChanged(String key) {
            if(isLoginUname != null){
                // Only the "ksing_nickname" key updates the shown name; other keys are ignored.
                if("ksing_nickname".equals(key)){
                    isLoginUname.setText(""+UserManager.getUserInfoMgr().getUserInfo().getNickname());
                }
            }
        }
    };

    @Override
    public void ICloudObserver_start() {
    }

    @Override
    public void ICloudObserver_end(boolean isSucc) {
    }

    /**
     * Shows the newly uploaded picture URL and closes the picker dialog if it is still open.
     */
    @Override
    public void IUserPicMgrObserver_Changed(String url) {
        ImageLoader.getInstance(this.fragment.getActivity()).displayImage(url, isLoginHeadPic,
                DisplayOptions.create(R.drawable.artist_list_default));

        dismissDialog();
    }

    /**
     * Returns null for an empty id or when the cache has no file for it. Otherwise it passes the
     * file path with 300 and 300 to BitmapLoader.loadBitmap.
     */
    public static Bitmap readHeadPicFromCache(String category, String id)
    {
        if (TextUtils.isEmpty(id))
        {
            return null;
        }
        String filePath =  CacheManager.getInstance().getFile(category,id);
        Bitmap headPic = null;
        if (filePath!= null) {            
            headPic = BitmapLoader.loadBitmap(filePath,300,300);
        }
        return headPic;
    }

    public void saveHeadPicToCache(String id, byte[] data){
        // An empty id skips caching.
        if (TextUtils.isEmpty(id))
        {
            return;
        }
        // 30 * 24 * 60 * 60 gives 2,592,000, the number of seconds in thirty days.
        CacheManager.getInstance().cache(UHEADPIC_CACHE_CATEGORY, 30 * 24 * 60 * 60, 2, id, data);
    } 

    @Override
    public void IUserPicMgrObserver_Completed(boolean bSuccess, String info) {

    }

    @Override
    public void IUserPicMgrObserver_ChangedXC(boolean isLocal, Bitmap bmp) {

    }

    /**
     * Encodes as JPEG at quality 100. It returns null for a null bitmap or when compression
     * throws.
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        if (null == bm) {
            return null;
        }  
        byte[] bytes = null;
        try {  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bytes = baos.toByteArray();
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        return bytes;  
    }
    public static Bitmap bytes2Bitmap(byte[] bytes){
        // Empty or null input returns null. Catching Throwable also covers decoding errors such as
        // running out of memory, which then also yield null.
        if (!StringUtils2.isEmpty(bytes)) {
            try {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onClick(View view){
        int resId = view.getId();
        switch(resId)
        {
            // Tapping the logged-out area logs a "loginIn" event when the fragment is set, then
            // opens login tagged as coming from this page.
            case R.id.local_unlogin_status:
                if(fragment != null){
                    EventStatistics.onEvent(fragment.getActivity(),"loginIn");
                }
                JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_MINE);
                break;
            case R.id.local_islogin_status:
                // The logged-in area opens the VIP page only when the VIP switch is on; otherwise
                // the tap does nothing.
                if(MusicChargeUtils.isVipSwitch()){
                    JumperUtils.JumpToMyVip("我的");
                }
                break;
            default: break;
        }
    }

    final void dismissDialog(){
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 处理用户是否登录问题
     */
    private boolean isUserLogon(){
        // Status values 1 and 2 count as logged on. Every other status, including offline, returns
        // false, so toUpdateMineUserInfo leaves the header untouched for them.
        boolean retVal = false;
        int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        switch(loginStatus){
            case 1:
                retVal = true;
                break;
            case 2:
                retVal = true;
                break;
            default: break; 
        }
        return retVal;
    }

    public final void onDestroy(){
        AppLogger.logDebugToFile(TAG, "onDestroy");
    }

    public void initOnCreate(){
        AppLogger.logDebugToFile(TAG, "initOnCreate");	
    }

    /**
     * Order matters here. Views are looked up first, then default pictures and listeners are set,
     * then the first-time init runs, and the observers are attached last.
     */
    public void initOnCreateView(View view){
        AppLogger.logDebugToFile(TAG, "initOnCreateView");

        unLoginLayout = (LinearLayout) view.findViewById(R.id.local_unlogin_status);
        unLoginHeadPic = (CircleImageView) view.findViewById(R.id.img_user_unlogin);

        isLoginLayout = (LinearLayout) view.findViewById(R.id.local_islogin_status);
        isLoginUname = (TextView) view.findViewById(R.id.local_root_username);
        isLoginHeadPic = (ImageView) view.findViewById(R.id.img_user_islogin);
        textLevel = (TextView) view.findViewById(R.id.local_root_level);

        imgLevel = (ImageView) view.findViewById(R.id.local_root_level_img);
        imgVip = (ImageView) view.findViewById(R.id.local_root_vip);

        unLoginLayout.setClickable(true);
        // Default head pictures are decoded only when the application instance exists; otherwise
        // the views keep their layout images.
        if(App.getInstance() != null)
        {
            unLoginHeadPic.setImageBitmap((BitmapFactory.decodeResource(App.getInstance().getApplicationContext().getResources(), R.drawable.artist_list_default)));
            isLoginHeadPic.setImageBitmap((BitmapFactory.decodeResource(App.getInstance().getApplicationContext().getResources(), R.drawable.artist_list_default)));
        }

        unLoginLayout.setOnClickListener(this);
        isLoginLayout.setOnClickListener(this);
        
        toInitMineUserInfo();
        attachMsgs();
    }
    
    public final void onDestroyView(){
        AppLogger.logDebugToFile(TAG, "onDestroyView");
        // Pairs with attachMsgs in initOnCreateView, so recreating the view registers the
        // observers again without duplicates.
        detachMsgs();
    }

    public void onResume(MineFragment fragment){
        AppLogger.logDebugToFile(TAG, "onResume");
        // Keeps an existing fragment reference and only fills it when it is missing.
        if(this.fragment == null){
            this.fragment = fragment;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; for example, 2500 bytes arrive
     * as 1024, 1024 and 452. The input is closed even if reading fails. Decoding the whole buffer
     * at the end keeps multi-byte characters intact when they straddle a chunk boundary.
     */
    public static String readData(InputStream inSream, String charsetName) throws IOException
    {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try
        {
            while ((len = inSream.read(buffer)) != -1)
            {
                outstream.write(buffer, 0, len);
            }
        }
        finally
        {
            inSream.close();
        }

        byte[] data = outstream.toByteArray();
        outstream.close();

        return new String(data, charsetName);
    }

    /**
     * Same as readData, but it unwraps gzip with 4096-byte chunks and closes both the gzip stream
     * and the underlying stream in finally.
     */
    public static String readDataForZgip(InputStream inputStream, String charsetName) throws IOException
    {
        GZIPInputStream gzip = new GZIPInputStream(inputStream);

        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];// 4k
        int len = -1;

        try
        {
            while ((len = gzip.read(buffer)) != -1)
            {
                outstream.write(buffer, 0, len);
            }
        }
        finally
        {
            gzip.close();
            inputStream.close();
        }

        byte[] data = outstream.toByteArray();
        outstream.close();

        return new String(data, charsetName);
    }

    /**
     * Blocking upload. It compresses the bitmap to JPEG at quality 100, Base64-encodes it in lines
     * and posts it as the form field "file". The query string carries id, sid, fixed category and
     * format values, pictype from updateHeadTypeString, and the access token. Connection and
     * socket timeouts are both 10000 ms.
     */
    public void send(String id, String sid, Bitmap bitmap, String dirPath, String accessToken) {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        String strBits = new String(Base64Coder.encodeLines(data));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("file", strBits));
        StringBuilder CHANGE_URL = new StringBuilder();
        CHANGE_URL.append("https://avatar.example/mlog/mobile/android/updatehead").append("?id=").append(id).append("&sid=").append(sid)
        .append("&cat=userhead").append("&comp=1111111").append("&suf=jpg").append("&pictype=").append(updateHeadTypeString)
        .append("&access_token=").append(accessToken);
        // 只记录地址部分，不记录sid和access_token
        AppLogger.logDebugToFile(TAG, "CHANGE_URL = " + CHANGE_URL.substring(0, CHANGE_URL.indexOf("?")));
        HttpResponse response = null;
        HttpPost httpPost = new HttpPost(CHANGE_URL.toString());
        httpPost.addHeader("Accept", "text/javascript, text/html, application/xml,application/json");
        httpPost.addHeader("Accept-Charset", "UTF-8,GBK;q=0.7,*;q=0.3");
        httpPost.addHeader("Accept-Encoding", "gzip,deflate,sdch");
        httpPost.addHeader("Connection", "Keep-Alive");
        httpPost.addHeader("Cache-Control", "no-cache");
        httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        int code = 0;
        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            response = httpClient.execute(httpPost);
            code = response.getStatusLine().getStatusCode();
            // Status 200 is only logged and 503 shows a server-failure toast; any other status
            // gives no message. updateBitmap is cleared for every status received.
            if ( code == 200)
            {
                AppLogger.logWarn(TAG, "头像上传成功");

            }
            else if (code == 503)
            {
                ToastUtils2.show("服务器故障，更换头像失败，请稍后再试");
            }
            updateBitmap = null;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Only network failures produce a toast. Encoding and protocol errors are printed and
            // the user gets no message.
            ToastUtils2.show("网络异常，更换头像失败，请稍后再试");
        }
        finally
        {
            // Releases the client's connections on every path, since a new client is created per
            // call.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Request code that both pickers pass to startActivityForResult, so the hosting activity sees
     * 19 for camera and album results alike.
     */
    public static final int CROP = 19;
    public static final int CROP_PICTURE = 20;
    
    /**
     * Does nothing except log when the fragment has no activity. Otherwise it shows a bottom
     * dialog offering take-photo and album.
     */
    public void showPicUpdateEntrance() {
        if (fragment.getActivity() == null) {
            AppLogger.logDebugToFile(TAG, "getActivity error!");
            return;
        }
        dialog = new KwDialog(fragment.getActivity());
        dialog.setTitleBarVisibility(View.GONE);
        String[] items = new String[] {
                fragment.getActivity().getString(R.string.alert_take_photo), 
                fragment.getActivity().getString(R.string.alert_photo_album) 
        };
        // The listener order must match the item order: the first entry opens the camera and the
        // second the album.
        OnClickListener[] listeners = new OnClickListener[] {
                toCamaro, toLocal
        };

        dialog.setCanceledOnTouchOutside(true);

        dialog.setupBottomVerticalButtons(items, listeners);
        dialog.show();
    }

    OnClickListener toCamaro = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the camera to write into a new JPEG named by the current time in milliseconds.
            // Only the file name is stored under pic_temp_mine_menu; the full path is that
            // directory plus the name.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //设置本地存储,启动摄像头
            File picFile = new File(PathUtils.getDir(9), "" + System.currentTimeMillis() + ".jpg");

            String picFileName = picFile.getName();
            Uri photoUri = Uri.fromFile(picFile);
            ConfigManager.putString("", "pic_temp_mine_menu", picFileName, false);
            //设置存储名字
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            PackageManager pm = App.getInstance().getApplicationContext().getPackageManager();
            // A null resolveActivity means no installed app handles the intent, so a toast is
            // shown instead of starting anything.
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                ToastUtils2.show("请先安装相机");
                dismissDialog();
            } else {
                if(fragment.getActivity() != null){
                    AppEnvironment.onActivityStateChanged(fragment.getActivity(), true);
                    // Starting through the activity rather than the fragment delivers the result
                    // to the activity's onActivityResult with code CROP.
                    fragment.getActivity().startActivityForResult(intent, CROP);
                }
                dismissDialog();
            }
        }
    };

    OnClickListener toLocal = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a content picker limited to images. Unlike the camera path, this listener does
            // not dismiss the dialog itself.
            Intent intent=new Intent(Intent.ACTION_GET_CONTENT) ; 
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            PackageManager pm = App.getInstance().getApplicationContext().getPackageManager();
            if(pm.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY) == null){
                ToastUtils2.show("请先安装相册");
            }else{
                if(fragment.getActivity() != null){
                    AppEnvironment.onActivityStateChanged(fragment.getActivity(), true);
                    fragment.getActivity().startActivityForResult(intent, CROP);
                }
            }
        }
    };

}
