/*
 * Handles the reply to a user-binding query. On a successful response the body is decrypted with
 * the default key and parsed as JSON. When status is 200 and hasBind is 1, the fields are copied
 * into the shared UserBindInfoBean instance. Afterwards, if the user still reads as unbound and
 * SingUtils holds a dialog, that dialog's bind-phone row is made visible. The failure, start and
 * progress callbacks do nothing.
 */
package cn.zenrevik.sing.util;

import android.view.View;

import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.live0.player.R;

import java.util.Map;

final class BindInfoHttpListener implements HttpListener {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
		// ignore
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
		if (response != null && response.isOk() && response.dataToString() != null) {
			String src = SingUtils.decryptWithDefaultKey(response.dataToString());
			try {
				// Line breaks are stripped before parsing. A missing status or hasBind key throws
				// during the compare; the catch logs it and the bean is left unchanged.
				Map map = JsonUtils.parseMap(src.replaceAll("\r\n", ""));
				if (((String) map.get("status")).equalsIgnoreCase("200")
						&& ((String) map.get("hasBind")).equals("1")) {
					UserBindInfoBean bindInfo = UserBindInfoBean.getInstance();
					bindInfo.setAvatarUrl((String) map.get("email"));
					bindInfo.setToken((String) map.get("emailStatus"));
					bindInfo.setPhone((String) map.get("emailTm"));
					bindInfo.setNickname((String) map.get("mobileStatus"));
					bindInfo.setName((String) map.get("mobile"));
					bindInfo.setPhone((String) map.get("mobileTm"));
					bindInfo.setBindType(Integer.parseInt((String) map.get("hasBind")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// SingUtils.dialog is the dialog last stored there, such as the one FlowerDialogOpener
		// opens, so this reply can still reach it after the asynchronous request finishes.
		if (!SingUtils.isUserBound() && SingUtils.dialog != null) {
			View mLayoutBindMobleNumber = SingUtils.dialog.findViewById(R.id.layout_bind_moble_number);
			boolean isBinded = SingUtils.isUserBound();
			if (isBinded && mLayoutBindMobleNumber != null) {
				mLayoutBindMobleNumber.setVisibility(View.INVISIBLE);
			} else if (mLayoutBindMobleNumber != null) {
				mLayoutBindMobleNumber.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void IHttpNotifyProgress(HttpClient2 client,
			int progress, int total, byte[] data,
			int offset) {
		// ignore
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void IHttpNotifyStart(HttpClient2 client, int type, HttpResponse2 response) {
		// ignore
	}
}
