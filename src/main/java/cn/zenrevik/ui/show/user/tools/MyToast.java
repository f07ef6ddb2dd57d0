package cn.zenrevik.ui.show.user.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast shown at a given place on the screen.
 */
public class MyToast {

	/**
	 * A toast of text at x, y from the screen's top left; shown long when duration is 3500 ms or
	 * more, else short.
	 */
	public static Toast makeTextToast(Context context, String text, int duration, int x, int y) {
		Toast toast = Toast.makeText(context, text, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
		return toast;
	}
}
