/*
 * Converts dp and sp values to pixels using the context's display metrics.
 */
package cn.zenrevik.sing.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {
	public static  int dpToPx(Context context, float dp) {
		int px = 0;
		try {
			final float scale = context.getResources()
					.getDisplayMetrics().density;
			// Adding 0.5 before the cast rounds to nearest, so 10 dp at density 1.5 gives 15 px.
			// If the metrics lookup throws, density 1.5 is assumed and the result is truncated
			// instead.
			px = (int) (dp * scale + 0.5f);
		} catch (Exception e) {
			px = (int) (dp * 1.5);
		}

		return px;
	}
	
	public static float dpToPxFloat(Context context, float dp) {
		return context.getResources().getDisplayMetrics().density * dp;
	}

	public static float spToPx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				sp, context.getResources().getDisplayMetrics());
	}
}
