/*
 * Runnable that calls the service's captureAsync when it runs.
 */
package net.dx.widget.screenshot;

/** Captures 2 s after a shake. */
final class ShakeCaptureTask implements Runnable {
	final VibrateService service;

	ShakeCaptureTask(VibrateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.captureAsync();
	}
}
