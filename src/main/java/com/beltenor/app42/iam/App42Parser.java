/*
 * Turns the server's campaign configuration text into the lookup JSON the in-app code works from.
 * parseIamJson picks one of two paths: the virality path files every named campaign under its name
 * and lists the names in arrival order, while the normal path keeps only campaigns that pass the
 * location, device-property and end-date checks and builds a map from upper-cased event name to
 * campaign names sorted by their place in the priorities list. Eligibility reads the stored city
 * and country from InAppPreferences and device properties cached in a static field.
 * parseEligibleCampList separately collects the names of campaigns flagged as available.
 */
package com.beltenor.app42.iam;

import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.event.DeviceProperties;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App42Parser {
	/**
	 * Filled on first use by getSuperPropByKey and then reused for the life of the class; nothing
	 * here refreshes it.
	 */
	private static JSONObject deviceProperties = null;

	static JSONObject parseIamJson(String strResponse,boolean isViralityJson) throws JSONException {
		JSONObject configJson = new JSONObject(strResponse);
		JSONObject parsedJson = null;
		
		if(isViralityJson){
			parsedJson = getParsedViralityJson(configJson);
		} else{
			parsedJson = getAndParseJson(configJson);
		}
		
		return parsedJson;
	}

	/**
	 * The result holds each campaign object under its name, plus the priorities key listing those
	 * names in input order; a campaign without a readable name is printed and skipped rather than
	 * failing the whole parse.
	 */
	private static JSONObject getParsedViralityJson(JSONObject configJson) throws JSONException {
		
		JSONObject inppConfigJson = new JSONObject();
	
		JSONArray campaignsArray = configJson
				.getJSONArray(InAppConstants.Campaigns.getKey());
		// Fails when the priorities list is missing
		configJson.getJSONArray(InAppConstants.Priorties.getKey());

		JSONArray campaignArr = new JSONArray();
		int campLength = campaignsArray.length();
		for (int i = 0; i < campLength; i++) {
			try {
				JSONObject campaignJson = campaignsArray.getJSONObject(i);
				String CampaignName = campaignJson.getString(InAppConstants.CampaignName.getKey());
				inppConfigJson.put(CampaignName, campaignJson);
				campaignArr.put(CampaignName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		inppConfigJson.put(InAppConstants.Priorties.getKey(), campaignArr);
		return inppConfigJson;
		
	}
	
	/**
	 * A campaign that lacks its when/events, locations or super-properties section throws inside
	 * the loop and is skipped by the catch, but a missing downloads array throws from getJSONArray
	 * below and fails the whole parse.
	 */
	private static JSONObject getAndParseJson(JSONObject configJson)
			throws JSONException {

		JSONObject inppConfigJson = new JSONObject();
		HashMap<String, TreeMap<Integer, String>> subscriptionMap = new HashMap<String, TreeMap<Integer, String>>();
		JSONArray campaignsArray = configJson
				.getJSONArray(InAppConstants.Campaigns.getKey());
		JSONArray prioritesList = configJson
				.getJSONArray(InAppConstants.Priorties.getKey());

		JSONArray eligibleCampArr = new JSONArray();
		int campLength = campaignsArray.length();
		for (int i = 0; i < campLength; i++) {
			try {
				JSONObject campaignJson = campaignsArray.getJSONObject(i);
				if (isEligible(campaignJson)) {
					String CampaignName = campaignJson
							.getString(InAppConstants.CampaignName.getKey());
					JSONArray eventsArr = getEventsArray(campaignJson);
					int eventsLen = eventsArr.length();
					for (int j = 0; j < eventsLen; j++) {
						// Names are stored upper-cased, so "purchase" and "Purchase" in two
						// campaigns land in the same entry.
						String eventName = eventsArr.getString(j).toUpperCase();
						TreeMap<Integer, String> treeMap = subscriptionMap
								.get(eventName);
						if (treeMap == null) {
							treeMap = new TreeMap<Integer, String>();
						}
						// The key is the campaign's index in the priorities list, so the TreeMap
						// yields names in priority order; for priorities ["B","A"] with both on
						// event X the result is X: ["B","A"]. Names absent from the list get index
						// 0, so a second such campaign on the same event replaces the first.
						treeMap.put(getIndexOfCampaign(prioritesList, CampaignName),
								CampaignName);
						subscriptionMap.put(eventName, treeMap);
					}

					inppConfigJson.put(CampaignName, campaignJson);
					eligibleCampArr.put(CampaignName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONObject susbscribedJson = getSubscribedJson(subscriptionMap);
		inppConfigJson.put(InAppConstants.Downloads.getKey(),
				configJson.getJSONArray(InAppConstants.Downloads.getKey()));
		inppConfigJson.put(InAppConstants.SubscribedEvents.getKey(),
				susbscribedJson);
		inppConfigJson.put(InAppConstants.Priorties.getKey(), eligibleCampArr);
		// Falls back to "1.0" when the response carries no version.
		inppConfigJson.put(InAppConstants.Version.getKey(),configJson.optString(InAppConstants.Version.getKey(), "1.0"));
		
		return inppConfigJson;
	}
	

	private static JSONArray getEventsArray(JSONObject campaignJson)
			throws JSONException {

		JSONObject whenJson = campaignJson.getJSONObject(InAppConstants.When
				.getKey());
		return whenJson.getJSONArray(InAppConstants.Events.getKey());
	}

	/**
	 * Returns the position of the name, or 0 when it is absent, which is the same value as the
	 * first entry.
	 */
	private static int getIndexOfCampaign(JSONArray campaignsArray,
			String campName) throws JSONException {

		for (int i = 0; i < campaignsArray.length(); i++) {
			if (campName.equals(campaignsArray.getString(i))) {
				return i;
			}
		}
		return 0;
	}
	
	private static JSONObject getSubscribedJson(HashMap<String, TreeMap<Integer, String>> subscriptionMap) throws JSONException {
		
		JSONObject subscribedJson = new JSONObject();
		for (Map.Entry<String, TreeMap<Integer, String>> entry : subscriptionMap.entrySet()) {
			
			String eventName = entry.getKey();
			JSONArray subCampaigns = new JSONArray();
			TreeMap<Integer, String> campaigns = entry.getValue();
			for (Map.Entry<Integer, String> campaignEntry : campaigns.entrySet()) {
				 subCampaigns.put(campaignEntry.getValue());
			}
			if(subCampaigns.length() > 0){
				subscribedJson.put(eventName, subCampaigns);
			}
		}
		return subscribedJson;
	}

	/**
	 * Rewrites the campaign in place: both date strings are replaced with
	 * InAppUtils.getUTCFormattedTimestamp output before the checks, so the stored campaign JSON
	 * carries the converted values. The start date is converted but only the end date is tested.
	 * The locations and super-properties objects are required; getJSONObject throws if either is
	 * missing.
	 */
	private static boolean isEligible(JSONObject campaign) throws JSONException,
			ParseException {
		
		boolean isEligible = false;
		String startDate = campaign.optString(InAppConstants.StartDate
				.getKey());
		String endDate = campaign.optString(InAppConstants.EndDate.getKey());
		
		campaign.put(InAppConstants.EndDate.getKey(), InAppUtils.getUTCFormattedTimestamp(endDate));
		campaign.put(InAppConstants.StartDate.getKey(), InAppUtils.getUTCFormattedTimestamp(startDate));

		
		JSONObject locationsJson = campaign
				.getJSONObject(InAppConstants.Locations.getKey());
		
		if(isEligibleforLocation(locationsJson) && checkSuperProps(campaign
				.getJSONObject(InAppConstants.SuperProperties.getKey())) && InAppUtils.isEndDatevalid(campaign.optLong(InAppConstants.EndDate
				.getKey()))){
			isEligible = true;
		}
		return isEligible;
	}

	private static boolean isCityEligible(JSONArray citiesArr)
			throws JSONException {

		boolean isEligible = false;
		for (int i = 0; i < citiesArr.length(); i++) {
			String myCity = InAppPreferences.instance().getLocationCity();
			if (myCity.equalsIgnoreCase(citiesArr.getString(i))) {
				isEligible = true;

				break;
			}
		}
		return isEligible;
	}

	private static boolean isCountryEligible(JSONArray countryArr)
			throws JSONException {
		boolean isEligible = false;
		for (int i = 0; i < countryArr.length(); i++) {
			String myCountry = InAppPreferences.instance().getLocationCountry();
			if (myCountry.equalsIgnoreCase(countryArr.getString(i))) {
				isEligible = true;
				break;
			}
		}
		return isEligible;
	}

	/**
	 * A non-empty city list decides on its own and any countries are then ignored; with neither
	 * list present the campaign matches every location.
	 */
	private static boolean isEligibleforLocation(JSONObject locationJson)
			throws JSONException {

		boolean isEligible = false;
		JSONArray citiesArr = locationJson.optJSONArray(InAppConstants.Cities
				.getKey());
		if (citiesArr != null && citiesArr.length() > 0) {
			isEligible = isCityEligible(citiesArr);

		} else {
			JSONArray countryArr = locationJson
					.optJSONArray(InAppConstants.Countries.getKey());
			if (countryArr != null && countryArr.length() > 0) {
				isEligible = isCountryEligible(countryArr);
			} else {
				isEligible = true;
			}
		}
		return isEligible;
	}

	/**
	 * Every key must match the device property of the same name, case-insensitively; an empty
	 * object passes. For {"os":"Android"} a device value "android" matches. When the device lacks
	 * the key, getSuperPropByKey returns null, equalsIgnoreCase(null) is false, and the campaign
	 * fails.
	 */
	private static boolean checkSuperProps(JSONObject campSuperprops)
			throws JSONException {
		boolean isEligible = true;
		@SuppressWarnings("unchecked")
		Iterator<String> iter = campSuperprops.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = campSuperprops.get(key).toString();
			System.out.println(value);
			if (value.equalsIgnoreCase(getSuperPropByKey(key))) {
				isEligible = true;
			} else {
				isEligible= false;
				break;
			}
		}

		return isEligible;
	}
	/**
	 * Returns null on any failure, including a missing key, since get throws a JSONException that
	 * the catch swallows.
	 */
	private static String getSuperPropByKey(String key) {
		String value = null;
		try {
			if (deviceProperties == null) {
				deviceProperties = new DeviceProperties(App42API.appContext)
						.getDeviceProperties();
			}
			value = deviceProperties.get(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Returns an empty list when the response cannot be parsed; entries without the availability
	 * flag count as unavailable.
	 */
	static ArrayList<String> parseEligibleCampList(String app42Response) {
		ArrayList<String> campList = new ArrayList<String>();
		try {
			JSONObject eligibleJSOn = new JSONObject(app42Response);
			JSONArray eligibleArray = eligibleJSOn
					.getJSONArray(InAppConstants.Campaigns.getKey());
			int len = eligibleArray.length();

			for (int i = 0; i < len; i++) {
				JSONObject campJson = eligibleArray.getJSONObject(i);
				if (campJson.optBoolean(InAppConstants.IsAvail.getKey(), false)) {
					campList.add(campJson.getString(InAppConstants.Name
							.getKey()));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return campList;
	}
}
