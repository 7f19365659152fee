/*
 * Holds two campaign configurations in static fields, one for in-app messages and one for virality
 * campaigns, and answers lookups against them. Each fetch uses the cached file when present and
 * not expired, otherwise the server response, which is parsed and written to file; the in-app path
 * also records fetch time and version and downloads images. The priority list is then sent to the
 * server and the eligible names returned are stored under ActiveCampaigns, so lookups find nothing
 * until both async steps finish. performActions runs a campaign's follow-up action.
 */
package com.beltenor.app42.iam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.beltenor.app42.iam.model.App42Action;
import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.app.App42Application;
import com.beltenor.app42.paas.sdk.android.event.IAMService;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.model.RewardRule;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for fetching events and campaign managing on basis of app version.
 *
 */

public class InAppManager {
	/**
	 * Activity used to launch URLs; refreshed from App42Application whenever that has a current
	 * activity.
	 */
	public static Activity currentActivity = null;

	private static final String TrackEvent = "trackEvent";
	private static final String CustomCode = "customCode";
	private static final String AbTest = "abTest";
	private static final String OpenUrl = "openURL";

	/**
	 * Config JSON for in-app campaigns; it gains an ActiveCampaigns entry once the eligibility
	 * call succeeds, and is null until the first load.
	 */
	private static JSONObject inppConfigJson = null;
	private static JSONObject viralityConfigJson = null;

	/**
	 * Set as a side effect by isViralityAvailable and isViralityAvailableForShare to the What data
	 * of the campaign they checked last.
	 */
	static JSONObject viralityCampiagnJson;

	/**
	 * The passed activity is only a fallback when App42Application has no current activity.
	 */
	static void setAppContext(Activity activity) {
		if (App42Application.getCurrentActivity() != null) {
			currentActivity = App42Application.getCurrentActivity();
		} else {
			currentActivity = activity;
		}
	}

	private static void trackEvent(String event, JSONObject shareProperties) {
		// Failures are ignored; only success is logged.
		App42CallBack callBack = new App42CallBack() {

			@Override
			public void onException(Exception ex) {

			}

			@Override
			public void onSuccess(Object response) {
				App42Log.debug("trackEvent Success");
			}
		};
		App42API.buildEventService().trackEvent(event, shareProperties, callBack);
	}

	private static void openURL(final String url) {
		if (App42Application.getCurrentActivity() != null) {
			currentActivity = App42Application.getCurrentActivity();
		}
		// Starting an activity is done on the UI thread; the reorder flag moves an already running
		// target activity in the task to the front instead of starting it again.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				currentActivity.startActivity(localIntent);
			}
		});
	}

	private static void excuteCustomCode(String name, JSONObject properties) {
		App42Log.debug("Custom code excuted---" + name);
		App42CallBack callBack = new App42CallBack() {

			@Override
			public void onException(Exception ex) {
				ex.printStackTrace();
			}

			@Override
			public void onSuccess(Object response) {
				App42Log.debug("Custom code excuted successfully");
			}
		};
		App42API.buildCustomCodeService().runJavaCode(name, properties, callBack);
	}

	private static void excuteAbTest(String testName, JSONObject properties) {
		App42Log.debug("AB test excutes--" + testName);
		App42CallBack callBack = new App42CallBack() {

			@Override
			public void onException(Exception ex) {
				ex.printStackTrace();
			}

			@Override
			public void onSuccess(Object response) {
				App42Log.debug("ABTest Excuted Successfully");

			}
		};
		App42API.buildABTestService().execute(testName, callBack);
	}

	/**
	 * The type is matched case-insensitively against the four names and anything else does
	 * nothing; for openURL the action's name holds the URL.
	 */
	public static void performActions(App42Action action) {
		if (action != null) {
			if (action.getType().equalsIgnoreCase(TrackEvent)) {
				trackEvent(action.getName(), action.getProperties());
			} else if (action.getType().equalsIgnoreCase(CustomCode)) {
				excuteCustomCode(action.getName(), action.getProperties());
			} else if (action.getType().equalsIgnoreCase(AbTest)) {
				excuteAbTest(action.getName(), action.getProperties());
			} else if (action.getType().equalsIgnoreCase(OpenUrl)) {
				openURL(action.getName());
			}
		}
	}

	static void trackShareEvent(String event, JSONObject shareProperties) {
		trackEvent(event, shareProperties);
	}

	/**
	 * This method takes JSONArray as input and pass it to server and get matched
	 * campaigns from server
	 * 
	 * @param campCache
	 */
	private static void fetchEligibleCampList(JSONArray campCache) {
		// An empty priority list skips the call, so ActiveCampaigns stays unset and
		// getActiveCampaigns keeps returning null; a failed call has the same effect.
		if (campCache.length() != 0) {
			IAMService service = new IAMService(App42API.appApiKey, App42API.appSecretKey);
			App42CallBack callBack = new App42CallBack() {

				@Override
				public void onSuccess(Object response) {
					try {
						String responseStr = (String) response;
						// The static field is read when the response arrives, so the list lands in
						// whichever config is loaded then.
						inppConfigJson.put(InAppConstants.ActiveCampaigns.getKey(),
								App42Parser.parseEligibleCampList(responseStr));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onException(Exception ex) {

				}
			};
			service.getEligibleCampaigns(campCache, callBack);
		}
	}

	private static void fetchEligibleVirCampList(JSONArray campCache) {
		// Same flow as fetchEligibleCampList, but the eligible names go into the virality config.
		if (campCache.length() != 0) {
			IAMService service = new IAMService(App42API.appApiKey, App42API.appSecretKey);
			App42CallBack callBack = new App42CallBack() {

				@Override
				public void onSuccess(Object response) {
					try {
						String responseStr = (String) response;
						viralityConfigJson.put(InAppConstants.ActiveCampaigns.getKey(),
								App42Parser.parseEligibleCampList(responseStr));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onException(Exception ex) {

				}
			};
			service.getEligibleCampaigns(campCache, callBack);
		}
	}

	private static void saveConfigData(JSONObject response, boolean isVirality) {
		// The config is assigned before the steps that can throw, so a missing key later still
		// leaves it loaded but stops the file write, downloads or eligibility call after it.
		try {
			if (isVirality) {
				viralityConfigJson = response;
				App42Log.debug(viralityConfigJson.toString());
				InAppUtils.writeViralityConfigtoFile(viralityConfigJson);
				JSONArray campCache = viralityConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
				fetchEligibleVirCampList(campCache);
			} else {
				inppConfigJson = response;
				App42Log.debug(inppConfigJson.toString());
				/****** setting config fetch time and get Version ****/
				InAppPreferences.instance().saveFetchTimeAndVersion(inppConfigJson.getString(InAppConstants.Version.getKey()));
				/****** creating Config file *****/
				InAppUtils.writeConfigtoFile(inppConfigJson);
				/*** downloading images for inApps from server ****/
				JSONArray downloads = inppConfigJson.getJSONArray(InAppConstants.Downloads.getKey());
				InAppUtils.downloadImage(downloads);
				JSONArray campCache = inppConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
				fetchEligibleCampList(campCache);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method parses the Config JSON and writes it file and pass it to
	 * fetchEligibleCampList(JSONArray) method
	 *
	 * @param strResponse
	 * @param isVirality
	 */
	private static void parseInAppJson(String strResponse, boolean isVirality) {
		try {
			// A parse error is only printed, leaving the previous config in place.
			JSONObject inAppJson = App42Parser.parseIamJson(strResponse, isVirality);
			saveConfigData(inAppJson, isVirality);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method request Config JSON from server
	 */
	private static void fetchConfigFrommApp42() {
		// A failed request is ignored, so the config stays as it was, null on a first launch,
		// until the next fetch.
		IAMService service = new IAMService(App42API.appApiKey, App42API.appSecretKey);
		service.getConfig("", new App42CallBack() {

			@Override
			public void onSuccess(Object response) {
				String jsonStr = (String) response;
				parseInAppJson(jsonStr, false);
			}

			@Override
			public void onException(Exception ex) {

			}
		});

	}

	private static void fetchViralityConfigFrommApp42() {
		ViralityService service = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
		service.getViralityConfig(new App42CallBack() {

			@Override
			public void onSuccess(Object response) {
				String jsonStr = (String) response;
				parseInAppJson(jsonStr, true);
			}

			@Override
			public void onException(Exception ex) {

			}
		});

	}

	static void fetchConfig() {
		// A cached load re-requests eligibility but does not redo version saving or image
		// downloads. Any error reading or parsing the file falls back to the server.
		if (InAppUtils.isConfigExists() && !InAppUtils.isConfigTimeExpired()) {
			try {
				App42Log.debug("Fetching Config from file");
				inppConfigJson = new JSONObject(InAppUtils.readConfigJsonFromFile());
				JSONArray campCache = inppConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
				fetchEligibleCampList(campCache);
			} catch (Exception e) {
				e.printStackTrace();
				fetchConfigFrommApp42();
			}
		} else {
			fetchConfigFrommApp42();
		}
	}

	static void fetchViralityConfig() {
		// Uses the same expiry check as the in-app config.
		if (InAppUtils.isViralityConfigExists() && !InAppUtils.isConfigTimeExpired()) {
			try {
				App42Log.debug("Fetching Virality Config from file");
				viralityConfigJson = new JSONObject(InAppUtils.readViralityJsonFromFile());
				JSONArray campCache = viralityConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
				fetchEligibleVirCampList(campCache);
			} catch (Exception e) {
				e.printStackTrace();
				fetchViralityConfigFrommApp42();
			}
		} else {
			fetchViralityConfigFrommApp42();
		}
	}

	static boolean isViralityAvailable() {
		boolean isAvailable = false;
		try {
			// Walks the priority list in order, not the server's eligible list, and stops at the
			// first campaign passing getViralityCampaignData. When every entry fails,
			// viralityCampiagnJson ends null; a JSON error gives false.
			if (viralityConfigJson == null) {
				return false;
			}
			JSONArray campaignCache = viralityConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
			int priority = 0;
			int len = campaignCache.length();
			if (campaignCache.length() != 0) {
				while (priority < len) {
					String name = campaignCache.getString(priority);
					viralityCampiagnJson = InAppManager.getViralityCampaignData(name);
					if (viralityCampiagnJson != null) {
						return true;
					}
					priority++;
				}
			} else {
				isAvailable = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isAvailable;
	}

	static boolean isViralityAvailableForShare() {
		boolean isAvailable = false;
		if (viralityConfigJson == null) {
			return false;
		}
		// Unlike isViralityAvailable, only campaigns the server returned as eligible are
		// considered; a missing or empty list gives false.
		ArrayList<String> list = InAppManager.getActiveViralityCampaigns();
		if (list == null || list.size() == 0) {
			return false;
		}
		for (String campName : list) {
			viralityCampiagnJson = InAppManager.getViralityCampaignData(campName);
			if (viralityCampiagnJson != null) {
				return true;
			}
		}
		return isAvailable;
	}

	static String getViralityCampaignName() {
		String name = null;
		try {
			// Returns the first priority entry with no date or frequency checks; null when the
			// list is empty or the key is missing. The virality config must be loaded.
			JSONArray campaignCache = viralityConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
			int priority = 0;
			int len = campaignCache.length();
			if (campaignCache.length() != 0) {
				while (priority < len) {
					name = campaignCache.getString(priority);
					return name;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}

	static ArrayList<String> getActiveCampaigns(String eventName) {
		ArrayList<String> activeCampList = null;
		try {
			// Null when the config is not loaded, the event is unsubscribed, or the eligible names
			// are missing or empty.
			if (inppConfigJson == null) {
				return null;
			}
			JSONObject subcribedEvents = inppConfigJson.getJSONObject(InAppConstants.SubscribedEvents.getKey());
			JSONArray eventCampList = subcribedEvents.optJSONArray(eventName);
			if (eventCampList == null || eventCampList.length() == 0) {
				return null;
			}
			// The eligible names are read back by a cast to ArrayList.
			ArrayList<String> csList = (ArrayList<String>) inppConfigJson.opt(InAppConstants.ActiveCampaigns.getKey());
			if (csList != null && csList.size() != 0) {
				activeCampList = new ArrayList<String>();
				int len = eventCampList.length();
				// Keeps the event's subscription order: subscribed ["A","B","C"] with eligible
				// ["C","A"] gives ["A","C"]. No overlap gives an empty list, not null.
				for (int i = 0; i < len; i++) {
					String camp = eventCampList.getString(i);
					if (csList.contains(camp)) {
						activeCampList.add(camp);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return activeCampList;
	}

	@SuppressWarnings("unchecked")
	static ArrayList<String> getActiveViralityCampaigns() {
		// Before the virality config loads this is an empty list; after it loads but before
		// eligibility arrives, opt returns null for the missing key.
		if (viralityConfigJson == null) {
			return new ArrayList<String>();
		}
		return (ArrayList<String>) viralityConfigJson.opt(InAppConstants.ActiveCampaigns.getKey());
	}

	static JSONObject getInAppData(String campaignName) {
		JSONObject resultObject = null;
		try {
			// Passes only within the date range (a missing start or end reads as 0), with an
			// InstallProperties object present and valid, and a valid frequency; any missing key
			// or error gives null. The What object returned is the one inside the config, so the
			// campaign name is written into the cached config too.
			JSONObject campJson = inppConfigJson.getJSONObject(campaignName);
			long startDate = campJson.optLong(InAppConstants.StartDate.getKey());
			long endDate = campJson.optLong(InAppConstants.EndDate.getKey());
			if (InAppUtils.checkDateRange(startDate, endDate)) {
				JSONObject frequencyObj = campJson.getJSONObject(InAppConstants.Frequency.getKey());
				String freqType = frequencyObj.getString(InAppConstants.Type.getKey());
				int freqValue = frequencyObj.optInt(InAppConstants.FreqValue.getKey());
				if (InAppUtils.validateInstallProps(campJson.getJSONObject(InAppConstants.InstallProperties.getKey()))
						&& InAppUtils.isFrequencyValid(freqType, campaignName, freqValue)) {
					resultObject = campJson.getJSONObject(InAppConstants.What.getKey());
					resultObject.put(InAppConstants.CampaignName.getKey(), campaignName);
				}
			}
		} catch (Exception e) {
			resultObject = null;
		}
		return resultObject;
	}

	static JSONObject getViralityCampaignData(String campaignName) {
		JSONObject resultObject = null;
		try {
			// Same checks as getInAppData against the virality config, except InstallProperties is
			// optional: when absent, null is passed to validateInstallProps.
			JSONObject campJson = viralityConfigJson.getJSONObject(campaignName);
			long startDate = campJson.optLong(InAppConstants.StartDate.getKey());
			long endDate = campJson.optLong(InAppConstants.EndDate.getKey());
			if (InAppUtils.checkDateRange(startDate, endDate)) {
				JSONObject freqObj = campJson.getJSONObject(InAppConstants.Frequency.getKey());
				String freqType = freqObj.getString(InAppConstants.Type.getKey());
				int value = freqObj.optInt(InAppConstants.FreqValue.getKey());
				if (InAppUtils.validateInstallProps(campJson.optJSONObject(InAppConstants.InstallProperties.getKey()))
						&& InAppUtils.isFrequencyValid(freqType, campaignName, value)) {
					resultObject = campJson.getJSONObject(InAppConstants.What.getKey());
					resultObject.put(InAppConstants.CampaignName.getKey(), campaignName);
				}
			}
		} catch (Exception e) {
			resultObject = null;
		}
		return resultObject;
	}

	/**
	 * Spaces are stripped from whom, so "A B" matches a rule whose whom is "ab". The first rule
	 * matching both event and whom case-insensitively wins. A campaign without an action or
	 * rewardRules has no rule, so this returns null.
	 */
	static RewardRule getWhomRewardRuleIfExist(String eventName, String whom, String campName) throws JSONException {
		String input = whom;
		if (input.contains(" ")) {
			input = input.replace(" ", "");
		}
		// Throws JSONException when the campaign or its What object is missing; the callers in
		// EventObserver catch it.
		JSONObject campJson = viralityConfigJson.getJSONObject(campName);
		JSONObject whatObj = campJson.getJSONObject(InAppConstants.What.getKey());
		JSONObject actionObj = whatObj.optJSONObject(InAppConstants.Action.getKey());
		JSONArray rewardRules = actionObj == null ? null : actionObj.optJSONArray("rewardRules");
		for (int i = 0; rewardRules != null && i < rewardRules.length(); i++) {
			JSONObject ruleJson = rewardRules.getJSONObject(i);
			RewardRule rule = new RewardRule(ruleJson);
			if (rule.getEventName().equalsIgnoreCase(eventName) && rule.getWhom().equalsIgnoreCase(input)) {
				return rule;
			}
		}
		return null;
	}

	/**
	 * Returns the first campaign whose content coupon code equals code exactly. Keys that are not
	 * campaigns, and campaigns without content, are passed over. Returns null when none match.
	 */
	static String getCampaignByCouponCode(String code) {
		try {
			// A null code or an unloaded config throws inside the try and yields null.
			Iterator<String> keyIter = inppConfigJson.keys();
			while (keyIter.hasNext()) {
				String campName = keyIter.next();
				JSONObject campJson = inppConfigJson.optJSONObject(campName);
				JSONObject whatObj = campJson == null ? null : campJson.optJSONObject(InAppConstants.What.getKey());
				JSONObject contentObj = whatObj == null ? null : whatObj.optJSONObject(InAppConstants.Content.getKey());
				String couponCode = contentObj == null ? null : contentObj.optString(InAppConstants.CouponCode.getKey(), null);
				if (code.equals(couponCode)) {
					return campName;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

}
