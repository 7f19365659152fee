/*
 * Builds a campaign from its name, link and unit text, then collects social widgets and reward
 * rules appended through the add methods. The getters hand back the same lists that those methods
 * grow.
 */
package com.beltenor.app42.virality.model;

import java.util.ArrayList;

import com.beltenor.app42.virality.model.Defines.RewardUnit;

public class ViralityCampaign {

	private String campiagnName;
	private ArrayList<SocialItem> socilaWidgetList;
	private String linkUrl;
	private RewardUnit rewardUnit;
	private ArrayList<RewardRule> rewardRules;

	public String getCampiagnName() {
		return campiagnName;
	}

	public ArrayList<SocialItem> getSocilaWidgetList() {
		return socilaWidgetList;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public ArrayList<RewardRule> getRewardRules() {
		return rewardRules;
	}

	public RewardUnit getRewardUnit() {
		return rewardUnit;
	}

	public ViralityCampaign(String campaignName, String linkUrl, String rewardUnit) {
		this.campiagnName = campaignName;
		this.linkUrl = linkUrl;
		this.rewardUnit = getUnitByValue(rewardUnit);
		this.socilaWidgetList = new ArrayList<SocialItem>();
		this.rewardRules = new ArrayList<RewardRule>();
	}

	/**
	 * Matches case-insensitively against the enum names, so "rupee" gives RUPEE and any other
	 * text, such as "EUR", falls back to USD. A null argument throws NullPointerException.
	 */
	private RewardUnit getUnitByValue(String rewardUnit) {
		
		if(rewardUnit.equalsIgnoreCase(RewardUnit.USD.toString()))
		{
			return RewardUnit.USD;
		}
		else if(rewardUnit.equalsIgnoreCase(RewardUnit.RUPEE.toString()))
		{
			return RewardUnit.RUPEE;
		}
		return RewardUnit.USD;
	}

	public void addSocialWidget(SocialItem socialItem) {
		this.socilaWidgetList.add(socialItem);

	}

	public void addRewardRule(RewardRule rule) {
		this.rewardRules.add(rule);

	}

}
