/*
 * Frees the bitmap shown by an ImageView. The view is cleared first, so it never draws a recycled
 * bitmap. Drawables that are not BitmapDrawables are only detached.
 */
package net.dx.frameworks.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageRecycler {

	/** Detaches the view's bitmap and frees it. */
	public static void recycle(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
}
