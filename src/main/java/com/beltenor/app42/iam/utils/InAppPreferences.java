/*
 * Keeps the SDK's persisted state in one private SharedPreferences file behind a lazily created
 * singleton. That state covers user properties, config version and times, last known city and
 * country, per-campaign occurrence counters and install-referral status. The file is opened once,
 * in the constructor, from App42API.appContext, so that context must be set before the first
 * instance() call. Campaign counters are JSON strings stored under a prefixed campaign name;
 * saveOccurences creates or increments them and recycleCampaign resets them.
 */
package com.beltenor.app42.iam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.virality.ViralityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPreferences {
	private final String PrefName = "app42Analytics";
	private SharedPreferences mApp42Preference;
	private static InAppPreferences mInstance = null;
	private final String UserProperties = "app42UserProperties";
	public static final String LastOccuranceTime = "app42_startTime";
	public static final String Occurence = "app42_occurances";
	private final String CampPrefix = "app42Camp_";
	private final String ConfigRefreshTime = "config_fetch_time";
	private final String ConfigFetchTime = "lastConfigUpdate";
	/**
	 * One minute in milliseconds (3600000/60 = 60000), the default returned by getConfigRefreshTime.
	 */
	private final long OneMinute = 3600000/60;
	private final String KeyLocCountry = "countryCode", KeyLocCity="city";
	private final String existsCampaigns = "exists_campaigns";

	private InAppPreferences() {
		if (App42API.appContext != null)
			mApp42Preference = App42API.appContext.getSharedPreferences(
					PrefName, Context.MODE_PRIVATE);
	}

	public static InAppPreferences instance() {

		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two racing threads from each building one.
		if (mInstance == null) {
			synchronized (InAppPreferences.class) {
				if (mInstance == null) {
					mInstance = new InAppPreferences();
				}
			}
		}

		return mInstance;
	}

	public JSONObject getUserProps() {

	// Returns null when nothing is stored or the stored string is not valid JSON.
	JSONObject userProps = null;
	String oldProperties = mApp42Preference.getString(UserProperties, null);
	if (oldProperties != null) {
		try {
			userProps = new JSONObject(oldProperties);
		} catch (JSONException e) {

		}
	}
		return userProps;
}

	public boolean saveFetchTimeAndVersion(String version) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(InAppConstants.Version.getKey(), version);
		// Stores the fetch moment with the version so getConfigFetchTime can report when the
		// config was last loaded.
		editor.putLong(ConfigFetchTime, InAppUtils.getCurrentUTCTime());
		return editor.commit();
	}

	public boolean saveConfigRefreshTime(long timeStamp) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		// Writes only when the value changed; commit is still called and its result returned
		// either way.
		if(getConfigRefreshTime() != timeStamp)
			editor.putLong(ConfigRefreshTime, timeStamp);

		return editor.commit();
	}

	public long getConfigRefreshTime() {

		return mApp42Preference.getLong(ConfigRefreshTime, OneMinute);
	}
	
	public long getConfigFetchTime() {

		// With no saved fetch time this returns the current time, as if the config had just been
		// fetched.
		return mApp42Preference.getLong(ConfigFetchTime, InAppUtils.getCurrentUTCTime());
	}
	
	
	public boolean saveMyGPSLocation(Address address) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(KeyLocCity, address.getLocality());
		editor.putString(KeyLocCountry, address.getCountryCode());
		return editor.commit();
	}
	
	public boolean saveMyIPsLocation(JSONObject address) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		// Uses the same keys as saveMyGPSLocation, so whichever save runs last wins; missing
		// fields are stored as empty strings.
		editor.putString(KeyLocCity, address.optString(KeyLocCity, ""));
		editor.putString(KeyLocCountry, address.optString(KeyLocCountry, ""));
		return editor.commit();
	}
	
	
	public String getLocationCity() {
		return mApp42Preference.getString(KeyLocCity, "");
	}
	
	public String getLocationCountry() {
		return mApp42Preference.getString(KeyLocCountry, "");
	}

	public JSONObject getOccurenceProps(String campaignName) {
		JSONObject propsJson = null;
		// Returns null for a campaign never counted or whose stored value is not valid JSON.
		String occurencesProps = mApp42Preference.getString(CampPrefix + campaignName, null);
			if (occurencesProps != null) {
				try {
					propsJson = new JSONObject(occurencesProps);
				} catch (JSONException e) {

				}
			}
		
		return propsJson;
	}


	private void updateOccurencesJson(JSONObject propsJson, String campaignName)
			throws JSONException {
		// A count of 0 marks a new or recycled cycle, so the start time is stamped before
		// counting. For example, a stored count of 0 becomes 1 with a fresh time, while a stored 2
		// becomes 3 and keeps its time.
		int lastOccurances = propsJson.optInt(Occurence, 0);
		if (lastOccurances == 0) {
			propsJson.put(LastOccuranceTime, InAppUtils.getCurrentUTCTime());
		}
		lastOccurances++;
		propsJson.put(Occurence, lastOccurances);
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(CampPrefix + campaignName, propsJson.toString());
		editor.commit();
	}


	private void saveNewJson(String campaignName) throws JSONException {
		JSONObject campJson = new JSONObject();
		// First occurrence of a campaign: the cycle starts now with a count of 1.
		campJson.put(LastOccuranceTime, InAppUtils.getCurrentUTCTime());
		campJson.put(Occurence, 1);
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(CampPrefix + campaignName, campJson.toString());
		editor.commit();
	}

	public void recycleCampaign(JSONObject olderJson, String campaignName) {

		try {
			// Resets the counter to 0 and restarts the cycle time; the next saveOccurences then
			// counts 1 and stamps the time again.
			olderJson.put(Occurence, 0);
			olderJson.put(LastOccuranceTime, InAppUtils.getCurrentUTCTime());

			SharedPreferences.Editor editor = mApp42Preference.edit();
			editor.putString(CampPrefix + campaignName, olderJson.toString());
			editor.commit();
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	///////////////// install referral related //////////////////////////////
	
	public boolean saveReferralDetails(String referrerVal) {
		// Marks the install as referred and sets the earn status to "00"; until this runs,
		// gerReferBinary returns "11".
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString("referrer", referrerVal);
		editor.putString("earnStatus", "00");
		editor.putBoolean("isInstallbyRefer", true);
		return editor.commit();
	}

	public String gerReferBinary() {
		return mApp42Preference.getString("earnStatus", "11");
	}
	
	public boolean isInstallByRefer() {
		return mApp42Preference
				.getBoolean("isInstallbyRefer", false);
	}

	public boolean updateEarnStatusOnInstall(String earnStr) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString("earnStatus", earnStr);
		return editor.commit();
	}

	public void saveMyReferralInfo(RewardsPoint rewardInfo,
			boolean isUpdateInstallFire) {
		try {
			SharedPreferences.Editor editor = mApp42Preference.edit();
			// A JSONException from building this string skips the whole write, including the
			// install-fired flag.
			editor.putString("referralInfo",
					ViralityUtil.getReferralJson(rewardInfo));
			// Only ever set to true in this class, so once written, isInstallReferralEventFired
			// stays true.
			if (isUpdateInstallFire)
				editor.putBoolean("isInstallRefferrerFire", true);
			editor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isInstallReferralEventFired() {
		return mApp42Preference.getBoolean(
				"isInstallRefferrerFire", false);
	}

	public String getMyReferralInfo() {

		return mApp42Preference.getString("referralInfo", null);
	}

	
	public void saveOccurences(String campaignName){
		try{
			// A stored string marks a known campaign; an unparsable one throws JSONException,
			// which is printed and leaves the counter unchanged.
			String occurencesProps = mApp42Preference.getString(CampPrefix + campaignName, null);
				if (occurencesProps != null) { // not new camp

					JSONObject propsJson = new JSONObject(occurencesProps);
					// increasing the count
					updateOccurencesJson(propsJson, campaignName);
				} else {

					saveNewJson(campaignName);
				}
		}
		catch(JSONException e){
			e.printStackTrace();
		}  
		
	}
}
