/*
 * Runs a grid click once the network check passes, choosing the action by the clicked view's id.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class GalleryClickListener implements BaseQukuFragment.OnClickConnectListener {
	final PhotoGridAdapter adapter;
	final View view;
	GalleryClickListener(PhotoGridAdapter photogridadapter, View view){
		this.adapter = photogridadapter;
		this.view = view;
	}
	@Override
	public void onClickConnect() {
		switch (view.getId()) {
		case R.id.add_photo:
			// Edit mode is left and the grid refreshed first, so delete buttons are hidden before
			// any dialog shows.
			adapter.gridView.stopEditMode();
			adapter.notifyDataSetChanged();
			// 30 photos plus the "add photo" tile
			if (adapter.getCount() >= 31) {
				adapter.showLimitDialog();
			} else {
				adapter.showPickDialog();
			}
			break;

		case R.id.delete_btn:
			adapter.showProgress();
			// getView stored this position on the delete button. The progress dialog shown above
			// is dismissed by the delete callback.
			int position = (Integer) view.getTag(R.id.tag_list_item_position);
			adapter.deletePhoto(position);
			break;
		}
	}
	
}
