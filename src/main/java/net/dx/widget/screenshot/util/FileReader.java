/*
 * Reads a whole file into memory from a plain path, a file: URI or a content: URI opened through
 * the content resolver. I/O failures give null. A malformed file: URI throws URISyntaxException.
 */
package net.dx.widget.screenshot.util;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public final class FileReader {
	private final Context context;

	public FileReader(Context context) {
		this.context = context;
	}

	/** Reads a plain path, a file: URI or a content: URI. Returns null when it can't be read. */
	public byte[] readBytes(String path) throws URISyntaxException {
		InputStream in = null;
		try {
			if (path.startsWith("content:")) {
				in = context.getContentResolver().openInputStream(Uri.parse(path));
			} else {
				in = new FileInputStream(path.startsWith("file:") ? new File(new URI(path)) : new File(path));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			// Closes the stream on success and on failure; an error on close is ignored, so the
			// bytes already read are still returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
