/*
 * Stand-in for the cloud SDK's virality service: the virality config, referrals and reward
 * points, kept in CloudState.
 */
package com.beltenor.app42.paas.sdk.android.event;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.CloudState;

public class ViralityService {

	public ViralityService(String apiKey, String secretKey) {
	}

	public void getViralityConfig(App42CallBack callBack) {
		if (CloudState.viralityConfig == null) {
			callBack.onException(new App42Exception("No virality config."));
		} else {
			callBack.onSuccess(CloudState.viralityConfig);
		}
	}

	public void getMyReferral(App42CallBack callBack) {
		RewardsPoint referral = CloudState.referrals.get(App42API.getLoggedInUser());
		if (referral == null) {
			callBack.onException(new App42Exception("No referral for " + App42API.getLoggedInUser()));
		} else {
			callBack.onSuccess(referral);
		}
	}

	public void earnRewardForUser(String userName, long points, String rewardUnit, String campaignName,
			App42CallBack callBack) {
		String key = userName + "/" + campaignName;
		RewardsPoint reward = CloudState.rewards.get(key);
		if (reward == null) {
			reward = new RewardsPoint();
			reward.setUserName(userName);
			reward.setCampaignName(campaignName);
			CloudState.rewards.put(key, reward);
		}
		reward.points += points;
		callBack.onSuccess(reward);
	}

	public void redeemRewardForUser(String userName, long points, String rewardUnit, String campaignName,
			App42CallBack callBack) {
		RewardsPoint reward = CloudState.rewards.get(userName + "/" + campaignName);
		if (reward == null || reward.points < points) {
			callBack.onException(new App42Exception(userName + " has fewer than " + points + " points in " + campaignName));
			return;
		}
		reward.points -= points;
		callBack.onSuccess(reward);
	}

	public void getRewardOfUser(String userName, String campaignName, App42CallBack callBack) {
		RewardsPoint reward = CloudState.rewards.get(userName + "/" + campaignName);
		if (reward == null) {
			callBack.onException(new App42Exception(userName + " has no reward in " + campaignName));
		} else {
			callBack.onSuccess(reward);
		}
	}
}
