/*
 * Reads a sharing action's app type, title, message, subject and image URL from JSON using
 * InAppConstants keys, and exposes them through getters.
 */
package com.beltenor.app42.virality.model;

import com.beltenor.app42.iam.utils.InAppConstants;

import org.json.JSONObject;

public class SocialAction {
	private String appName;
	private String title;
	private String message;
	private String imageURl;
	private String subject;

	public String getSubject() {
		return subject;
	}

	public SocialAction(JSONObject custObj) {
		// No default is passed here, unlike the other fields, so org.json's optString yields an
		// empty string when the key is missing.
		appName=custObj.optString(InAppConstants.Type.getKey());
		title=custObj.optString(InAppConstants.Title.getKey(),"");
		message=custObj.optString(InAppConstants.Message.getKey(),"");
		subject=custObj.optString(InAppConstants.Subject.getKey(),"");
		imageURl=custObj.optString(InAppConstants.URL.getKey(),"");
	}
	public String getTitle() {
		return title;
	}
	public String getMessage() {
		return message;
	}
	public String getImageURl() {
		return imageURl;
	}
	public String getAppName() {
		return appName;
	}

}
