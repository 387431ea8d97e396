/*
 * Holds the path of the image that a loader is asked to decode.
 */
package net.dx.frameworks.imagecache;

/** The image that a loader is asked for. */
public class ImageRequest {
	public String path;
}
