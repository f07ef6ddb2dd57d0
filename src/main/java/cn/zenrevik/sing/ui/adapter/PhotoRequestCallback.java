/*
 * Handles the upload reply. The progress dialog is always dismissed first, and the rest runs only
 * while the gallery fragment is ready. A JSON reply whose ret is "succ" adds a photo built from
 * photoId and url right after the add tile. The info text is shown as a toast whatever ret is, and
 * a JSON error is only logged. A failed upload shows a message dialog.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.upload.PhotoUploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PhotoRequestCallback implements PhotoUploadCallback {
	final PhotoGridAdapter adapter;
	PhotoRequestCallback(PhotoGridAdapter photogridadapter){
		this.adapter = photogridadapter;
	}
	@Override
	public void onSuccess(String result) {
		adapter.dismissProgress();
		if (adapter.galleryFragment.isReady()) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				if ("succ".equals(jsonObj.getString("ret"))) {
					KSingPhoto photo = new KSingPhoto(jsonObj.getLong("photoId"), jsonObj.getString("url"));
					adapter.addPhoto(photo);
				}
				ToastUtils2.showToast(jsonObj.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFail(String result) {
		adapter.dismissProgress();
		if (adapter.galleryFragment.isReady()) {
			KSingDialogHelper.showMessageDialog(adapter.context, "");
		}
	}

}
