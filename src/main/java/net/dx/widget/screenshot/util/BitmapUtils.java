/*
 * Decodes and scales bitmaps with BitmapFactory and Bitmap.
 */
package net.dx.widget.screenshot.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

	/** Returns null for bytes that are not an image. */
	public static Bitmap decodeBytes(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Decodes the file sampled down to about width x height, or returns null. */
	public static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass only reads the size into outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while the next halving still covers both targets. For a
		// 4000x3000 file and a 1000x700 target, 2 gives 2000x1500 and 4 gives 1000x750, but 8
		// gives 500 < 1000, so 4 is used. When the size can't be read, outWidth is -1 and the loop
		// doesn't run. width and height must be positive for the loop to end.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
