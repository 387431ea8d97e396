/*
 * Stand-in for the Umeng analytics SDK, a service that is not served here. The screens report
 * their resume and pause to it; this stand-in sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
