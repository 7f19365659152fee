/*
 * Maps the type strings sent in campaign JSON to message kinds through a static lookup table
 * filled once at class load.
 */
package com.beltenor.app42.iam.utils;

import java.util.HashMap;
import java.util.Map;

public enum InAppType {
	Alert("Alert"), Confirmation("confirmation"), Interstitial("interstitial"), Survey("Survey");

	private final static Map<String, InAppType> inAppMap = new HashMap<String, InAppType>();

	static {
		for (InAppType inAppType : InAppType.values()) {
			inAppMap.put(inAppType.getType(), inAppType);
		}
	}

	private String type;

	InAppType(String value) {
		type = value;
	}

	public String getType() {
		return type;
	}

	public static InAppType getByValue(String value) {
		// Exact, case-sensitive match; unknown or null input returns null.
		return inAppMap.get(value);
	}

}
