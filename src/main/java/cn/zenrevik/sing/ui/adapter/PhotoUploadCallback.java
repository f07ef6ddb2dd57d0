/*
 * Handles the reply to a delete request for one photo. It dismisses the progress dialog and then,
 * only while the gallery fragment is ready, removes that photo when ret is "succ" and shows the
 * info text as a toast. Removal is by object, so it still works if positions changed during the
 * request. A failed request shows a network-error toast and a message dialog; a JSON error is only
 * logged.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.KSingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class PhotoUploadCallback implements FetchCallback {
	final PhotoGridAdapter adapter;
	final KSingPhoto photo;
	PhotoUploadCallback(PhotoGridAdapter photogridadapter, KSingPhoto photo){
		this.adapter = photogridadapter;
		this.photo = photo;
	}
	@Override
	public void onFail(HttpResponse2 result) {
		adapter.dismissProgress();
		if (adapter.galleryFragment.isReady()) {
			ToastUtils2.showToast(R.string.net_error);
			KSingDialogHelper.showMessageDialog(adapter.context, "");
		}
	}

	@Override
	public void onSuccess(String result) {
		adapter.dismissProgress();
		if (adapter.galleryFragment.isReady()) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				if ("succ".equals(jsonObj.getString("ret"))) {
					adapter.remove(photo);
				}
				ToastUtils2.showToast(jsonObj.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
