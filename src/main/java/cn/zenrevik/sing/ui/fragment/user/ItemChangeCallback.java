package cn.zenrevik.sing.ui.fragment.user;

public interface ItemChangeCallback {

	/**
	 * Called with the two positions of a changed pair.
	 */
	public void onPairChanged(int fromPos, int toPos);
	
}
