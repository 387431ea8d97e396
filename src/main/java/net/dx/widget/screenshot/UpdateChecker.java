/*
 * Registers for the actions given to setActions and routes each broadcast. While a
 * DataChangeListener is set, every action calls onDataChanged and nothing else. Otherwise the
 * action's position in the array picks the callback: 0 resetShake, 1 onCaptureRequest, 2
 * onSwitchChanged, 3 onCaptureResult. The listener for each position must be set before a matching
 * broadcast arrives. register needs setActions first, and unregister needs an earlier register on
 * the same context.
 */
package net.dx.widget.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Arrays;

/**
 * Receives the app's broadcasts. The main screen listens for one action and redraws its list; the
 * service gives four actions, which go in that order to resetShake, onCaptureRequest,
 * onSwitchChanged and onCaptureResult.
 */
public class UpdateChecker extends BroadcastReceiver {
	private final Context context;
	/**
	 * Order matters: an action's index picks its callback in onReceive.
	 */
	private String[] actions;
	private DataChangeListener listener;
	private ServiceStartListener serviceStartListener;
	private ScreenshotRequestListener screenshotRequestListener;
	private SwitchChangeListener switchChangeListener;
	private ScreenshotResultListener screenshotResultListener;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public final void setActions(String... actions) {
		this.actions = actions;
	}

	public final void setListener(DataChangeListener listener) {
		this.listener = listener;
	}

	public final void setServiceStartListener(ServiceStartListener listener) {
		serviceStartListener = listener;
	}

	public final void setScreenshotRequestListener(ScreenshotRequestListener listener) {
		screenshotRequestListener = listener;
	}

	public final void setSwitchChangeListener(SwitchChangeListener listener) {
		switchChangeListener = listener;
	}

	public final void setScreenshotResultListener(ScreenshotResultListener listener) {
		screenshotResultListener = listener;
	}

	public final void register() {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		context.registerReceiver(this, filter);
	}

	public final void unregister() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A set DataChangeListener takes every action, so the four service listeners are never
		// reached.
		if (listener != null) {
			listener.onDataChanged();
			return;
		}
		// indexOf gives -1 for an action not in the array, and the switch ignores it.
		switch (Arrays.asList(actions).indexOf(intent.getAction())) {
		case 0:
			serviceStartListener.resetShake();
			break;
		case 1:
			screenshotRequestListener.onCaptureRequest(intent);
			break;
		case 2:
			switchChangeListener.onSwitchChanged(intent);
			break;
		case 3:
			screenshotResultListener.onCaptureResult(intent);
			break;
		}
	}
}
