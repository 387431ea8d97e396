/*
 * Callback for the broadcast that tells the service to reset shaking.
 */
package net.dx.widget.screenshot;

public interface ServiceStartListener {
	void resetShake();
}
