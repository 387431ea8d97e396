/*
 * Starts VibrateService when the boot-completed broadcast arrives and the screen_boot setting is
 * on. Any other action does nothing. The false default means an unset setting doesn't start the
 * service.
 */
package net.dx.widget.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.dx.widget.screenshot.util.PrefsHelper;

/** Starts the capture service at boot when the setting 开机启动 (screen_boot) is on. */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				&& PrefsHelper.getInstance(context).getBoolean("screen_boot", false)) {
			context.startService(new Intent(context, VibrateService.class));
		}
	}
}
