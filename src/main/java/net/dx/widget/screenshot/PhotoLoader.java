/*
 * Decodes pager photos on one background thread, sampled to about the screen size, and shows them
 * in their ImageViews. loadImage serves a live cached bitmap at once. Otherwise it queues a decode
 * whose result is posted back to the main thread, then cached and shown. flushCache drops waiting
 * requests so their results are never shown, clearCache empties the cache, and closeCache stops
 * the thread.
 */
package net.dx.widget.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.dx.frameworks.imagecache.ImageRequest;
import net.dx.widget.screenshot.util.BitmapUtils;

/**
 * Decodes the pager's photos off the main thread, sampled to about the screen's size, and keeps
 * the last few in memory. A cached bitmap that ImageRecycler has recycled is decoded again.
 */
final class PhotoLoader {
	final PhotoItembrowseActivity activity;
	final int width;
	final int height;
	/**
	 * LruCache with the default size of one per entry, so at most 3 bitmaps are kept.
	 */
	final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(3);
	/**
	 * Keyed by view. An entry here means the view still wants the result of its decode.
	 */
	final Map<ImageView, Future<?>> pending = new HashMap<ImageView, Future<?>>();
	final ExecutorService executor = Executors.newSingleThreadExecutor();

	PhotoLoader(PhotoItembrowseActivity activity, Context context) {
		this.activity = activity;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	final void loadImage(final ImageRequest request, final ImageView imageView) {
		Bitmap bitmap = cache.get(request.path);
		// A bitmap that was recycled elsewhere can still sit in the cache, so it is decoded again
		// instead of shown.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The callback is queued on the main thread, so when loadImage runs there, this put always
		// happens before the callback's remove.
		pending.put(imageView, executor.submit(new Runnable() {
			@Override
			public void run() {
				// Can return null for a file that can't be decoded; the callback then shows
				// nothing.
				final Bitmap decoded = BitmapUtils.decodeFile(request.path, width, height);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A request dropped by flushCache shows nothing.
						if (pending.remove(imageView) != null && decoded != null) {
							cache.put(request.path, decoded);
							imageView.setImageBitmap(decoded);
						}
					}
				});
			}
		}));
	}

	/** Drops the cached bitmaps. */
	final void clearCache() {
		cache.evictAll();
	}

	/** Cancels the decodes still waiting. */
	final void flushCache() {
		for (Future<?> future : pending.values()) {
			// cancel(true) stops decodes that have not started and interrupts the running one.
			// Clearing the map also makes any result already posted get dropped.
			future.cancel(true);
		}
		pending.clear();
	}

	/** Stops the decoding thread. */
	final void closeCache() {
		// After this, a cache miss in loadImage throws RejectedExecutionException, because submit
		// is refused.
		executor.shutdownNow();
	}
}
