/*
 * Builds activity page URLs and submits a user's phone number for an activity: submitContact sends
 * an asynchronous GET while a cancellable progress dialog is shown, and maps the reply's state
 * field to the listener's success or failure callback.
 */
package cn.zenrevik.mod.gamehall.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.uilib.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class ActHelper {
	private static final String ActIndexUrl = "http://game.portal.example/MobileGameCenter/gh/MobileAct";
	private static final String ActDetailUrl = "http://game.portal.example/MobileGameCenter/gh/MobileActDetail?";

	
	/**
	 * For id 5 the result is the detail base followed by type=detail&id=5; the base already ends
	 * in '?', so no separator is added.
	 */
	public static String getActDetailUrl(int id) {
		StringBuilder strbuilder = new StringBuilder(ActDetailUrl);
		strbuilder.append("type=detail");
		strbuilder.append("&id=" + id);
		return strbuilder.toString();
	}
	
	public static String getActIndexUrl() {
		StringBuilder strBuilder = new StringBuilder(ActIndexUrl);
		return strBuilder.toString();
	}
	
	/**
	 * Uses the detail base with type=record, plus the device code from GameUserInfo.getUid() and
	 * the phone as given; a null listener is allowed, since every callback checks it.
	 */
	public static void submitContact(Context context,int id,String Phone,final ISubmitContactListener listener) {
		StringBuilder strBuilder = new StringBuilder(ActDetailUrl);
		strBuilder.append("type=record");
		strBuilder.append("&id=" + id);
		strBuilder.append("&devideCode=" + GameUserInfo.getUid());
		strBuilder.append("&phone=" + Phone);
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle("");
		dialog.setMessage("");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		final HttpClient2 httpSession = new HttpClient2();
		httpSession.asyncGet(strBuilder.toString(), new HttpListener() {
			
			@Override
			public void IHttpNotifyStart(HttpClient2 httpsession, int opcode,
					HttpResponse2 response) {
			
			}
			
			@Override
			public void IHttpNotifyProgress(HttpClient2 httpsession, int len, int total,
					byte[] buffer, int flag) {
			}
			
			@Override
			public void IHttpNotifyFinish(HttpClient2 httpsession, HttpResponse2 response) {
				dialog.dismiss();
				try {
					// Only a state of "1" counts as success; any other state, a missing state key
					// or a body that is not JSON calls onSubmitFailed with an empty reason.
					JSONObject jsonObject = new JSONObject(response.dataToString());
					String state = jsonObject.getString("state");
					if("1".equals(state)) {
						if(listener != null) {
							listener.onSubmitSucc();
						}
					} else if(listener != null) {
						listener.onSubmitFailed("");
					}
				}catch (JSONException execetion) {
					if(listener != null) {
						listener.onSubmitFailed("");
					}
				}
			}
			
			@Override
			public void IHttpNotifyFailed(HttpClient2 httpsession,HttpResponse2 response) {
				dialog.dismiss();
				if(listener != null) {
					listener.onSubmitFailed("");
				}
			}
		});
		
		// Cancelling the dialog, by the back key since outside touches are disabled, cancels the
		// HTTP session and shows a toast.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				httpSession.cancel();
				ToastUtils2.show("已经取消提交信息");
				
			}
		});
		
		dialog.show();
	}
	
	public static interface ISubmitContactListener {
		public void onSubmitSucc();
		public void onSubmitFailed(String reason);
	}
}
