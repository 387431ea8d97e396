/*
 * Lists the on/off settings rows. Each row shows a title with a left icon and a CheckBox. Every
 * CheckBox reports changes to the hosting ScreenshotActivity, which is set once as the shared
 * listener. A switch's tag is its row position plus one, so the listener can tell which row fired.
 * Checked state is read fresh from the activity's prefs on every getView call for the first three
 * rows.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import com.ycxws.system.R;

final class SettingsAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<OptionItem> items;
	final ScreenshotActivity activity;

	public SettingsAdapter(ScreenshotActivity activity, Context context,
			List<OptionItem> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	private OptionItem getItemAt(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SwitchViewHolder holder = null;
		if (convertView == null) {
			holder = new SwitchViewHolder(this);
			convertView = this.inflater.inflate(R.layout.view_item, null);
			holder.title = ((TextView) convertView.findViewById(R.id.title));
			holder.switchView = ((CheckBox) convertView.findViewById(R.id.switchview));
			// The listener is attached only when the view is inflated. Recycled views keep it, so
			// it is never attached twice.
			holder.switchView.setOnCheckedChangeListener(this.activity);
			convertView.setTag(holder);
		} else {
			holder = (SwitchViewHolder) convertView.getTag();
		}
		OptionItem item = getItemAt(position);
		holder.title.setText(item.title);
		// The tag is one-based: row 0 is tagged 1, row 2 is tagged 3.
		holder.switchView.setTag(position + 1);
		// The icon goes in the left compound-drawable slot. The 0 values leave the top, right and
		// bottom slots empty.
		holder.title.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
		boolean check = false;
		// Rows 0, 1 and 2 map to the shake, float and notification preferences. Any later row
		// falls through and shows as unchecked.
		switch (position) {
		case 0:
			check = this.activity.prefs.getBoolean("screen_shook", false);
			break;
		case 1:
			check = this.activity.prefs.getBoolean("screen_flaot", false);
			break;
		case 2:
			check = this.activity.prefs.getBoolean("screen_notification", false);
			break;
		}
		// setChecked runs with the listener already attached, so refreshing a recycled row can
		// itself fire the activity's listener.
		holder.switchView.setChecked(check);
		return convertView;
	}
}
