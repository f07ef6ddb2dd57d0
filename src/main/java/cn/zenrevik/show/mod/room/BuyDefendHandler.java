/*
 * Handles the reply to a guardian purchase. It decodes the body as UTF-8 JSON, reads the coin
 * balance on success and reports SUCCESS with a one-element list through SendNotice. Every other
 * path reports FAILED with a null list.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.DefendInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyDefendHandler extends BaseResultHandler{

	/**
	 * Created lazily on the first success and then reused, so later successful purchases update
	 * and resend this same instance.
	 */
	DefendInfo defendInfo = null;

	@Override
	public void parseResult(HttpResponse2 result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = "";
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.SendNotice_OnBuyDefend(RoomDefine.RequestStatus.FAILED, null);
				return;
			}
			
			ArrayList<DefendInfo> defendInfoArray = new ArrayList<DefendInfo>();
			try {
				JSONObject jsonObject = new JSONObject(content);
				String status = jsonObject.optString("status","");
				// The "user" object is required even before status is checked, so a reply without
				// it ends in the JSONException branch as FAILED.
				JSONObject userObject = jsonObject.getJSONObject("user");
				if("1".equals(status)){//购买守护成功
					if(null == defendInfo){
						defendInfo = new DefendInfo();
					}
					JSONObject coinObject = userObject.getJSONObject("coin");
					defendInfo.setCoinValue(coinObject.optString("value", ""));
					// The list only wraps the coin value; other fields of this DefendInfo are not
					// set here.
					defendInfoArray.add(defendInfo);
					SendNotice.SendNotice_OnBuyDefend(RoomDefine.RequestStatus.SUCCESS, defendInfoArray);
				}else{
					SendNotice.SendNotice_OnBuyDefend(RoomDefine.RequestStatus.FAILED, null);	
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.SendNotice_OnBuyDefend(RoomDefine.RequestStatus.FAILED, null);
			}
		}else{
			SendNotice.SendNotice_OnBuyDefend(RoomDefine.RequestStatus.FAILED, null);
		}
	}

	@Override
	protected void handleError() {
	}

}
