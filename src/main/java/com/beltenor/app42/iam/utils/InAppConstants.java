/*
 * Each constant holds the literal string it is built with and gives it back through getKey().
 * Config readers look a key up by constant, so the names and the strings can differ. FreqValue
 * holds "value", IsAvail holds "isAvailable", InAppConfig holds "app42InApp", and Priorties holds
 * "priorities".
 */
package com.beltenor.app42.iam.utils;

/**
 * JSON keys of the campaign configs, and the cache folder and file names, each under getKey().
 */
public enum InAppConstants {
	/**
	 * When searching the configs or the tests, search for the key string, not the constant name,
	 * because the two often differ.
	 */
	Action("action"), ActiveCampaigns("activeCampaigns"), BackgroundImage("backgroundImage"),
	CampaignName("campaignName"), Campaigns("campaigns"), Cancel("cancel"), Cities("cities"),
	Content("content"), Countries("countries"), CouponCode("couponCode"), Downloads("downloads"),
	EndDate("endDate"), Events("events"), FreqValue("value"), Frequency("frequency"),
	ImageName("imageName"), ImageUrl("imageUrl"), InAppConfig("app42InApp"), InAppFileName("inAppConfig.json"),
	InstallProperties("installProperties"), IsAvail("isAvailable"), Locations("locations"), Message("message"),
	Name("name"), Priorties("priorities"), StartDate("startDate"), Subject("subject"),
	SubscribedEvents("subscribedEvents"), SuperProperties("superProperties"), Title("title"), Type("type"),
	URL("url"), Version("version"), ViralityConfig("app42Virality"), ViralityFileName("viralityConfig.json"),
	What("what"), When("when");

	private final String key;

	InAppConstants(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
