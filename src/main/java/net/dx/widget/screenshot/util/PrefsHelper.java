/*
 * Wraps the default shared preferences of the application context. getInstance builds a new
 * instance whenever the application context differs from the stored one, so each Application, as
 * in tests, gets its own.
 */
package net.dx.widget.screenshot.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings, one instance for the application. */
public final class PrefsHelper {
	private static PrefsHelper instance;
	private final Context context;
	private final SharedPreferences prefs;

	private PrefsHelper(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized PrefsHelper getInstance(Context context) {
		// The application context is kept, not the caller's, so an activity is not held by the
		// static instance.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PrefsHelper(app);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes to disk before returning, so a read right after sees the value.
		prefs.edit().putBoolean(key, value).commit();
	}

	/** Returns 0 when the key is unset. */
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
