package com.beltenor.app42.iam;

import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.utils.InAppType;

import org.json.JSONObject;

/**
 * Interface which must be implemented to listen for In-App Notifications
 * specific to App42CampaignAPI listener
 * 
 *
 */
public interface App42InAppListener {
	
	/**
	 * This method is invoked whenever any campaign gets eligible to occur. 
	 * @param inAppData Data containing all information related to occurred event
	 * @param inAppType Type of in-app which should be occured.
	 */
	public void onInAppReceived(InAppData inAppData, InAppType inAppType);
	
	/**
	 * This method is triggered when coupon redeemed succeeded
	 * @param couponCode Code of the redeemed coupon
	 * @param couponProperties Properties Associated with coupon Campaign
	 */
	public void onCouponRedeemedSucceeded(String couponCode, JSONObject couponProperties);

	/**
	 * This method is triggered when coupon redeemed failed
	 * @param couponCode Code of the coupon
	 * @param couponProperties Properties Associated with coupon campaign
	 */
	public void onCouponRedeemedFailed(String couponCode, JSONObject couponProperties);
	
}
