/*
 * Stand-in for the cloud SDK's application tracker: the activity on screen, null unless set.
 */
package com.beltenor.app42.paas.sdk.android.app;

import android.app.Activity;

public class App42Application {
	private static Activity currentActivity;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
