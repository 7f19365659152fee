package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppConstants;

import org.json.JSONObject;

/**
 * The data of Alert and Confirmation campaigns: the title and message of their content.
 */
public class AlertData extends InAppData {

	private String title;
	private String message;

	public AlertData(JSONObject msgJson) {
		super(msgJson);
		if (msgJson != null) {
			JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content.getKey());
			title = contentJson.optString(InAppConstants.Title.getKey());
			message = contentJson.optString(InAppConstants.Message.getKey());
		}
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
