/*
 * Stand-in for the cloud SDK's reward record: a user's points in a campaign, or a referral (the
 * referrer's user name, the channel and the campaign).
 */
package com.beltenor.app42.paas.sdk.android.event;

public class RewardsPoint {
	private String userName;
	private String channel;
	private String campaignName;
	long points;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public long getPoints() {
		return points;
	}
}
