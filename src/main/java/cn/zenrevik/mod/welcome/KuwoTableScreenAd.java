/*
 * Fetches a daily launch-screen ad list from the network or a one-day cache and records each dated
 * picture in an in-memory map keyed "date-type". It writes that map to a tab-separated config file
 * and downloads each picture into the folder from PathUtils.getDir(15), naming the file after its
 * key. Display looks up today's file by name prefix and shows it as a GIF or a still bitmap, with
 * an optional button. It then tells the updater to move on after 750 ms and posts a show
 * statistic. A picture is on disk only after downloadTableScreen has fetched it, in this run or an
 * earlier one.
 */
package cn.zenrevik.mod.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.FinishListener;
import cn.zenrevik.base.uilib.GifView;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.mobilead.AdDownloadRunner;
import cn.zenrevik.mod.mobilead.ad.AdButtonManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntrySettingUpdater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuwoTableScreenAd implements TableScreenAd {
	
	private static final String TAG = "StartAd";
	
	/**
	 * Type tokens used as the fourth tab field of an entry and as the suffix of map keys and file
	 * names; the "btn" type is produced by addPicInfo from the fifth field of an "ad" line.
	 */
	public static final String PIC_TYPE_SECOND_AD = "haha";
    public static final String PIC_TYPE_KP_AD = "ad";
    public static final String PIC_TYPE_KP_AD_BTN = "btn";
    /**
     * CfgStore key holding "id-date" of the last second-ad entry parsed, read back by
     * sendKuwoStatistics to pick the id to report.
     */
    private static final String KEY_KUWO_TABLESCREEN = "KUWO_TABLESCREEN";

    private static final String WELCOME_PIC_URL = ConfigKeys.WELCOME_PIC_URL.getValue();
    /**
     * Base address that getWelcomeAdUrl prefixes to the query string when loadAdInfoFromNet
     * fetches the ad list.
     */
    public static final String KAIPING_AD_PIC_URL = ConfigKeys.KAIPING_AD_PIC_URL.getValue();
      
	private boolean mFlag;
    /**
     * Used only to load the fade-in animation in displayTableScreen.
     */
    private Context mContext;
    
    /** map中的key为24-haha/24-ad的格式, 即"日期-类型", 值为url和id, 如http://xxxx.jpg-123/http://xxxx.jpg-345的格式 */
    private Map mPicMap = null;
    
    public KuwoTableScreenAd(Context context) {
    	mContext = context;
    }
    
    private void addPicInfo(String line) {
        if (!TextUtils.isEmpty(line)) {
            String[] splits = line.split("\t");	//**日期 + 图片 + id + 类型  格式**
            if (splits.length >= 4) {
                String date = null;
                // The pattern also matches an empty string, which the emptiness check below then
                // rejects.
                if (Pattern.matches("[0-9]*", splits[0])) {
                    date = splits[0];
                }
                String url = null;
                if (Pattern.matches("http://.*", splits[1])) {
                    url = splits[1];
                }
                String id = splits[2];
                String type = splits[3];
                
                if (!TextUtils.isEmpty(date)
                        && !TextUtils.isEmpty(url)
                        && !TextUtils.isEmpty(type)
                                && !TextUtils.isEmpty(id)) {
                	    
                    // Created lazily, so the map stays null until the first valid entry arrives;
                    // each method that reads it checks for null first.
                    if (mPicMap == null) {
                        mPicMap = new ConcurrentHashMap();
                    }
                    if (PIC_TYPE_SECOND_AD.equals(type)) {
                    	// Stored as "id-date", e.g. "123-24", so sendKuwoStatistics can later tell
                    	// whether the id belongs to today.
                    	CfgStore.putString(App.getInstance().getApplicationContext(), KEY_KUWO_TABLESCREEN,
                    			id + "-" + date);
                    }
                    
                    if (PIC_TYPE_KP_AD.equals(type)) {
                    	// Only a five-field ad line carries a button image; it is stored under its
                    	// own "date-btn" key with the ad's id.
                    	if (splits.length == 5) {
                    		//日期\t图片\tid\tad\t按钮
                    		String btnUrl = splits[4];	//按钮图片url
                    		String btnKey = date + "-" + PIC_TYPE_KP_AD_BTN;
                    		String btnValue = btnUrl + "-" + id;

                    		if (!mPicMap.containsKey(btnKey)) {
                    			mPicMap.put(btnKey, btnValue);
                    		} else {
                    			String adValues = (String) mPicMap.get(btnKey);
                    			// A changed value for the same day drops the old entry and its
                    			// downloaded file, so downloadPicsToLocal fetches the new picture
                    			// instead of keeping the old file with the same name.
                    			if (!adValues.equals(btnValue)) {
                    				delDate(date, PIC_TYPE_KP_AD_BTN);
                    				mPicMap.put(btnKey, btnValue);
                    			}
                    		}
                    	}
                    }
                    
                    String key = date + "-" + type;
                    String value = url + "-" + id;

                    // Same rule as for the button: an identical value is left alone, a different
                    // one replaces both the entry and its file.
                    if (!mPicMap.containsKey(key)) {
                        mPicMap.put(key, value);
                    } else {
                        String adValues = (String) mPicMap.get(key);
                        if (!adValues.equals(value)) {
                            delDate(date, type);
                            mPicMap.put(key, value);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 根据返回{@code reader}的解析添加cfg information
     *
     * @param reader for 解析.
     */
    private void analysis(Reader reader) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(reader);
            String line;
            // Each line goes to addPicInfo on its own, so malformed lines are skipped without
            // stopping the loop; a read failure ends the whole loop and is logged.
            while ((line = br.readLine()) != null) {
            	AppLogger.logWarn(TAG, "lineString:" + line);
                addPicInfo(line);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure; closing the BufferedReader also closes the wrapped
            // reader.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    AppLogger.logError(TAG, e);
                }
            }
        }
    }
    
    /**
     * 解析json数据
     */
    private boolean analysis(String json) throws JSONException {
        boolean ret = false;

        // A parse error, or a missing id, imgurl, btnurl or date on one element, throws
        // JSONException to the caller; entries added before that element stay in mPicMap.
        JSONArray jsonArray = new JSONArray(json);
        int len = jsonArray.length();
        if (len > 0) {
            String id;
            String imgurl;
            String btnurl;
            String date;

            for (int i = 0; i < len; i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                id = String.valueOf(jo.get("id"));
                imgurl = String.valueOf(jo.get("imgurl"));
                btnurl = String.valueOf(jo.get("btnurl"));
                date = String.valueOf((jo.get("date")));
                // Each JSON element is rewritten into the five-field tab line that addPicInfo
                // parses, always with type "ad", so JSON input never produces second-ad entries.
                String line = date + "\t" + imgurl + "\t" + id + "\t"
                        + PIC_TYPE_KP_AD + "\t" + btnurl;
                addPicInfo(line);
            }
            // True means only that the array was non-empty, not that any entry passed validation.
            ret = true;
        } 
        return ret;
    }
    
    /**
     * 清除所有的图片缓存
     */
    private void clearAll() {
        // Deletes every entry directly inside the picture folder, including welcome.cfg; the
        // folder itself is kept.
        File file = new File(PathUtils.getDir(15));
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length >= 1) {
                for (File subFile : files) {
                    subFile.delete();
                }
            }
        }
    }
    
    /**
     * 删除文件名字为{@code date}-{@code type}的文件
     *
     * @param date 日期
     * @param type 开屏广告or第二广告{@link #PIC_TYPE_SECOND_AD, #PIC_TYPE_KP_AD}
     */
    private void delDate(String date, String type) {
        // While the map is null or empty nothing happens, not even deletion of the file.
        if ((mPicMap != null && !mPicMap.isEmpty())) {
            String key = date + "-" + type;
            mPicMap.remove(key);

            File file = getPicFile(date, type);
            if (file != null) {
                file.delete();
            }
        }
    }
    
    /**
     * 根据{@code date}-{@code type}查找图片对应file
     *
     * @param date 日期
     * @param type 类型(是否是开屏广告, 开屏广告还是其他{@link #PIC_TYPE_KP_AD, #PIC_TYPE_SECOND_AD})
     * @return File 根据文件名字符串和类型查找到的文件
     */
    private File getPicFile(String date, String type) {
        File ret = null;
        File file = new File(PathUtils.getDir(15));
        if (file.exists()) {
            File[] files = file.listFiles();

            if (files != null && files.length >= 1) {
                // Returns the first file whose name starts with "date-type", e.g. "24-ad.jpg" for
                // date "24" and type "ad"; with several matches the choice follows listFiles
                // order, which is unspecified. Null when the folder is missing or empty.
                String filename = date + "-" + type;
                for (File curFile : files) {
                    if (curFile.getName().startsWith(filename)) {
                        return curFile;
                    }
                }
            }
        }
        return ret;
    }
    
    private File getPicFile(boolean kpFlag) {
        File ret = null;
        
        // A picture is found only when its entry's date field equals this day string, since file
        // names begin with the entry date.
        DateTime d = new DateTime();
        String date = d.toDayString();
        if (kpFlag) {
        	ret = getPicFile(date, PIC_TYPE_KP_AD);
        } else {
        	ret = getPicFile(date, PIC_TYPE_SECOND_AD);
        }
        
        return ret;
    }
    
    /**
    * 获取联网广告的url
    */
    public static String getWelcomeAdUrl(String itemId, String date,int duration,  int width, int height) {
        // The query string is appended directly to itemId with no '?' inserted, so the result is
        // itemId followed by "user=..."; only province and city are URL-encoded, the other values
        // go in as they are.
        StringBuilder params = new StringBuilder();
        String channelId = ScreenUtils.channelId;
        // 请求参数
        params.append("user=").append(channelId);
        params.append("&prod=").append(AppEnvironment.baseName);
        params.append("&source=").append(AppEnvironment.apkFileName);
        params.append("&appuid=" + AppEnvironment.getUid());
        params.append("&uid=" + AppEnvironment.getUid());
        params.append("&version=").append(AppEnvironment.baseName);
        params.append("&src=" + AppEnvironment.apkFileName);
        params.append("&net_type=" + NetworkStateUtil.getNetworkTypeName());

        String latitude = ConfigManager.getString("location",
                "location_latitude_new", "");
        String longtitude = ConfigManager.getString("location",
                "location_longtitude_new", "");

        params.append("&latitude=").append(latitude);
        params.append("&longtitude=").append(longtitude);

        // UTF-8 is a charset every Java platform must support, so the catch below is not expected
        // to run.
        String province = "";
        String city = "";
        try {
            province = ConfigManager.getString("location",
                    "location_province", "");
            city = ConfigManager.getString("location", "location_city", "");
            params.append("&province=").append(URLEncoder.encode(province, "utf-8"));
            params.append("&city=").append(URLEncoder.encode(city, "utf-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.append("&type=ad_pic");
        //date
        params.append("&date=").append(date);
        params.append("&duration=").append(duration);
        params.append("&from=ar");
        params.append("&width=").append(width);
        params.append("&height=").append(height);
        params.append("&pictype=url");
        return itemId + params.toString();
    }
    
    //第二个广告统计接口
    private static String getWelcomeKuwoAdStatisticsUrl(String id) {
        // aid, type and kppid are fixed; an empty id still produces a URL, with an empty itemid.
        StringBuilder params = new StringBuilder();
        params.append("aid=").append("text_ad_1852");
        params.append("&ver=").append(AppEnvironment.appVersion);
        params.append("&type=").append("show");
        params.append("&cid=").append(ScreenUtils.channelId);
        params.append("&src=").append(AppEnvironment.apkFileName);
        params.append("&itemid=").append(id);
        params.append("&kppid=").append("sampleapp");

        return "http://g.stats.example/g.real?" + params.toString();
    }
    
    /**
     * 从联网处获取开屏图片
     */
    final void loadAdInfoFromNet() {
        ConfigManager.getBoolean("", "kaiping_type", false);

        DateTime d = new DateTime();
        int h = ScreenUtils.screenHeight;
        int w = ScreenUtils.screenWidth;
        // While the cache holds a response the network is not queried; otherwise the request asks
        // for today's date with duration 7 and the screen width and height.
        byte[] buf = AdDownloadRunner.getXmlByCache(AdDownloadRunner.CACHE_KAIPING_HOST);
        String content;
        if (buf == null) {
            content = HttpClient2.httpGet(getWelcomeAdUrl(KAIPING_AD_PIC_URL, d.toDayString(), 7, w, h));
            // Responses of two characters or fewer, such as an empty array "[]", are not cached,
            // so the next call queries the network again.
            if (content != null && content.length() > 2) {
                CacheManager.getInstance().cache("MOBILEAD_CACHE", 60 * 60 * 24, 1,
                        AdDownloadRunner.CACHE_KAIPING_HOST, content);
            }
        } else {
            content = new String(buf);
        }

        if (!TextUtils.isEmpty(content)) {
            try {
                analysis(content);
            } catch (JSONException e) {
                AppLogger.logDebugToFile(TAG, "analysis ad json fail");
            }
        }
        // Saving and downloading run even when parsing failed, so entries added by earlier calls
        // on this instance are still written and fetched.
        saveConfig();
        downloadPicsToLocal();
    }
    
    /**
     * 保存配置文件
     */
    private void saveConfig() {
        if ((mPicMap != null && !mPicMap.isEmpty())) {
            File file = new File(PathUtils.getDir(15) + "welcome.cfg");

            // Deleted first because opening with "rw" does not truncate; a shorter rewrite would
            // otherwise keep the tail of the old file.
            if (file.exists()) {
                file.delete();
            }
            StringBuilder buffer = new StringBuilder();
            Set<String> m = mPicMap.keySet();
            for (String key : m) {
                String[] keyInfo = key.split("\\-");
                // Guards against a key that vanished after iteration began; ConcurrentHashMap
                // iterators tolerate concurrent changes.
                if (mPicMap.get(key) == null) {
                    continue;
                }
                String value = (String) mPicMap.get(key);
                int index = value.lastIndexOf("-");
                if (keyInfo.length >= 2 && index != -1) {
                    //日期\t图片url\tid\t类型\r\n
                    buffer.append(keyInfo[0]).append("\t").append(value.substring(0, index))
                    .append("\t").append(value.substring(index + 1)).append("\t")
                    .append(keyInfo[1]).append("\r\n");
                }
            }

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "rw");
                raf.write(buffer.toString().getBytes());
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception e) {
                        // 不需要处理
                    }
                }
            }
        }
    }
    
    /**
     * 发送播放第二个广告统计信息
     */
    public static void sendKuwoStatistics(boolean kaipingType) {
        // Any failure, including unreadable cached JSON, is swallowed and nothing is sent.
        try {
        	
        	DateTime d = new DateTime();
        	String curDay = d.toDayString();
        	
        	String id = "";
        	// In launch-ad mode the id comes from today's element of the cached ad JSON; if no
        	// element matches, id stays empty and a request is still sent.
        	if (kaipingType) {
        		//从缓存的开屏广告数据中查找当天的id
        		byte[] buf;
                buf = AdDownloadRunner.getXmlByCache(AdDownloadRunner.CACHE_KAIPING_HOST);
                if (buf != null) {
                    String content = new String(buf);
                    JSONArray jsonArr = new JSONArray(content);
                    int len = jsonArr.length();
                    // An empty cached array sends nothing.
                    if (len <= 0) {
                        return;
                    }
                    
                    for (int i = 0; i < len; i++) {
                        JSONObject jo = jsonArr.getJSONObject(i);
                        String date = String.valueOf((jo.get("date")));
                        if (curDay.equals(date)) {
                        	id = String.valueOf(jo.get("id"));
                        	break;
                        }
                    }
                }

        	} else {
        		//从本地获取启动ID
        		String idInfo = CfgStore.getString(App.getInstance().getApplicationContext(), KEY_KUWO_TABLESCREEN);
        		if (TextUtils.isEmpty(idInfo)) {
        			return;
        		}
        		
        		// The stored value is "id-date"; one from another day is cleared and nothing is
        		// sent. Example: "123-24" with today "24" reports id "123".
        		if (!idInfo.endsWith("-" + curDay)) {
        			CfgStore.putString(App.getInstance().getApplicationContext(), KEY_KUWO_TABLESCREEN, "");
        			return;
        		}
        		id = idInfo.split("-")[0];

        	}  
        	
        	final String welcomeKuwoAdStatisticsUrl = getWelcomeKuwoAdStatisticsUrl(id);
        	// The post runs on a new thread so the caller does not block on the network.
        	new Thread(new Runnable() {
        		public void run() {
        			AppLogger.logWarn(TAG, "--------->url:" + welcomeKuwoAdStatisticsUrl);
        			HttpClient2 hc = new HttpClient2();
        			hc.post(welcomeKuwoAdStatisticsUrl, new byte[10]);
        		}
        	}).start();
        	
        } catch (Exception e) {
        }

    }

    private void setImgBackground(ImageView imgView, boolean kpFlag) {
        // A button is shown only when the ad cache is available and a non-empty kaiping_btn_type
        // is configured; otherwise the view is left as it was.
        if (AdDownloadRunner.isCacheAvailable()) {
        	String buttonType = ConfigManager.getString("", "kaiping_btn_type", null);
        	AppLogger.logDebugToFile(TAG, "buttonType:::::" + buttonType);
        	if (!TextUtils.isEmpty(buttonType)) {		//按钮类型
        		// Launch-ad mode shows the downloaded button picture in the centre view. The other
        		// mode picks a built-in drawable by button type; an unmatched type leaves the
        		// background unset but still makes the view visible.
        		if (kpFlag) {
        			showNetImgBtn(imgView);
                    AdButtonManager.getInstance().addAdCenBtnView();
        		} else {
        			AdButtonManager.getInstance().addAdBtnView();
        			if (buttonType.equals(WelComeConstants.AD_H5)) {
        				imgView.setBackgroundResource(R.drawable.btn_ad_web);
                    } else if (buttonType.equals(WelComeConstants.AD_BOARD)) {
                    	imgView.setBackgroundResource(R.drawable.btn_ad_songlist);
                    } else if (buttonType.equals(WelComeConstants.AD_MV)) {
                    	imgView.setBackgroundResource(R.drawable.btn_ad_mv);
                    } else if (buttonType.equals(WelComeConstants.AD_SONG)) {
                    	imgView.setBackgroundResource(R.drawable.btn_ad_music);
                    } else if (buttonType.equals(WelComeConstants.AD_RADIO)) {
                    	imgView.setBackgroundResource(R.drawable.btn_ad_radio);
                    } 
        		}
        		
        		AdButtonManager.getInstance().isShowAdButton = true;
        		imgView.setVisibility(View.VISIBLE);
        	}
            
        } 
    }
    
    private void showNetImgBtn(ImageView imgView) {
    	if (imgView == null) {
    		return;
    	}
    	
    	File file = new File(PathUtils.getDir(15));
    	if (!file.exists()) {
    		return;
    	}
    	
    	File[] files = file.listFiles();
        if (files == null || files.length < 1) {
            return;
        }
    	
    	DateTime d = new DateTime();
        // Looks for today's "date-btn" file saved by downloadPicsToLocal; if there is none, the
        // view keeps its current image.
        String key = d.toDayString() + "-" + PIC_TYPE_KP_AD_BTN;

        File btnFile = null;
        for (File curFile : files) {
            if (curFile.getName().startsWith(key)) {
            	btnFile = curFile;
            	break;
            }
        }
        
        if (btnFile != null) {
        	// createFromPath returns null for a file it cannot decode, which clears the view's
        	// image.
        	Drawable d1 = Drawable.createFromPath(btnFile.getAbsolutePath());
        	imgView.setImageDrawable(d1);
        }
    }

	@Override
	/** 显示第二个广告界面 */
	public void displayTableScreen(ViewGroup vg, final EntrySettingUpdater updater) {
		// This flag chooses both the picture type shown (ad or second ad) and the button view
		// used.
		boolean kpFlag = ConfigManager.getBoolean("", "kaiping_type", false);
		File picFile = getPicFile(kpFlag);		//获取第二个广告界面的图片所在文件
		if (picFile == null) {			//图片文件不存在，直接进度下一个界面
			updater.updateFlag(false);
			return;
		}
		
		RelativeLayout rlyt = (RelativeLayout) vg.findViewById(R.id.rlyt_second_ad);	//第二启动广告View
		
		GifView gvAd = (GifView) rlyt.findViewById(R.id.gvAd);	//用来现实GIF图片
		ImageView iv = (ImageView) rlyt.findViewById(R.id.iv_second_ad);

		// GifView tries to parse the file as an animation, and isMovieLoaded then chooses between
		// the animated and the still-image path.
		try {
			/* 设置图片来源-----图片文件路径 */
			gvAd.setSrc(new FileInputStream(picFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if (gvAd.isMovieLoaded()) {
			gvAd.setVisibility(View.VISIBLE);		//显示GIF图片View
		} else {						//非GIF图片
			/* 按屏幕尺寸解码图片并显示 */
    		Bitmap bitmap = BitmapLoader.decodeFile(picFile,
    				ScreenUtils.screenWidth, ScreenUtils.screenHeight);
    		iv.setImageBitmap(bitmap);
			iv.setVisibility(View.VISIBLE);
		}
		
		final ImageView ivSecondAd = (ImageView) rlyt.findViewById(R.id.img_second_ad);	//跳转按钮
		ImageView ivSecondCenterAd = (ImageView) rlyt.findViewById(R.id.img_second_ad_center); 	//开屏广告中央按钮
			
		if (kpFlag) {
			setImgBackground(ivSecondCenterAd, true);
		} else {
			setImgBackground(ivSecondAd, false);
		}
		
		rlyt.setVisibility(View.VISIBLE);		//AdLayout
		
		// Both branches clear the updater flag 750 ms later: the GIF path counts from the end of
		// its single play, the still path from now, while the fade-in runs.
		if (gvAd.isMovieLoaded()) {		//GIF图片第二广告界面，显示图片播放一次
			//是GIF图片直接播放---播放完毕进度下一界面
			gvAd.setRepeatCount(1);			//显示一次
			gvAd.setListener(new FinishListener() {
				@Override
				public void onFinish(GifView gf) {		//GIF图片显示一次以后进入下一个界面
					final VersionedMessage msg = new VersionedMessage() {
						@Override
						public void call() {					//更新标志位
							updater.updateFlag(false);
						}
					};
					/* 延时750 ms */
					ObserverManager.getInstance().postDelayed(
							750, msg);
				}
			});
			gvAd.start();			//启动GIF图片
		} else {				//非GIF图片，等待750ms后,更新标志位
			Animation ani = AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in);
			rlyt.startAnimation(ani);			//淡入动画
	
            final VersionedMessage msg = new VersionedMessage() {
                @Override
                public void call() {
                    updater.updateFlag(false);
                }
            };
            /** 延时 750ms */
            ObserverManager.getInstance().postDelayed(750, msg);
		}
        
        // Sent as soon as display starts, not after the delay.
        sendKuwoStatistics(kpFlag);
	}
	
	/**
	 * Each entry becomes "<folder><key>.<url extension>", e.g. key "24-ad" with a jpg url gives
	 * "24-ad.jpg", the prefix that getPicFile and showNetImgBtn search for. Existing files are not
	 * downloaded again, so a changed picture relies on delDate having removed the old file.
	 */
	public void downloadPicsToLocal() {
		if ((mPicMap != null && !mPicMap.isEmpty())) {
			Set<String> m1 = mPicMap.keySet();
            for (String key : m1) {
            	
            	String id = (String) mPicMap.get(key);
            	// Splitting at the last "-" separates the url from the id and keeps hyphens inside
            	// the url.
            	int index = id.lastIndexOf("-");
            	if (index == -1) {
            		continue;
            	}
            	
            	String picUrl = id.substring(0, index);		//获取图片url
                String picFormat = FileUtils.getFileExtension(picUrl);
                StringBuilder b = new StringBuilder();
                b.append(PathUtils.getDir(15)).append(key).append(".").append(picFormat);
                File f = new File(b.toString());
                // Skips any key whose resulting path would resolve outside the picture folder.
                if (!isInsideFolder(new File(PathUtils.getDir(15)), f)) {
                	continue;
                }
                if (!f.exists()) {
                	HttpClient2 hc = new HttpClient2();
                	hc.download(picUrl, b.toString());
                }
            }
		}
	}

	/**
	 * Compares canonical paths; the appended separator keeps a sibling such as /a/bc from matching
	 * folder /a/b. Any IOException yields false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return path.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void downloadTableScreen() {
		AppLogger.logWarn(TAG, "download kuwo second ad");
		// Downloading needs Wi-Fi, or any available network when the Wi-Fi-only setting is off,
		// plus a mounted SD card; otherwise nothing happens.
		boolean audioWifiOnly = ConfigManager.getBoolean("",
	            "audition_use_only_wifi_enable", false);
	    boolean isDownload = NetworkStateUtil.isWifi()
	            || (!audioWifiOnly && NetworkStateUtil.isAvailable());
	    if (isDownload && SDCardUtils2.isMounted()) {
			// Folder creation, the network fetch and the picture downloads all run on this worker
			// thread.
			TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {
				public void run() {
					File welcomePicFolder = new File(PathUtils.getDir(15));
					if (!welcomePicFolder.exists()) {
						welcomePicFolder.mkdirs();
					}
					loadAdInfoFromNet();

				}
			});
	    }
	}

	@Override
	public boolean isExistTableScreen() {
		boolean isExistScreen = false;
		// When compareDate against the welcome_limit_date resource returns 0, and on the first
		// launch, all pictures are cleared and no ad is reported. Otherwise an ad exists if
		// today's picture of the configured type is on disk.
		int ret = (new DateTime()).compareDate(App.getInstance().getResources().getString(R.string.welcome_limit_date));
        if (ret == 0) {
        	clearAll();			//清除所有图片
        } else if (AppEnvironment.launchCount == 1) {			//只有第一次启动
        	clearAll();
        	
        } else {
        	boolean open = ConfigManager.getBoolean("", "kaiping_type", false);
        	File file = getPicFile(open);
        	if (file != null) {
        		isExistScreen = true;
        	}
        }
		return isExistScreen;
	}
}
