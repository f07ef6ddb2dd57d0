package cn.zenrevik.sing.ui.fragment.user;

public interface ItemChangeCallback {

	/**
	 * Called with two counts that changed together, e.g. the collection count and the plays count.
	 */
	public void onPairChanged(int fromPos, int toPos);
	
}
