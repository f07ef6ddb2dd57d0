/*
 * When a finger lifts, highlights in the side bar the letter of the row at index.mLoadErrorCode,
 * which RemoteMusicListAdapter.getView sets.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class IndexTouchListener implements OnTouchListener{
	final KSingRomoteMusicListIndex index;
	public IndexTouchListener(KSingRomoteMusicListIndex index){
		this.index = index;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if( event.getAction() == MotionEvent.ACTION_UP ){
			KSingRomoteMusicListIndex.Item e = index.adapter.getItem(index.mLoadErrorCode);
			// An empty index is skipped because charAt(0) would fail on it.
			if( !e.index.equals("") ){
				index.sideBar.setChoose(e.index.charAt(0));
				index.sideBar.invalidate();
			}
		}
		// Returning false leaves the touch unconsumed, so the list still scrolls.
		return false;
	}

}
