/*
 * Runnable that calls the service's captureAsync when it runs.
 */
package net.dx.widget.screenshot;

/** Captures 1 s after a tap on the notification. */
final class DelayedCaptureTask implements Runnable {
	final VibrateService service;

	DelayedCaptureTask(VibrateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.captureAsync();
	}
}
