/*
 * Stand-in for the cloud SDK's device properties: the device's and the app's real values, under
 * the keys that a campaign's superProperties name.
 */
package com.beltenor.app42.paas.sdk.android.event;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProperties {
	private final Context context;

	public DeviceProperties(Context context) {
		this.context = context;
	}

	public JSONObject getDeviceProperties() throws JSONException, PackageManager.NameNotFoundException {
		return new JSONObject()
				.put("model", Build.MODEL)
				.put("manufacturer", Build.MANUFACTURER)
				.put("osVersion", Build.VERSION.RELEASE)
				.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
	}
}
