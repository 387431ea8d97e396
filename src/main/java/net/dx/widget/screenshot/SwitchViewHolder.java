/*
 * Holds one switch row's title and checkbox views for reuse.
 */
package net.dx.widget.screenshot;

import android.widget.CheckBox;
import android.widget.TextView;

final class SwitchViewHolder {
	final SettingsAdapter adapter;
	TextView title;
	CheckBox switchView;

	SwitchViewHolder(SettingsAdapter adapter) {
		this.adapter = adapter;
	}
}
