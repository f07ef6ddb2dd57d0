/*
 * Handles the cancel button in OnlineResultAdapter rows. It shows a toast, finds the row's holder
 * through the button's grandparent, and passes the singer id of the entry at the holder's position
 * to the favourites manager's unFav_XC.
 */
package cn.zenrevik.ui.show.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.FasInfo;

class OnlineResultClickListener implements View.OnClickListener {
	
	final OnlineResultAdapter adapter;
	
	OnlineResultClickListener(OnlineResultAdapter adapter){
		this.adapter = adapter;
		
	}

	
	/*
	 * viewHolder中的按钮设置监听器
	 */

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancal:
				Toast.makeText(adapter.mContext, "正在取消", Toast.LENGTH_LONG).show();
				// Relies on the layout placing the button two levels below the row root that
				// carries the holder tag.
				ViewGroup ll = (ViewGroup) v.getParent().getParent();
				
				OnlineResultViewHolder holder = (OnlineResultViewHolder) ll.getTag();
				FasInfo ldf = adapter.getItem(holder.position);
				UserManager.getShowFavMgr().unFav_XC(ldf.getSingerId());
				
			default:
				break;
			}
	}

	
}
