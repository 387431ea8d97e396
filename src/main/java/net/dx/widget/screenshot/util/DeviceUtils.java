/*
 * Reports whether external storage is mounted with any usable bytes free. One free byte counts as
 * space.
 */
package net.dx.widget.screenshot.util;

import android.os.Environment;

public final class DeviceUtils {

	/** True when external storage is mounted and has free space. */
	public static boolean isSDCardhasSpace() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().getUsableSpace() > 0;
	}
}
