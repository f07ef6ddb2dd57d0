/*
 * Parses the room's guardian list and reports it already ordered. Each entry of "guardianlist"
 * becomes a DefendInfo and goes into one of four buckets by online flag and guardid. Each bucket
 * is sorted with a shared DefendComparator, and the buckets are then joined into one list sent
 * with SUCCESS. A body that is not valid JSON, or a status other than "1", reports FAILED with
 * null.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.mod.show.SingerRequest;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.ui.room.DefendComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefendInfoHandler extends BaseResultHandler{

	/**
	 * Created on the first non-empty parse and kept for later calls on this handler.
	 */
	DefendComparator dComparator;

	@Override
	public void parseResult(HttpResponse2 result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = "";
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.SendNotice_OnDefendInfoLoad(RoomDefine.RequestStatus.FAILED,null);
				return;
			}

			// Only this list is sent; the four buckets below exist to fix the final order.
			ArrayList<DefendInfo> defendInfoArray = new ArrayList<DefendInfo>();//最终结果
			ArrayList<DefendInfo> raiDefendArray = new ArrayList<DefendInfo>();//在线 6701
			ArrayList<DefendInfo> roRaiDefendArray = new ArrayList<DefendInfo>();//在线 6702
			ArrayList<DefendInfo> noRaiDefendArray = new ArrayList<DefendInfo>();//离线 6701
			ArrayList<DefendInfo> noRoRaiDefendArray = new ArrayList<DefendInfo>();//离线 6702
			try {
				JSONObject jsonObject = new JSONObject(content);
				String status = jsonObject.optString("status","");
				if("1".equals(status)){
					JSONArray jsonArray = jsonObject.optJSONArray("guardianlist");
					// A missing or empty list is still a success and yields an empty, non-null
					// list.
					if(null == jsonArray || jsonArray.length() == 0){
						SendNotice.SendNotice_OnDefendInfoLoad(RoomDefine.RequestStatus.SUCCESS,defendInfoArray);
						return;
					}
					JSONObject tempObject;
					DefendInfo info;
					for(int i = 0;i < jsonArray.length();i++){
						tempObject = jsonArray.getJSONObject(i);
						info = new DefendInfo();
						info.setId(tempObject.optString("id",""));
						info.setGuardId(tempObject.optString("guardid",""));
						info.setPic(SingerRequest.getDecode(tempObject.optString("pic","")));
						// The nickname goes through SingerRequest.getDecode and is then
						// URL-decoded; the picture gets only getDecode.
						info.setNickName(URLDecoder.decode(SingerRequest.getDecode(tempObject.optString("nickname",""))));
						info.setRid(tempObject.optString("rid",""));
						info.setStartTm(tempObject.optString("starttm",""));
						info.setEndTm(tempObject.optString("endtm",""));
						info.setOnLine(tempObject.optString("online",""));
						//离线
						if(!"1".equals(tempObject.optString("online", ""))){
							if("6701".equals(tempObject.optString("guardid", ""))){
								noRaiDefendArray.add(info);
							}else if("6702".equals(tempObject.optString("guardid", ""))){
								noRoRaiDefendArray.add(info);
							}
						}else{//在线
							if("6701".equals(tempObject.optString("guardid", ""))){
								raiDefendArray.add(info);
							}else if("6702".equals(tempObject.optString("guardid", ""))){
								roRaiDefendArray.add(info);
							}
						}
					}
					
					// The same sorts run in both branches; the else branch only creates the
					// comparator first.
					if(null != dComparator){
						Collections.sort(noRaiDefendArray, dComparator);
						Collections.sort(noRoRaiDefendArray, dComparator);
						Collections.sort(raiDefendArray, dComparator);
						Collections.sort(roRaiDefendArray, dComparator);
					}else{
						dComparator = new DefendComparator();
						Collections.sort(noRaiDefendArray, dComparator);
						Collections.sort(noRoRaiDefendArray, dComparator);
						Collections.sort(raiDefendArray, dComparator);
						Collections.sort(roRaiDefendArray, dComparator);

					}
					
					// The final order is online 6702, online 6701, offline 6702, offline 6701. For
					// example, entries (6701 online), (6702 offline), (6702 online) come out as
					// the online 6702, the online 6701, then the offline 6702.
					defendInfoArray.addAll(roRaiDefendArray);
					defendInfoArray.addAll(raiDefendArray);
					defendInfoArray.addAll(noRoRaiDefendArray);
					defendInfoArray.addAll(noRaiDefendArray);
					SendNotice.SendNotice_OnDefendInfoLoad(RoomDefine.RequestStatus.SUCCESS,defendInfoArray);
				}else{
					SendNotice.SendNotice_OnDefendInfoLoad(RoomDefine.RequestStatus.FAILED,null);	
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.SendNotice_OnDefendInfoLoad(RoomDefine.RequestStatus.FAILED,null);
			}
		}else{
			SendNotice.SendNotice_OnDefendInfoLoad(RoomDefine.RequestStatus.FAILED,null);
		}
	}

	@Override
	protected void handleError() {
	}

}
