package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppConstants;

import org.json.JSONObject;

/**
 * An action of a campaign: its type (trackEvent, customCode, abTest or openURL), its name (the
 * event, code, test or URL) and its properties.
 */
public class App42Action {
	private final String type;
	private final String name;
	private final JSONObject properties;

	public App42Action(JSONObject actionJson) {
		type = actionJson.optString(InAppConstants.Type.getKey());
		name = actionJson.optString(InAppConstants.Name.getKey());
		properties = actionJson.optJSONObject("properties");
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public JSONObject getProperties() {
		return properties;
	}
}
