/*
 * Updates the signed-in user's data from room-screen broadcasts. A sign or get-coin action whose
 * result extra is "1" triggers a user info refresh. A plumes action writes the flower and gold
 * flower counts into the current user page info, which is then stored back.
 */
package cn.zenrevik.mod.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.show.base.bean.UserPageInfo;

public class ShowBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if("cn.zenrevik.show.ui.room.RoomFragment.sign".equals(intent.getAction())){
			Bundle bundle=intent.getExtras();
			// A broadcast without extras is ignored.
			if(bundle!=null){
				String result=bundle.getString("signresult");
				if("1".equals(result)){
					UserManager.getUserInfoMgr().getUserInfoMusic();
				}
			}
		}else if("cn.zenrevik.show.ui.room.RoomFragment.getcoin".equals(intent.getAction())){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				String result=bundle.getString("getcoinresult");
				if("1".equals(result)){
					UserManager.getUserInfoMgr().getUserInfoMusic();
				}
			}
		}else if("cn.zenrevik.show.ui.room.RoomFragment.plumes".equals(intent.getAction())){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				String plumesNum=bundle.getString("getplumesnum");
				String goldenPlumesNum = bundle.getString("getgoldenplumesnum");
				AppLogger.logDebugToFile("show", "update plumes num getplumesnum="+plumesNum+" getgoldenplumesnum="+goldenPlumesNum);
				UserPageInfo userPageInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
				if (userPageInfo != null) {
					// An empty or non-numeric count keeps the existing value, so a broadcast
					// carrying only one valid count updates just that one.
					if (!TextUtils.isEmpty(plumesNum) && StringUtils2.isNumeric(plumesNum)) {
						userPageInfo.setFlowercnt(plumesNum);
					}
					if (!TextUtils.isEmpty(goldenPlumesNum) && StringUtils2.isNumeric(goldenPlumesNum)) {
						userPageInfo.setGoldflowercnt(goldenPlumesNum);
					}
				}
				// This also runs when no page info exists, so null is stored back in that case.
				UserManager.getUserInfoMgr().setCurrentUserPageInfo(userPageInfo);
			}
		}
	}

}
