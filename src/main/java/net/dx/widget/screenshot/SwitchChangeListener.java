/*
 * Callback for a broadcast that changes a switch.
 */
package net.dx.widget.screenshot;

import android.content.Intent;

public interface SwitchChangeListener {
	void onSwitchChanged(Intent intent);
}
