package com.beltenor.app42.iam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.util.Log;

import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.utils.App42LocationListener;
import com.beltenor.app42.iam.utils.App42LocationManager;
import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppType;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.ViralityUtil;
import com.beltenor.app42.virality.model.Defines;
import com.beltenor.app42.virality.model.RewardRule;
import com.beltenor.app42.virality.model.SocialItem;
import com.beltenor.app42.virality.model.ViralityCampaign;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for managing every interaction of InAppMarketing with services
 *
 */
public class App42CampaignAPI {

	/**
	 * Eagerly created at class load, so getInstance never returns null. The listener is static and
	 * shared by every caller.
	 */
	private static App42CampaignAPI inApp = new App42CampaignAPI();
	private static App42InAppListener listener;

	/**
	 * Returns the singleton class instance
	 */
	public static App42CampaignAPI getInstance() {
		return inApp;
	}

	/**
	 * Enables App42CampaignAPI Observer and fetches the InApp campaign configurations
	 * @param enabled
	 */
	public static void enable(boolean enabled) {
	
		// The flag is stored even when the API context is missing. Passing false only clears the
		// flag and does not stop an observer that is already running.
		App42API.isInAppEnabled = enabled;
		if (enabled) {
			if (App42API.appContext == null) {
				Log.i("App42 InApp",
						"Please Intialize APP42 API First");
				App42Log.debug("Please Intialize APP42API");
			} else {
				// Setup only runs once the App42API context exists; otherwise the call logs and
				// leaves the flag set.
				new EventObserver(new App42API());
				fetchGPSLOcation();
				InAppManager.fetchConfig();
				//Fetch Virality Campaign
				InAppManager.fetchViralityConfig();
				//File Referral Event in case installed by referral 
				 doReferRewardAction();
			}
		}

	}

	/**
	 * Attaches the listener and enables InApp with caching configuration interval in minutes
	 * IAM campaign configuration data is cached on device for 'cacheInterval' minutes
	 * @param listener
	 * @param cacheInterval
	 */
	public static void initWithListener(App42InAppListener listener, long cacheInterval) {
		// Minutes are converted before the null-context check, so the cache interval is saved even
		// when setup is skipped.
		setConfigCacheTime(cacheInterval);
		App42API.isInAppEnabled = true;
		App42CampaignAPI.listener = listener;
		if (App42API.appContext == null) {
			Log.i("App42 InApp", "Please Intialize APP42 API First");
			App42Log.debug("Please Intialize APP42API");
		} else {
			new EventObserver(new App42API());
			fetchGPSLOcation();
			InAppManager.fetchConfig();
			//Fetch Virality Campaign
			InAppManager.fetchViralityConfig();
			//File Referral Event in case installed by referral if not already filed
			doReferRewardAction();
		}
	}
	
	
	
	/**
	 * Returns true if virality campaign is active
	 * @return
	 */
	public static boolean isViralityAvailable(){
		return InAppManager.isViralityAvailableForShare();
	}
	
	
	/**
	 * Function to notify InAppListener about any InAppNotification, if listener is attached 
	 */
	void notifyClient(InAppData data, InAppType type) {
		if (listener != null){
			listener.onInAppReceived(data, type);
			InAppPreferences.instance().saveOccurences(data.getCampName());
		} 
	}

	
	/**
	 * Function to fetch GPS location
	 */
	private static void fetchGPSLOcation() {
		// The lookup is asynchronous. A fetched address is only persisted, and failures are only
		// logged, never reported to the listener.
		App42LocationManager app42LocationManager = new App42LocationManager();
		app42LocationManager.fetchGPSLocation(new App42LocationListener() {

			public void onLocationFetched(Address location) {
				InAppPreferences.instance().saveMyGPSLocation(location);

			}

			public void onLocationException(App42Exception exception) {
				App42Log.debug(exception.getMessage());
			}
		});
	}

	/**
	 * This function must be called by user if he has redeemed the coupon to keep track of the coupon code
	 * 
	 * @param couponCode
	 * @param couponProperties
	 * @throws JSONException 
	 */
	public static void couponRedeemed(String couponCode,JSONObject couponProperties) throws JSONException{
		
		if(InAppUtils.isNullBlank(couponCode)){
			return ;
		}
		String campName = InAppManager.getCampaignByCouponCode(couponCode);
		if(campName != null){
			if(couponProperties == null){
				couponProperties = new JSONObject();
			}
			// This writes into the caller's JSONObject, so the caller's instance gains the
			// couponCode key.
			couponProperties.put("couponCode", couponCode);
			trackRedeemEvent(campName, couponCode, couponProperties);
		}
		
	}

	/**
	 * A coupon code is required. When the data has no campaign name, it is looked up from the
	 * coupon code instead.
	 */
	public static void couponRedeemed(InAppData data,JSONObject couponProperties) throws JSONException{
            if (data == null || InAppUtils.isNullBlank(data.getCouponCode())) {
                return ;
            }
		String campName = data.getCampName();
		if (InAppUtils.isNullBlank(data.getCampName())) {
		   campName = InAppManager.getCampaignByCouponCode(data.getCouponCode());
		}
		if(couponProperties == null){
			couponProperties = new JSONObject();
		}
		couponProperties.put("couponCode",data.getCouponCode());
		trackRedeemEvent(campName, data.getCouponCode(), couponProperties);
		
	}
	
	/**
	 * The event is named by campaign, e.g. campaign "summer" gives "couponRedeemed_summer". The
	 * listener hears the result only if one is attached when the callback fires.
	 */
	private static void trackRedeemEvent(String campName,final String couponCode,final JSONObject couponProperties){
		
		String eventName = "couponRedeemed_" + campName;
		
		App42API.buildEventService().trackEvent(eventName, couponProperties, new App42CallBack() {
			public void onSuccess(Object obj) {
				if(listener != null){
				listener.onCouponRedeemedSucceeded(couponCode, couponProperties);
				}
			}
			public void onException(Exception e) {
				if(listener != null){
					listener.onCouponRedeemedFailed(couponCode, couponProperties);
				}
			}
		});
	}
	
	/*---------------------------------------------COMMON METHODS ----------------------------------------------*/
	
	public static void setActivityContext(Activity act){
		
		InAppManager.setAppContext(act);
	}
	
	/**
	 * Will set InApp configuration refresh time interval for 'caheInterval' minutes
	 * @param caheInterval
	 */
	public static void setConfigCacheTime(long caheInterval) {
		// Minutes to milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000.
		long interval = caheInterval * 60 * 1000;
		InAppPreferences.instance().saveConfigRefreshTime(interval);

	}
	
	/**
	 * Tracks the share event and starts the sharing intent(chooser), then finishes the given activity
	 * @param item
	 * @param context
	 * @param registeredUrl
	 * @param campaignName
	 */
	public static void startActivity(final SocialItem item, final Context context, final String registeredUrl, final String campaignName) {
		
		// The context must be an Activity because it is cast and finished after the chooser
		// starts.
		final String deviceId = ViralityUtil.getDeviceID(context);
		final long currentMilis = new Date().getTime();
		String shortUrl = registeredUrl + "/" + item.getSocialApp().getCode();
		String channel = item.getSocialApp().toString();
		// The share is tracked before the chooser opens, so it is recorded even if the user
		// cancels. The channel name is lower-cased.
		trackShareEvent(campaignName, deviceId, currentMilis, channel.toLowerCase());
		
		Intent intent = ViralityUtil.getChooserIntent(item,shortUrl,context);
		context.startActivity(intent);
		((Activity)context).finish();
		
	}
	
	/**
	 * Fire-and-forget: both callbacks are empty, so tracking failures are never surfaced.
	 */
	private static void trackShareEvent(String campName,String deviceId,long timeStamp,String chaneelName) {
		JSONObject props = new JSONObject();
		try {
			props.put("channel", chaneelName);
			props.put("campaignName", campName);
			props.put("deviceId", deviceId);
			props.put("userName", App42API.getLoggedInUser());
			String eventName = "SHARE-"+ campName;
			App42API.buildEventService().trackEvent(eventName, props, new App42CallBack() {
				
				public void onSuccess(Object response) {
					
				}
				
				public void onException(Exception exception) {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		

	}
	/**
	 * Retruns active virality campaign if available
	 */
	public static ViralityCampaign getActiveViralityCampaign(Context context) {
		
		ViralityCampaign viralityCampiagn = null;
		try {
			String campName = InAppManager.viralityCampiagnJson.optString(
					InAppConstants.CampaignName.getKey(), "");
			JSONObject content = InAppManager.viralityCampiagnJson
					.optJSONObject(InAppConstants.Content.getKey());
			JSONObject actions = InAppManager.viralityCampiagnJson
					.optJSONObject(InAppConstants.Action.getKey());
			// A missing section reads as empty: no link, the default unit, no channels and no rules.
			if (content == null) {
				content = new JSONObject();
			}
			if (actions == null) {
				actions = new JSONObject();
			}

			viralityCampiagn = new ViralityCampaign(campName,
					content.optString(InAppConstants.URL.getKey()), actions.optString("unit",
							Defines.RewardUnit.USD.toString()));
			JSONArray channels = content.optJSONArray("channels");
			int channelLen = channels == null ? 0 : channels.length();
			for (int j = 0; j < channelLen; j++) {
				JSONObject channelJson = channels.getJSONObject(j);
				Defines.SocialApp socialApp = ViralityUtil
						.getSocialApp(channelJson.optString(InAppConstants.Type.getKey()));
				SocialItem item = new SocialItem(channelJson, socialApp);
				if (socialApp != null
						&& ViralityUtil.isApplicationInstalled(item
								.getSocialApp().getPackage(), context)) {
					viralityCampiagn.addSocialWidget(item);
				}
			}
			JSONArray rewardRules = actions.optJSONArray("rewardRules");
			for (int k = 0; rewardRules != null && k < rewardRules.length(); k++) {
				viralityCampiagn.addRewardRule(new RewardRule(rewardRules
						.getJSONObject(k)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return viralityCampiagn;
	}
	

	/**
	 * Returns the list of active viral campaigns 
	 * @return
	 */
	public static ArrayList<String> getActiveViralityCampaigns() {
		return InAppManager.getActiveViralityCampaigns();
	}
	
	/**
	 * Virality rewards can be fetched using this method after refer event for them is FIRED. 
	 * This method will reduce the points mentioned by the variable points. 
	 * Callback methods gets invoked in both success and failure scenarios. 
	 * In success case callback method will contain an instance of RewardsPoint. It will have the information 
	 * updated after performing this operation and in case of failure callback method will contain an exception.
	 * 
	 * @param uName
	 * 				Name of the user for which redeem reward request need to be generated.
	 * 
	 * @param points
	 * 				Points to be deducted for users rewards. if user has not that much reward points it will fail and
	 * 				result is available in callbacks onException method.
	 * 
	 * @param rewardUnit
	 * 				Reward unit in case reward unit is configured for rewards.
	 * 
	 * @param campaignName
	 * 				Campaign name or the campaign for which reward will be redeemed)
	 * 			
	 * @param callBack
	 *             callback will be invoked as soon as the service has been sent to
	 *             server and after getting the resonse from it. The response for
	 *             this method is instance of RewardsPoint class.
	 * 
	 */	
	public static void redeemRewardForUser(String uName, long points,
			String rewardUnit, String campaignName,
			App42CallBack callBack) {
		new ViralityService(App42API.appApiKey,App42API.appSecretKey).redeemRewardForUser(uName, points, rewardUnit, campaignName, callBack);
	}
	
	
	
	/**
	 * Method to get reward information for user from campaign If reward 
	 * is not configured in campaign it will generate an exception in callbacks method.
	 * Callback methods gets invoked in both success and failure
	 * scenarios. In success case callback method will contain an instance
	 * of RewardsPoint.
	 * 
	 * @param usersName
	 * 				Name of the user for which reward information need to be fetched.
	 * 
	 * @param campaignName
	 * 				Campaign name or the campaign for which information will be fetched.
	 * 
	 * @param callBack
	 *            callback will be invoked as soon as the services has been sent to
	 *            server and after getting the resonse from it. The response for
	 *            this method is instance of RewardsPoint class.
	 * 
	 */
	public static void getRewardOfUser(String usersName, String campaignName,App42CallBack callBack) {

		new ViralityService(App42API.appApiKey,App42API.appSecretKey).getRewardOfUser(usersName, campaignName, callBack);
	}
	
	
	/**
	 * Runs only for referral installs whose install event has not yet been recorded.
	 */
	public static void doReferRewardAction(){
		//File Referral Event in case installed by referral
		if(InAppPreferences.instance().isInstallByRefer() && !InAppPreferences.instance().isInstallReferralEventFired()){
			new ViralityService(App42API.appApiKey,App42API.appSecretKey).getMyReferral(new App42CallBack() {
			
				public void onSuccess(Object obj) {
					RewardsPoint rewardInfo = (RewardsPoint)obj;
					try {
						fileInstallReferrerEvent(rewardInfo);
						// The referral is marked as done only after the event is queued. If
						// building the event throws, nothing is saved and the next call retries.
						InAppPreferences.instance().saveMyReferralInfo(rewardInfo,true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				public void onException(Exception ex) {
					App42Log.debug("App42 Exception"+ex.getMessage());
				}
			});
		}
	
	}
	
	/**
	 * The event name carries the referral's campaign, e.g. "INSTALL-summer". The result of the
	 * tracking call is ignored.
	 */
	private static void fileInstallReferrerEvent(RewardsPoint reward) throws JSONException{
		JSONObject props = new JSONObject();
		props.put("referrer", reward.getUserName());
		props.put("channelName", reward.getChannel());
		props.put("userName", App42API.getLoggedInUser());
		props.put("campaignName", reward.getCampaignName());
		String eventName = "INSTALL-"+reward.getCampaignName();
		
		App42API.buildEventService().trackEvent(eventName, props, new App42CallBack() {
			
			public void onSuccess(Object response) {
				
			}
			
			public void onException(Exception exception) {
				
			}
		});
	}

}
