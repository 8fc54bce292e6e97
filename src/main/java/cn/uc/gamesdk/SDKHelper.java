/*
 * Reports whether the process counts as background by returning a static flag that starts false.
 */
package cn.uc.gamesdk;

import android.content.Context;

public class SDKHelper {
	private final static String backgroundProcessSuffix = ":bgservice";
	private static Boolean background = false;

	public static boolean isBackground(Context context) {
		// The context argument is not read; the result is whatever the static flag holds.
		return background;
	}
}
