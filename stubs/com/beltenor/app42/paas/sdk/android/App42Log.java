/*
 * Stand-in for the cloud SDK's logger: writes to the Android log.
 */
package com.beltenor.app42.paas.sdk.android;

import android.util.Log;

public class App42Log {
	private static final String TAG = "App42";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
