/*
 * Clears the float button's animation. It touches a view, so it belongs on the main thread.
 */
package net.dx.widget.screenshot;

/** Stops the float button's rotation once a capture is done. */
final class StopAnimationTask implements Runnable {
	final VibrateService service;

	StopAnimationTask(VibrateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.floatButton.clearAnimation();
	}
}
