/*
 * Runs a capture on its own thread. captureScreen blocks this thread; the capturing flag is
 * cleared only after it returns, and then animateButton(false) is called.
 */
package net.dx.widget.screenshot;

/** Takes the capture off the main thread. */
final class CaptureThread extends Thread {
	final VibrateService service;

	CaptureThread(VibrateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.captureScreen();
		service.capturing = false;
		service.animateButton(false);
	}
}
