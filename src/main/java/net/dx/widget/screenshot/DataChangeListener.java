/*
 * Callback for the main screen's list to redraw after a broadcast.
 */
package net.dx.widget.screenshot;

public interface DataChangeListener {
	void onDataChanged();
}
