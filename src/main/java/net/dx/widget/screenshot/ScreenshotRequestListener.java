/*
 * Callback for a broadcast that asks the service to capture.
 */
package net.dx.widget.screenshot;

import android.content.Intent;

public interface ScreenshotRequestListener {
	void onCaptureRequest(Intent intent);
}
