/*
 * Stand-in for the native framebuffer reader (a .so that can't be had). Only SDK < 14 calls it;
 * here it takes the picture with the screencap command instead of reading /dev/graphics/fb0.
 */
package net.dx.screencap;

public class ScreenCapNative {

	public static void a(String path) {
		new ShellExecutor().shell.exec("screencap -p " + path + "\n");
	}
}
