/*
 * Picks at most one promotional entry from the cached ad configuration and schedules it to appear
 * after a delay. The constructor runs PopDrag, which walks the entries in order. It skips any
 * entry ruled out by its network type, stored display count, jump type, per-entry marker or end
 * date, and starts a CountdownTimer for the first entry that passes. When the timer fires and the
 * player state allows it, the entry's image is downloaded and shown through KwShopAlertDialog, and
 * Writeshow records the display in CfgStore. The chosen index, end time, network type, entry type,
 * stored count and the isshopShop flag are static. Every instance in the process therefore shares
 * them, and once one entry is scheduled, later instances schedule nothing.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.KwCarShop;
import cn.zenrevik.base.bean.KwCarShopList;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.mod.mobilead.AdDownloadParser;
import cn.zenrevik.mod.mobilead.AdDownloadRunner;
import cn.zenrevik.mod.mobilead.AdParamHandler;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.nowplay.MVFragment;
import cn.zenrevik.ui.nowplay.NowPlayFragment;

public class KwShopShow {
    /**
     * Filled lazily by getShopList. It is a per-instance field, so each new KwShopShow parses the
     * cache again.
     */
    private KwCarShopList shopList;
    private static boolean isear;
    static int shopIndex;
    static String isNet;
    static String type;
    /**
     * Maximum display count of the current entry, taken from its config, or 3 when parsing fails.
     */
    private int carshoeNum;
    private boolean islimitData = true;
    /**
     * Delay for the timer, in seconds. It is overwritten for each entry examined and set to 90
     * when the entry's value is not a number.
     */
    private int showtime = 50;
    private static String endtime;
    /**
     * The entry the scan stopped on. The timer and HTTP callbacks read this field when they run,
     * not a copy taken at scheduling time.
     */
    KwCarShop carshop;
    /**
     * Display count read from CfgStore for the current entry; Writeshow stores one more than this
     * value.
     */
    private static int carNum;
    private Context context;

    private static String CAR_TAG = "carshop";
    /**
     * Must be true, together with the player flags, for the timer to fetch the image and for
     * Writeshow to write.
     */
    public static boolean isunicon = true;
    /**
     * Cleared once an entry is scheduled and never set back in this class, so it ends scanning for
     * the rest of the process.
     */
    private static boolean isshopShop = true;

    public KwShopShow(Context ct) {
        context = ct;
        PopDrag();
    }

    public void GetDrag(KwCarShop sp, final int index, Bitmap bit) {
        // Constructing the dialog is what displays it, so the count is written right afterwards.
        KwShopAlertDialog shopDrag = new KwShopAlertDialog(MainActivity.getInstance(), sp, bit);
        Writeshow();
    }

    private byte[] getXmlByCache(String hostUrl) {
        // An empty host URL skips the cache lookup and gives null.
        if (!TextUtils.isEmpty(hostUrl)) {
            return CacheManager.getInstance().readBytes(
                    "MOBILEAD_CACHE", hostUrl);
        } else {
            return null;
        }

    }

    public Boolean IsOutOfData(String endtime) {
        // Keeps the first 10 characters and drops the dashes, so an end time shaped YYYY-MM-DD
        // hh:mm becomes YYYYMMDD. A value shorter than 10 characters throws here.
        String shottime = endtime.substring(0, 10).replaceAll("-", "");
        DateTime dateTime = new DateTime();
        int flag = dateTime.compareDate(shottime);
        // Results 1 and 2 allow the entry, while 0 or any other result rejects it. PopDrag needs
        // true here before it will schedule.
        switch (flag) {
            case 0:
                islimitData = false;
                break;
            case 1:
                islimitData = true;
                break;
            case 2:
                islimitData = true;
                break;
            default://异常按广告过期处理
                islimitData = false;
                break;
        }
        return islimitData;

    }

    public void PopDrag() {
        // No cached list, or a status other than "1", means there is nothing to schedule.
        shopList = getShopList();
        if (shopList == null
                || !"1".equals(shopList.getStatus())) {
            return;
        }
        for (shopIndex = 0; shopIndex < shopList.getCarShops().size(); shopIndex++) {
            // After an entry is scheduled, the scan stops with the index on it.
            // Because the flag is static, a later instance returns on its first pass with the
            // index at -1.
            if (!isshopShop)// 已安排过弹窗，停止遍历
            {
                shopIndex--;
                return;
            }

            carshop = shopList.getCarShop(shopIndex);
            // The count key is the tag plus the list index, so counts follow list position rather
            // than entry identity. A missing value counts as 0.
            String total = CfgStore.getString(MainActivity.getInstance(), CAR_TAG + shopIndex, null);// 读取保存在ShareP里面的次数
            if (TextUtils.isEmpty(total)) {
                total = "0";
            }
            // The marker key joins the entry's end time with its index. Any stored value means
            // this entry was already shown for that end time.
            String shopShow = CfgStore.getString(MainActivity.getInstance(), (carshop.getEndTime() + shopIndex), null); // 读取当天的广告

            endtime = carshop.getEndTime();// 当前弹窗结束的时间
            isNet = carshop.getNetType();//网络状态
            type = carshop.getType();//弹窗种类
            try {
                showtime = Integer.parseInt(carshop.getShowTime());//延时显示
            } catch (Exception e) {
                showtime = 90;
            }

            try {
                // A bad number in either field replaces both values, giving a stored count of 1
                // and a maximum of 3.
                carNum = Integer.parseInt(total);
                carshoeNum = Integer.parseInt(carshop.getMaxCount());

            } catch (Exception e) {
                carNum = 1;//存储在ShareP里面的广告次数
                carshoeNum = 3;//设置广告最大消息次数
            }

            // All five conditions must hold. For example, a stored count of 2 with a maximum of 3
            // passes because the check is <=, while 4 against 3 fails. IsOutOfData is evaluated
            // last and also writes islimitData.
            if (getNetIsOk(isNet)
                    && (carNum <= carshoeNum)
                    && ("1".equals(carshop.jumpType))
                    && (TextUtils.isEmpty(shopShow))
                    && IsOutOfData(endtime)) {

                CountdownTimer timer = new CountdownTimer(new TimerListener() {
                    @Override
                    public void onTimer(CountdownTimer timer) {
                        // These are re-checked when the timer fires, because playback and lyric
                        // state can change during the delay. An eartooth entry also needs a wired
                        // headset at that moment.
                        if (MVFragment.isMVNow
                                && !NowPlayFragment.isLriyShow
                                && isunicon
                                && (!"eartooth".equals(type) || getIsear())) {


                            HttpClient2 client2 = new HttpClient2();
                            String infoUrl = carshop.getImageUrl();
                            client2.asyncGet(infoUrl, new HttpListener() {
                                @Override
                                public void IHttpNotifyStart(HttpClient2 client, int contentLength,
                                                             HttpResponse2 response) {

                                }

                                @Override
                                public void IHttpNotifyProgress(HttpClient2 client, int totalSize,
                                                                int loadSize, byte[] data,
                                                                int readsize) {

                                }

                                @Override
                                public void IHttpNotifyFailed(HttpClient2 client,
                                                              HttpResponse2 response) {

                                }

                                @Override
                                public void IHttpNotifyFinish(HttpClient2 client,
                                                              HttpResponse2 response) {

                                    // Only a completed download acts; start, progress and failure
                                    // callbacks are empty, so a failed fetch shows nothing.
                                    Bitmap bmp = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
                                    // The network, dialog flag and foreground state are checked
                                    // again because the download finishes asynchronously, after
                                    // the timer check.
                                    if (bmp != null && getNetIsOk(isNet) && KwDialog.isShowingDialog == -1
                                            && AppEnvironment.isAppForeground) {
                                        GetDrag(carshop, shopIndex, bmp);
                                    }
                                }
                            });
                        }
                    }
                });

                // showtime is scaled by 1000 before the timer starts, so "30" gives 30000.
                timer.start(showtime * 1000, 1);
                // Clearing the static flag and breaking out of the loop leaves shopIndex and
                // carshop on the chosen entry for the callbacks.
                isshopShop = false;
                break;
            }


        }
    }

    /**
     * Writes count+1 under both the count key and the marker key. The non-empty marker then keeps
     * this entry from being picked again. The shared index is used as is for every type.
     */
    public void Writeshow() {
        // Uses the same three conditions as the timer gate; if any of them is false, nothing is
        // written.
        if (MVFragment.isMVNow && !NowPlayFragment.isLriyShow && isunicon) {
            CfgStore.setString(MainActivity.getInstance(), CAR_TAG + shopIndex, "" + (carNum + 1));
            CfgStore.setString(MainActivity.getInstance(), endtime + shopIndex, "" + (carNum + 1));
        }
    }

    public boolean getIsear() {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // Reads the wired-headset state, and any exception yields false. The result is also
            // kept in the static isear.
            isear = audioManager.isWiredHeadsetOn();
        } catch (Exception e) {
            e.printStackTrace();
            isear = false;
        }
        return isear;

    }


    /*
     * 判断当前网络是否满足要求的网络类型
     * net:是那种网络类型
     * 1：无线wifi网络
     * 2：移动网络
     * 3：任意已连接网络
     */
    public boolean getNetIsOk(String net) {
        // Type 1 needs an available network that isMobile reports as not mobile. Type 2 checks
        // only isMobile, and type 3 needs any available network. Any other value, null included,
        // gives false.
        boolean isok = false;
        if ("1".equalsIgnoreCase(net)) {
            if (NetworkStateUtil.isAvailable()) {
                if (NetworkStateUtil.isMobile()) {
                    isok = false;
                } else {
                    isok = true;
                }
            }
        } else if ("2".equalsIgnoreCase(net)) {
            if (NetworkStateUtil.isMobile()) {
                isok = true;
            }
        } else if ("3".equalsIgnoreCase(net)) {
            if (NetworkStateUtil.isAvailable()) {
                isok = true;
            }
        }
        return isok;
    }

    /*
     * 获取弹窗信息，读取后会缓存
     */
    public KwCarShopList getShopList() {
        // Parses only while the field is null, so a failed read or parse is retried on the next
        // call. With no cached bytes or a null handler, the result is null.
        if (shopList == null) {
            byte[] bytes = getXmlByCache(AdDownloadRunner.CACHE_MOBILEAD_HOST);
            if (bytes != null) {
                AdParamHandler handler = AdDownloadParser.parserXml(bytes);
                if (null != handler) {
                    shopList = handler.getShopList();
                }
            }
        }
        return shopList;
    }
}
