/*
 * Gives the display size in pixels through static getters. Each getInstance call stores the
 * metrics of the context passed in, so getWidth and getHeight need getInstance to have been called
 * first. They read whichever context was passed last.
 */
package net.dx.widget.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The display's size in pixels. */
public final class ScreenSizeHelper {
	private static ScreenSizeHelper instance;
	private static DisplayMetrics metrics;

	public static synchronized ScreenSizeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenSizeHelper();
		}
		metrics = context.getResources().getDisplayMetrics();
		return instance;
	}

	public static int getWidth() {
		return metrics.widthPixels;
	}

	public static int getHeight() {
		return metrics.heightPixels;
	}
}
