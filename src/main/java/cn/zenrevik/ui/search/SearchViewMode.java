/*
 * Base for search page modes: holds the parent search fragment, and as a touch listener hides the
 * keyboard on press without consuming the event.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class SearchViewMode extends ViewMode implements View.OnTouchListener {	
	public SearchFragment searchParent = null;
	
	public SearchViewMode(Activity activity) {
		super(activity);
	}
	
	public void onSearch(){
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(searchParent != null){
				searchParent.hideKeyBoard();
			}
		}
		// Returning false leaves the event to the touched view's own handling.
		return false;
	}
	public void setUserVisibleHint(boolean isVisibleToUser){
		
	}
}
