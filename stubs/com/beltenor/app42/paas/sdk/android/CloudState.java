/*
 * Stand-in for the cloud service itself: what its dashboard and database would hold, kept
 * in-process. The caller fills it (configs, referrals, custom code, A/B tests); the stand-in
 * services answer from it and record into it (tracked events, rewards).
 */
package com.beltenor.app42.paas.sdk.android;

import com.beltenor.app42.paas.sdk.android.event.App42EventObserver;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class CloudState {

	/** Server code run by name, as the custom code service runs it. */
	public interface CustomCode {
		Object run(JSONObject body) throws Exception;
	}

	/** One tracked event. */
	public static final class Event {
		public final String name;
		public final JSONObject properties;

		Event(String name, JSONObject properties) {
			this.name = name;
			this.properties = properties;
		}
	}

	public static String inAppConfig;
	public static String viralityConfig;
	public static final List<Event> events = new ArrayList<Event>();
	public static final Map<String, RewardsPoint> referrals = new HashMap<String, RewardsPoint>();
	public static final Map<String, RewardsPoint> rewards = new HashMap<String, RewardsPoint>();
	static final Map<String, CustomCode> customCode = new HashMap<String, CustomCode>();
	static final Map<String, List<String>> abTests = new HashMap<String, List<String>>();
	public static App42EventObserver observer;

	private CloudState() {
	}

	/** Records that userName installed through referrerName's share on a channel of a campaign. */
	public static void addReferral(String userName, String referrerName, String channel, String campaignName) {
		RewardsPoint referral = new RewardsPoint();
		referral.setUserName(referrerName);
		referral.setChannel(channel);
		referral.setCampaignName(campaignName);
		referrals.put(userName, referral);
	}

	public static void putCustomCode(String name, CustomCode code) {
		customCode.put(name, code);
	}

	public static void putAbTest(String testName, String... variants) {
		abTests.put(testName, Arrays.asList(variants));
	}

	/** Whether either stored config has a campaign of this name. */
	public static boolean holdsCampaign(String name) {
		return configHolds(inAppConfig, name) || configHolds(viralityConfig, name);
	}

	private static boolean configHolds(String config, String name) {
		if (config == null) {
			return false;
		}
		try {
			org.json.JSONArray campaigns = new JSONObject(config).getJSONArray("campaigns");
			for (int i = 0; i < campaigns.length(); i++) {
				if (name.equals(campaigns.getJSONObject(i).optString("campaignName"))) {
					return true;
				}
			}
		} catch (org.json.JSONException e) {
			return false;
		}
		return false;
	}

	/** Empties the service, as a new account would be. */
	public static void reset() {
		inAppConfig = null;
		viralityConfig = null;
		events.clear();
		referrals.clear();
		rewards.clear();
		customCode.clear();
		abTests.clear();
		observer = null;
	}
}
