package cn.zenrevik.mod.popularizepolicy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.zenrevik.base.bean.online.OnlinePopularizeSection;
import cn.zenrevik.base.bean.online.PopuItem;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePopularizePolicy implements PopularizeTask.OnLoadDataCompleteListener {
	private static final String TAG = "OnlinePopularizePolicy";
	private static OnlinePopularizePolicy mInstance = new OnlinePopularizePolicy();
	private Context mContext;
	private List mItems;	
	private List mLocalPackageNames;
	public static final short MIN_SONGLIST = 10;
	private boolean mIsDisplay = true;
	
	private OnlinePopularizePolicy(){
		
	}
	
	public static OnlinePopularizePolicy getInstance(){
		return mInstance;
	}
	
	/**
	 * The list of installed non-system packages is built once, on the first call, and then reused.
	 * Apps installed later are not seen. mContext must already be set by init.
	 */
	private boolean hasInstalled(String packageName){
		if(mLocalPackageNames == null){
			PackageManager pckManager = mContext.getPackageManager();
			List<PackageInfo> packageInfos = pckManager.getInstalledPackages(0);
			mLocalPackageNames = new ArrayList();
			for (PackageInfo info : packageInfos) {
	            int flag = info.applicationInfo.flags;
	            if ((flag & ApplicationInfo.FLAG_SYSTEM) <= 0) {
	            	mLocalPackageNames.add(info.packageName);
	            }
	        }
		}
		
		return mLocalPackageNames.contains(packageName);
	}
	
	private boolean hasPopularize(){
		// mInstance is this same singleton, so these are this object's own fields.
		if(mIsDisplay && mInstance.mItems != null && mInstance.mItems.size() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns an index into mItems drawn in proportion to weight. Negative weights are set to 0 in
	 * the stored items.
	 */
	private int lottery(){
		if(mItems == null){
			return -1;
		}
		List<Double> lotteryRates = new ArrayList<Double>(mItems.size());
		int sum = 0;
		for(PopuItem item: (List<PopuItem>) mItems){
			if(item.getWeight() < 0){
				item.setWeight(0);
			}
			sum = sum + item.getWeight();
		}
		for(PopuItem item: (List<PopuItem>) mItems){
			lotteryRates.add(item.getWeight()/Double.valueOf(sum).doubleValue());
		}
		
		Iterator it = lotteryRates.iterator();
		double sumRate = 0;
		while(it.hasNext()) {
			sumRate = (Double)it.next()+sumRate;
		}
		
		List sumRates = new ArrayList<Double>(lotteryRates.size());
		it = lotteryRates.iterator();
		Double nowRate = 0d;
		while(it.hasNext()) {
			nowRate+=(Double)it.next();
			sumRates.add(nowRate/sumRate);
		}
		// 将随机数插入累计概率中，排序后的位置即为中签项
		double random = Math.random();
		sumRates.add(random);
		Collections.sort(sumRates);
		return sumRates.indexOf(random);
	}
	
	 private void paserJsonStrToBean(String data) {
		try {
			JSONArray array = new JSONArray(data);
			for(int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					// Missing fields become empty strings, and a missing weight becomes 0.
					PopuItem item = new PopuItem(json.optString("app"),json.optString("desc"),
							json.optString("img"),json.optString("name"),json.optString("app_name"),
							json.optString("app_size"),json.optInt("weight"));
					mItems.add(item);			
			}
		} catch (JSONException e) {
			AppLogger.logFatal(TAG, "paser data error"+e.getMessage());
		}
	}
	
	private PopuItem prepareDisplay(){
		PopuItem item = null;
		if(mItems == null || mItems.size() == 0){
			return item;
		}
		int lottery = lottery();
		if(lottery == -1){
			return item;
		}
		String packageName = ((PopuItem)mItems.get(lottery)).getPackageName();
		// An item whose app is already installed is removed from mItems for good and a new draw is
		// made. This repeats until an uninstalled item is found or the list is empty.
		while(hasInstalled(packageName)){
			if(mItems.size() > 0 && lottery != -1){
				mItems.remove(lottery);
			}else{
				return item;
			}
			if(mItems.size() == 0){
				return item;
			}
			lottery = lottery();
			packageName = ((PopuItem)mItems.get(lottery)).getPackageName();
		}
		item = (PopuItem) mItems.get(lottery);
		return item;
	}
	
	public PopuItem display() {
		return prepareDisplay();
	}	
	
	public OnlinePopularizeSection getOps() {
		if (hasPopularize()) {
			return new OnlinePopularizeSection();
		}
		return null;
	}	
	
	/**
	 * Loading runs asynchronously. Until loadSuccess arrives, mItems is null and display() returns
	 * null.
	 */
	public void init(Context context){
		mContext = context;
		String url = UrlManagerUtils2.getPlRecAppUrl();
		PopularizeTask task = new PopularizeTask(url);
		task.setOnLoadDataCompleteListener(this);
		TaskExecutor.execute(ThreadType.IMMEDIATELY, task);
	}

	@Override
	public void loadSuccess(String content) {
		// Each successful load replaces the whole list. If a JSON error occurs, items parsed
		// before it are kept.
		mItems = new ArrayList<PopuItem>();
		paserJsonStrToBean(content);
		
	}

	@Override
	public void loadError() {
		
	}
		
	public void shieldSettings(boolean shield) {
		mIsDisplay = !shield;
	}
}
