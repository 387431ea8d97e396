/*
 * Holds the ImageView of one photo grid cell for reuse.
 */
package net.dx.widget.screenshot;

import android.widget.ImageView;

final class PhotoViewHolder {
	final PhotoGridAdapter adapter;
	ImageView icon;

	PhotoViewHolder(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}
}
