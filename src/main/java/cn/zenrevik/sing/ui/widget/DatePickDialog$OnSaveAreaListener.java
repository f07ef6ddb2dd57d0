package cn.zenrevik.sing.ui.widget;

public interface DatePickDialog$OnSaveAreaListener {
		/**
		 * Receives the picked date with the month and day counted from 1.
		 */
		void onSave(int year, int month, int day);
}
