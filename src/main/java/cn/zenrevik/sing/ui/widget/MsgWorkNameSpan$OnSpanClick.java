package cn.zenrevik.sing.ui.widget;

public interface MsgWorkNameSpan$OnSpanClick {
		/**
		 * Receives the clicked span, whose user id and name can be read.
		 */
		public void onClick(MsgWorkNameSpan span);
		
}
