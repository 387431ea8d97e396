/*
 * Callback for a broadcast that carries a capture's result.
 */
package net.dx.widget.screenshot;

import android.content.Intent;

public interface ScreenshotResultListener {
	void onCaptureResult(Intent intent);
}
