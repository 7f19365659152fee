/*
 * Holds shared string keys for campaign JSON tags and stored preferences, plus enums for reward
 * units, referral targets and sharing apps. ViralityCampaign maps its unit text onto RewardUnit,
 * and SocialApp adds a code-to-package lookup that is built once when the enum loads.
 */
package com.beltenor.app42.virality.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Defines {

	// Limit various Event for rewards
	public static final String Install = "INSTALL";
	public static final String Share = "SHARE";
	public static final String Referrer = "referrer";

	// CampaignName Json Tags
	public static final String CampaignName = "campaignName";
    public static final String Virality = "virality";
    public static final String ReferrralInfo = "referralInfo";
	public static final String Reward = "reward";
	public static final String Unit = "unit";
	// Rewards Unit values
	public enum RewardUnit {
		USD("$"), RUPEE("Rs.");
		private String symbol;

		private RewardUnit(String symbol) {
			this.symbol = symbol;
		}

		public String getSymbol() {
			return symbol;
		}
	}

	
	public static final String RewardRules = "rewardRules";
	public static final String WhomType = "whomType";	
	public enum ReferWhom {
		Friend, Referrer, AllUsers
	} 
	
	
	// For Shared NetWorks/Social Sites
	public static final String IsInstallRefferedFilre = "isInstallRefferrerFire";
	/**
	 * Each app pairs a numeric code with a package string. The codes are 1, 2, 3, 4 and 6, so no
	 * constant has code 5.
	 */
	public enum SocialApp {
		FaceBook(1, "com.facebook.katana"), WhatsApp(2, "com.whatsapp"), Twitter(3, "com.twitter.android"), Message(
				6, ".mms"), Email(4, "com.google.android.gm");
		private String appPackage;
		private int code;
		/**
		 * Enum static fields are initialised after the constants exist, which lets
		 * initializeMapping call values() here. The wrapper makes the map read-only.
		 */
		private static final Map<Integer, String> packageMap = Collections
				.unmodifiableMap(initializeMapping());

		private SocialApp(int code, String appPakage) {
			this.appPackage = appPakage;
			this.code = code;
		}

		public String getPackage() {
			return appPackage;
		}
		
		public int getCode() {
			return code;
		}

		/**
		 * Unknown codes return null. For example, code 5 gives null, while code 2 gives the
		 * WhatsApp package.
		 */
		public static String getPackageByCode(int code) {
			if (packageMap.containsKey(code)) {
				return packageMap.get(code);
			} else {
				return null;
			}
		}

		private static HashMap<Integer, String> initializeMapping() {
			HashMap<Integer, String> packageMap = new HashMap<Integer, String>();
			for (SocialApp socailApp : SocialApp.values()) {
				packageMap.put(socailApp.code, socailApp.appPackage);
			}
			return packageMap;
		}
	}
	public static final String Channel ="channel";
	// PreferenceConstants
	public static final String UserName = "userName";
    public static final String Channels = "channels";
	public static final String ReferInstall = "00";
	public static final String NotReferIntsall = "11";
	public static final String EarnStatus = "earnStatus";
	public static final String IsInstallByRefer = "isInstallbyRefer";
	public static final String ChannelName = "channelName"; 
	public static final String DeviceId = "deviceId";
	// Source from where application is downloaded
	public static final String  Source = "channel";
	public static final String ReplaceURL = "$URL!";
}
