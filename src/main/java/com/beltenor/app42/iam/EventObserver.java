/*
 * Reacts to each tracked event in two independent steps: it first tries to grant referral rewards,
 * then shows at most one in-app message. The reward path strips a trailing "-suffix" from the
 * event and loads the user's referral record from preferences or the server. It then applies
 * matching rules for all users, the friend and the referrer, using a two-character earn state in
 * preferences so each side is paid once. The display path builds a model from the first active
 * campaign whose data passes InAppManager's checks and hands it to App42CampaignAPI.
 */
package com.beltenor.app42.iam;

import com.beltenor.app42.iam.model.AlertData;
import com.beltenor.app42.iam.model.CustomDialogData;
import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.model.SurveyData;
import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppType;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.event.App42EventObserver;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.ViralityUtil;
import com.beltenor.app42.virality.model.Defines.ReferWhom;
import com.beltenor.app42.virality.model.RewardRule;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventObserver extends App42EventObserver {

	/**
	 * Earn state written after an all-users reward; "11" marks both friend and referrer as
	 * rewarded, so the per-user rules that run next are skipped.
	 */
	private final String AllUserEarn = "11";

	public EventObserver(App42API observer) {
		super(observer);
	}

	@Override
	public void notifyObserver(String event) {
		// Any exception from either step, including the reward path, is swallowed and logged only
		// as no campaigns found.
		try {
			// ----- Checking for virality SDK-----//
			checkForVirality(event);

			@SuppressWarnings("unchecked")
			ArrayList<String> list = InAppManager.getActiveCampaigns(event);
			// Null means the config, the event's subscription or the eligible list is not there;
			// empty means none of the event's campaigns are eligible.
			if (list == null || list.size() == 0) {
				return;
			}

			// only the first campaign with valid data is shown
			for (String campName : list) {
				App42Log.debug("Event has been occured--" + event);
				JSONObject eventJson = InAppManager.getInAppData(campName);
				if (eventJson != null) {
					App42Log.debug("Event JSOn--" + eventJson.toString());
					// An unknown type gives null, so the loop tries the next campaign in
					// subscription order.
					InAppData inAppdata = getInAppdata(eventJson.optString(InAppConstants.Type.getKey()), eventJson);
					if (inAppdata == null) {
						continue;
					}
					App42CampaignAPI.getInstance().notifyClient(inAppdata, inAppdata.getInAppType());
					break;
				}
			}

		} catch (Exception e) {
			App42Log.info("No Campaigns are found");
		}
	}

	private void earnReferralPoints(final String eventName) {
		// Without an app context nothing is earned. When no referral record is cached it is
		// fetched asynchronously and saved first, so the award happens later on the callback;
		// otherwise the cached JSON is parsed and awarded at once.
		if (App42API.appContext != null) {
			String info = InAppPreferences.instance().getMyReferralInfo();
			if (info == null) {
				ViralityService service = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
				service.getMyReferral(new App42CallBack() {
					@Override
					public void onSuccess(Object response) {
						RewardsPoint point = (RewardsPoint) response;
						InAppPreferences.instance().saveMyReferralInfo(point, false);
						earnFriendReferrerAward(eventName, point.getCampaignName(), point.getUserName());
					}

					@Override
					public void onException(Exception ex) {
						App42Log.debug("App42 Exception" + ex.getMessage());
					}

				});
			} else {
				try {
					RewardsPoint point = ViralityUtil.convertToInfo(info);
					earnFriendReferrerAward(eventName, point.getCampaignName(), point.getUserName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void checkForVirality(String event) {
		if (App42CampaignAPI.isViralityAvailable()) {
			// Only the part before the last '-' names the rule's event, e.g. "purchase-3" becomes
			// "purchase"; with no '-' or a leading one (index 0) the whole event is kept.
			int index = event.lastIndexOf('-');
			String eventName = event;
			if (index > 0) {
				eventName = event.substring(0, index);
			}
			earnReferralPoints(eventName);
		}
	}

	/**
	 * Order matters: when the all-users rule pays it moves the state to "11", so neither per-user
	 * call below pays for the same install. The friend is the logged-in user; the referrer comes
	 * from the referral record.
	 */
	private void earnFriendReferrerAward(String eventName, String campName, String referrerId) {		
		earnForAllUser(eventName, campName, referrerId);
		earnForUser(eventName, ReferWhom.Friend, campName, App42API.getLoggedInUser(), 0);
		earnForUser(eventName, ReferWhom.Referrer, campName, referrerId, 1);
	}

	private void earnForUser(String eventName, ReferWhom whom, String campName, String userId, int index) {
		try {
			String referBinary = InAppPreferences.instance().gerReferBinary();
			if (isReadyToEarn(referBinary, whom)) {
				RewardRule rule = InAppManager.getWhomRewardRuleIfExist(eventName, whom.toString(), campName);
				if (rule != null) {
					earnReward(rule, campName, userId);
					String updateBinary = getUpdateBinary(referBinary, whom);
					InAppPreferences.instance().updateEarnStatusOnInstall(updateBinary);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the state as a binary number: "00" (0) lets either side earn, "11" (3) lets neither,
	 * "01" (1) means the friend has earned so only the referrer may, "10" (2) the reverse.
	 */
	private boolean isReadyToEarn(String referBinary, ReferWhom whom) {
		boolean result = false;
		int value = Integer.parseInt(referBinary, 2);
		if (value == 3) {
			result = false;
		} else if (value == 0) {
			result = true;
		} else {
			if (whom == ReferWhom.Referrer && value == 1) {
				result = true;
			} else if (whom == ReferWhom.Friend && value == 2) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Adds the caller's bit: Friend turns "00" into "01", Referrer turns "00" into "10", and from
	 * any other state either gives "11". Example: friend earns ("01"), then referrer earns, giving
	 * "11".
	 */
	private String getUpdateBinary(String referBinary, ReferWhom whom) {
		String updatedBinary = referBinary;
		if (whom == ReferWhom.Friend) {
			if (referBinary.equals("00")) {
				updatedBinary = "01";
			} else {
				updatedBinary = "11";
			}
		} else if (whom == ReferWhom.Referrer) {
			if (referBinary.equals("00")) {
				updatedBinary = "10";
			} else {
				updatedBinary = "11";
			}
		}
		return updatedBinary;
	}

	private void earnForAllUser(String eventName, String campName, String referrerId) {
		try {
			String referBinary = InAppPreferences.instance().gerReferBinary();
			// All-users rules pay only from the fresh "00" state; the logged-in user and the
			// referrer get the same points.
			if (referBinary.equals("00")) {
				RewardRule rule = InAppManager.getWhomRewardRuleIfExist(eventName, ReferWhom.AllUsers.toString(), campName);
				if (rule != null) {
					earnReward(rule, campName, App42API.getLoggedInUser());
					earnReward(rule, campName, referrerId);
					InAppPreferences.instance().updateEarnStatusOnInstall(AllUserEarn);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void earnReward(RewardRule rule, String campName, String userId) {
		// Skips silently when the rule, user or campaign is missing. The occurrence is recorded
		// before the server call, and both callbacks ignore the outcome.
		if (rule != null && userId != null && campName != null) {
			InAppPreferences.instance().saveOccurences(campName);
			ViralityService service = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
			service.earnRewardForUser(userId, rule.getRewardPoints(), rule.getUnit(), campName, new App42CallBack() {

				@Override
				public void onSuccess(Object response) {

				}

				@Override
				public void onException(Exception ex) {

				}
			});
		}
	}

	private InAppData getInAppdata(String type, JSONObject object) throws JSONException {
		InAppData inAppData = null;
		// Interstitial, Confirmation and Alert match exactly, Survey case-insensitively; any other
		// type gives null.
		if (type.equals(InAppType.Interstitial.getType())) {
			inAppData = new CustomDialogData(object);
		} else if (type.equals(InAppType.Confirmation.getType()) || type.equals(InAppType.Alert.getType())) {
			inAppData = new AlertData(object);
		} else if (type.equalsIgnoreCase(InAppType.Survey.getType())) {
			inAppData = new SurveyData(object);
		}
		return inAppData;
	}

}
