/*
 * Holds custom dialog data: the fields InAppData parses, plus a background image and coupon code
 * read from the campaign's content object.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppConstants;

import org.json.JSONObject;

public class CustomDialogData extends InAppData{

	private String backgroundImage;
	
	
	public CustomDialogData(JSONObject msgJson) {
		super(msgJson);
		if(msgJson != null){
			JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content.getKey());
			
			backgroundImage = contentJson.optString(InAppConstants.BackgroundImage.getKey());
			// A null fallback leaves the coupon null, not empty, when the key is absent.
			setCouponCode(contentJson.optString(InAppConstants.CouponCode.getKey(), null));
		}
	}
	public String getBackgroundImage() {
		return backgroundImage;
	}
	
	
	
}
