package com.zenrinor.theme.simple_outline;

import android.content.Context;

public class Utils {

	/**
	 * Converts dp to pixels by the display's density, rounded to the nearest pixel.
	 */
	public static int dp2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
