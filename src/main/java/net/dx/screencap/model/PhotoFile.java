/*
 * Pairs a screenshot's path with the pager ImageView that shows it.
 */
package net.dx.screencap.model;

import android.widget.ImageView;

/** A screenshot file and the pager view that shows it. */
public class PhotoFile {
	public String path;
	public ImageView imageView;
}
