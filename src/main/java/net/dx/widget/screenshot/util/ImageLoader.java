/*
 * Keeps one shared thumbnail cache sized in bytes, an eighth of the heap limit. init must be
 * called before loadThumbnail, or the cache is null. loadThumbnail decodes on the calling thread
 * when the cache misses.
 */
package net.dx.widget.screenshot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

/** Loads the photo grid's thumbnails, keeping them in a memory cache. */
public final class ImageLoader {
	private static ImageLoader instance;
	private LruCache<String, Bitmap> cache;

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void init() {
		if (cache == null) {
			cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Counts bytes, so the limit above is in bytes and not in entries.
					return value.getByteCount();
				}
			};
		}
	}

	public void loadThumbnail(String path, ImageView imageView, int width, int height) {
		// The key includes the size, so one file at two sizes is cached twice, as for example
		// a.png@200x200.
		String key = path + '@' + width + 'x' + height;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			bitmap = BitmapUtils.decodeFile(path, width, height);
			if (bitmap != null) {
				cache.put(key, bitmap);
			}
		}
		// A failed decode sets null, which clears the view.
		imageView.setImageBitmap(bitmap);
	}
}
