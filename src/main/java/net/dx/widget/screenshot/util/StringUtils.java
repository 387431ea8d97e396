/*
 * Small text helpers. isEmpty is true for null or zero length.
 */
package net.dx.widget.screenshot.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringUtils {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static String formatTime(long millis, String pattern) {
		// A new formatter per call, since SimpleDateFormat must not be shared across threads.
		// Locale.US keeps digits and names the same on every device.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}
}
