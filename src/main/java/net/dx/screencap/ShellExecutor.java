/*
 * Hands out shells: a shared sh shell, and a new su shell on each requestRoot call. Nothing runs
 * until exec is called.
 */
package net.dx.screencap;

/** Runs commands as the app (shell) or as root (requestRoot). */
public class ShellExecutor {
	public final Shell shell = new Shell("sh");

	public Shell requestRoot() {
		return new Shell("su");
	}
}
