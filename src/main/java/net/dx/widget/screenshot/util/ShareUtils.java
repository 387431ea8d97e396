/*
 * Opens a chooser titled 分享 to send an image file with the given MIME type.
 */
package net.dx.widget.screenshot.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class ShareUtils {

	/** Offers the image file to the apps that take ACTION_SEND. A null path shares nothing. */
	public static void shareImage(Context context, String path, String mime) {
		if (path == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mime);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
