/*
 * Observer message whose call casts the base class's ob to ThreeMethodObserverAdapter and calls
 * its onStop; any other observer type throws ClassCastException.
 */
package cn.zenrevik.sing.ui.activity;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.core.listener.music.ThreeMethodObserverAdapter;

class UploadCallTask extends Message2 {
 
	final KSingUploadActivity activity;
	UploadCallTask(KSingUploadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void call() {
		((ThreeMethodObserverAdapter) ob).onStop();
	}
}
