package cn.zenrevik.sing.ui.widget;

public interface FillReasonDialog$OnOkClickListener {
		/**
		 * reason is the raw entered text, possibly empty and not trimmed.
		 */
		public void onOkClick(String reason);
		
}
