package cn.zenrevik.sing.ui.widget;

public interface DialView$OnDialChangedListener{
		/**
		 * step is the selected tick, from -10 to 10. Negative values lie left of center.
		 */
		public void onDialChange(int step);
		
}
