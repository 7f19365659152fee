/*
 * Stand-in for the cloud SDK's entry point (the real SDK can't be had here). It holds the app's
 * context, keys and logged-in user, and builds the services, which answer from CloudState.
 */
package com.beltenor.app42.paas.sdk.android;

import android.content.Context;

public class App42API {
	public static Context appContext;
	public static boolean isInAppEnabled;
	public static String appApiKey;
	public static String appSecretKey;
	private static String loggedInUser;

	public App42API() {
	}

	public static EventService buildEventService() {
		return new EventService();
	}

	public static CustomCodeService buildCustomCodeService() {
		return new CustomCodeService();
	}

	public static ABTestService buildABTestService() {
		return new ABTestService();
	}

	public static String getLoggedInUser() {
		return loggedInUser;
	}

	public static void setLoggedInUser(String userName) {
		loggedInUser = userName;
	}
}
