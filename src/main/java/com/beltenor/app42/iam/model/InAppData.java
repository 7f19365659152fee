/*
 * Parses the fields shared by in-app messages from a campaign JSON: accept action, campaign name,
 * message type and, except for alerts, a cancel action. Subclasses call this constructor first and
 * then read their own content.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.iam.utils.InAppType;

import org.json.JSONObject;

public class InAppData {

	private App42Action action;
	private App42Action cancelAction;
	private String campName;
	private String couponCode;
	private InAppType inAppType;
	
	public InAppType getInAppType() {
		return inAppType;
	}
	public void setInAppType(InAppType inAppType) {
		this.inAppType = inAppType;
	}
	
	public void setCouponCode(String couponCode){
		this.couponCode = couponCode;
		
	}
	
	public String getCouponCode(){
		return couponCode;
	}
	
	public App42Action getCancelAction() {
		return cancelAction;
	}
	public String getCampName() {
		return campName;
	}
	public App42Action getAction() {
		return action;
	}
	public InAppData(JSONObject msgJson)  {
		if(msgJson != null){
			JSONObject clickJson = msgJson.optJSONObject(InAppConstants.Action.getKey());
			if(clickJson != null){
				action = new App42Action(clickJson);
			}
			campName =  msgJson.optString(InAppConstants.CampaignName.getKey());
	        inAppType = InAppType.getByValue(msgJson.optString(InAppConstants.Type.getKey()));
            // getByValue is an exact string lookup, so a missing or unknown type gives null, which
            // is not Alert, and the cancel action is still parsed.
            if(inAppType != InAppType.Alert){
			JSONObject cancelJson = msgJson.optJSONObject(InAppConstants.Cancel.getKey());
			if(cancelJson != null){
				cancelAction = new App42Action(cancelJson);
			}
            }
	    }
	}
}
