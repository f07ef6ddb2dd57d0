/*
 * Runs the push work on one background HandlerThread held as a singleton. startPush stores the
 * PushService as the shared Context, starts the thread, builds a PushHandler on its looper and
 * queues init, heartbeat and timer messages. A broadcast receiver registered on the service keeps
 * the content-feedback id list and result list in step. releasePushManager undoes this and drops
 * the singleton so a later getPushManager builds a fresh thread.
 */
package cn.zenrevik.mod.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackItem;

import java.util.ArrayList;

public class PushManager extends HandlerThread{
	public static final short PUSH_SYNC = 0x4399;
	private static final String TAG = "PushManager";
	private static PushManager mInstance = null;
	private static volatile Object mInstanceLock = new Object();
	/**
	 * Volatile so IsWorking sees updates from startPush and releasePushManager without taking the
	 * lock.
	 */
	private volatile boolean mIsWorking = false;
	//当前运行的service
	private PushService mPushService = null;
	public PushHandler mPushHandler = null;
	/**
	 * While true, further content-feedback broadcasts are ignored, so polling is started only
	 * once.
	 */
	static boolean mContentPolling = false;
	
	
	/**
	 * Raw list of feedback item id strings, shared between the receiver and the local cache saved
	 * by ContentFeedbackController.
	 */
	public static ArrayList ids = null;
	
	public static PushServiceUtils mPushServiceUtils = null;
	
	public static PushServiceUtils getPushServiceUtils(){
		if(mPushServiceUtils == null){
			mPushServiceUtils = new PushServiceUtils();
		}
		return mPushServiceUtils;
	} 
	
	private PushManager(String name) {
		super(name);
		
	}
	
	//负责拉取数据的线程
	public static PushManager getPushManager() {
		if (mInstance == null) {
			synchronized (mInstanceLock) {
				if (mInstance == null) {
					mInstance = new PushManager(TAG);
				}
			}
		}		
		return mInstance;
	}		
	private void registerBroadcastReceiver() {		
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.zenrevik.player.contentfeedback");
		filter.addAction("cn.zenrevik.player.feedbackidadd");
		filter.addAction("cn.zenrevik.player.removefeedback");
		if (mPushService != null) {
			mPushService.registerReceiver(receiver, filter);
		}
	}		
	public boolean IsWorking() {
		return mIsWorking;
	}	
	
	public Context getPushContext() {
		return mPushService;
	}	
	
	/**
	 * A finished thread can't be started again, so the singleton is cleared after quit and the
	 * next getPushManager creates a new one.
	 */
	public synchronized void releasePushManager() {
		if (mInstance != null) {
			try {
				if(mPushHandler != null) {
					mPushHandler.stopTimer();
					mPushHandler.stopContentTimer();
				}						
				if(receiver != null && mPushService != null) {
					mPushService.unregisterReceiver(receiver);
				}			
				mInstance.quit();
				mInstance = null;
				mIsWorking = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * start must come before getLooper, which waits until the thread's looper exists; repeated
	 * calls do nothing while mIsWorking is true.
	 */
	public synchronized void startPush(PushService ps) {
		if (!mIsWorking) {
			mPushService = ps;
			mInstance.start();
			mInstance.mPushHandler = new PushHandler(mInstance.getLooper());
			Message msg = new Message();
			msg.what = PushHandler.HANDLE_INIT;
			// The delays set the order of work: init after 60 s, first heartbeat after 90 s, timer
			// start after 120 s.
			mPushHandler.sendMessageDelayed(msg, 60000L);
			Message msg2 = new Message();
			msg2.what = PushHandler.SEND_HEART;
			mPushHandler.sendMessageDelayed(msg2, 30000L + 60000L);	
			
			Message msg3 = new Message();
			msg3.what = PushHandler.START_TIMER;
			mPushHandler.sendMessageDelayed(msg3, 60000L + 60000L);
			PushLog.iPrint(TAG,"推送开始");
			// Registration goes through mPushService, so it has to follow the assignment above.
			registerBroadcastReceiver();
			mIsWorking = true;			
		}							
	}
		
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Because registerReceiver is called without a Handler, onReceive runs on the app's
			// main thread.
			String action = intent.getAction();
			if ("cn.zenrevik.player.contentfeedback".equals(action)){
				if(mContentPolling == false){
					Bundle extras = intent.getExtras();  
				    ids = extras.getStringArrayList("ids");  
					mContentPolling =  extras.getBoolean("ispolling");
					
					//通知开启轮询
					Message msg = new Message();
					msg.what = PushHandler.CONTENT_START_TIMER;
					if(mPushHandler != null){
						mPushHandler.sendMessage(msg);
					}					
				}
			}else if("cn.zenrevik.player.feedbackidadd".equals(action)){
				String itemid = intent.getStringExtra("id");
				if(ids == null){
					ids = new ArrayList();
				}
				ids.add(itemid);
				// The whole list is saved after each add, and duplicate ids are not filtered out.
				ContentFeedbackController.getInstance().savedToLocalCache(ids);
			}else if("cn.zenrevik.player.removefeedback".equals(action)){
				// A missing extra gives 0. Only the first item with a matching id is removed, and
				// the list is saved even when nothing matched.
				long itemid = intent.getLongExtra("itemId", 0l);
				ContentFeedbackItem item = null;
				for(int i = 0;i < ContentFeedbackController.resultList.size();i++){
					ContentFeedbackItem current = (ContentFeedbackItem) ContentFeedbackController.resultList.get(i);
					if(itemid == current.getId()){
						item = current;
						break;
					}
				}
				if(item != null){
					ContentFeedbackController.resultList.remove(item);
				}				
				ContentFeedbackController.getInstance().savePushMsgToLocal(ContentFeedbackController.resultList);
			}
		}
	};

	
}
