/*
 * Declares one no-argument callback, onShakeVibrate, that implementing classes must provide.
 */
package net.dx.widget.screenshot;

public interface ShakeListener {
	void onShakeVibrate();
}
