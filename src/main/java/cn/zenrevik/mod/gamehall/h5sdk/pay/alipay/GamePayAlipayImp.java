/*
 * Runs an Alipay payment across two threads: doPay stores the listener, queues a network task and
 * shows a progress dialog, and the task fetches an order from the gateway URL, decrypts and parses
 * it, and hands the order string to the Alipay SDK. Each outcome of the task is posted as a
 * PAY_FAIL or PAY_FINISH message to a Handler, which dismisses the dialog and calls the listener;
 * mHandler, mPayFinishLisener and mDialog are the state these steps share.
 */
package cn.zenrevik.mod.gamehall.h5sdk.pay.alipay;

import cn.zenrevik.base.utils.crypto.CryptoUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePayInfo;
import cn.zenrevik.mod.gamehall.h5sdk.pay.IGamePay;
import cn.zenrevik.mod.gamehall.h5sdk.pay.OnPayFinishLisener;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 支付宝sdk支付实现类
 * 
 *
 */
public class GamePayAlipayImp implements IGamePay {
	
	private static final String TAG = "GamePayAlipayImp";
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * creating this object; create the instance on the UI thread so dialog dismissal and listener
	 * calls happen there.
	 */
	Handler mHandler = new PayResultHandler(this);
	
	OnPayFinishLisener mPayFinishLisener;
	
	ProgressDialog mDialog;
	
	@Override
	public void doPay(Activity contex, GamePayInfo gamePayInfo,OnPayFinishLisener payFinishLisener) {
		mPayFinishLisener = payFinishLisener;
		String url =  gamePayInfo.getSdkGetOrderGateWay();
		TaskExecutor.execute(ThreadType.NET, new AlipayThread(this,contex,url));
		
        mDialog = new ProgressDialog(contex);
        mDialog.setTitle("");
        mDialog.setMessage("");
        mDialog.show();
	}
	
	private static class AlipayThread extends Thread{

		private Activity activity;
		private String url;
		private final GamePayAlipayImp payImp;
		
		AlipayThread(GamePayAlipayImp payImp,Activity contex, String url) {
		    this.payImp = payImp;
		    this.activity = contex;
			this.url = url;
		}
		
		@Override
		public void run() {
			// Blocking request; a null or empty body goes straight to PAY_FAIL with an empty
			// reason.
			String data = HttpClient2.httpGet(url); 
			if(TextUtils.isEmpty(data)) {
				Message resultMsg = payImp.mHandler.obtainMessage();
				resultMsg.what = IGamePay.PAY_FAIL;
				resultMsg.obj = "";
				resultMsg.sendToTarget();
				return;
			}
			try {
				data = CryptoUtils.decrypt(data, IGamePay.PRIVATE_KEY);
				AppLogger.logWarn(GamePayAlipayImp.TAG,"got sdk param form server:" + data);
			}catch (Exception e) {
				AppLogger.logWarn(GamePayAlipayImp.TAG,"" + e.getMessage());
				Message resultMsg = payImp.mHandler.obtainMessage();
				resultMsg.what = IGamePay.PAY_FAIL;
				resultMsg.obj = "";
				resultMsg.sendToTarget();
				return;
			}
			
			AlipayParam alipayParam = null;
			try{
				JSONObject jsonObject = new JSONObject(data);
				alipayParam = new AlipayParam();
				alipayParam.setReqParas(jsonObject.getString("reqParas"));
				alipayParam.setResult(jsonObject.getString("result"));
				// All four keys must be present; a missing one throws, and alipayParam is reset to
				// null so the check below reports failure.
				alipayParam.setFailReason(jsonObject.getString("failReason"));
				alipayParam.setCallBackUrl(jsonObject.getString("callBackUrl"));
			}catch (Exception e) {
				AppLogger.logWarn(GamePayAlipayImp.TAG,"parse json str error:" + e.getMessage());
				alipayParam = null;
			}
			
			if(alipayParam == null) {
				Message resultMsg = payImp.mHandler.obtainMessage();
				resultMsg.what = IGamePay.PAY_FAIL;
				resultMsg.obj = "";
				resultMsg.sendToTarget();
				return;
			}
			
			// The server marks a usable order with result "1"; any other value fails with the
			// server's failReason passed on to the listener.
			if(!"1".equals(alipayParam.getResult())) {
				Message resultMsg = payImp.mHandler.obtainMessage();
				resultMsg.what = IGamePay.PAY_FAIL;
				resultMsg.obj = alipayParam.getFailReason();
				resultMsg.sendToTarget();
				return;
			}
			
			String orderInfo = alipayParam.getReqParas();
			PayTask alipay = new PayTask(activity);
			// PayTask.pay blocks until the Alipay flow returns, which is why it runs on the
			// network task; whatever string it returns leads to PAY_FINISH.
			String result = alipay.pay(orderInfo);
			Message resultMsg = payImp.mHandler.obtainMessage();
			resultMsg.what = IGamePay.PAY_FINISH;
			resultMsg.obj = result;
			resultMsg.sendToTarget();
		}
	}
	
	static class PayResultHandler extends Handler {
		/**
		 * Weak so a pending message does not keep the payment object alive; if it has been
		 * collected the message is dropped.
		 */
		private WeakReference reference;
		PayResultHandler(GamePayAlipayImp payImp) {
			reference = new WeakReference(payImp);
		}
		
		@Override
		public void handleMessage(Message msg) {
			GamePayAlipayImp payImp = (GamePayAlipayImp)reference.get();
			if(payImp == null) {
				return;
			}
			// Dismissal can throw when the dialog's window is no longer attached; catching it lets
			// the listener still be notified.
			try {
				if(payImp.mDialog != null) {
					payImp.mDialog.dismiss();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			//支付成功
			case IGamePay.PAY_FINISH: {
				if(payImp.mPayFinishLisener != null) {
					payImp.mPayFinishLisener.onPaySucc();
				}
				break;
			}
			//支付失败
			case IGamePay.PAY_FAIL: {
				String reason = (String)msg.obj;
				if(payImp.mPayFinishLisener != null) {
					payImp.mPayFinishLisener.onPayFail(reason);
				}
				break;
			}
			default:
				break;
			}
		}	
	}
}
