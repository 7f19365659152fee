/*
 * Helpers for the referral flow: build a share intent aimed at a chosen social app, compose its
 * message with a tracking link, and describe rewards. buildTinyUrl adds the campaign, a device ID
 * such as the one from getDeviceID, and a timestamp as a referrer query parameter.
 * getChooserIntent then places the link into the message text. getReferralJson and convertToInfo
 * move a RewardsPoint to and from JSON using the same three keys.
 */
package com.beltenor.app42.virality;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.virality.model.Defines.ReferWhom;
import com.beltenor.app42.virality.model.Defines.RewardUnit;
import com.beltenor.app42.virality.model.Defines.SocialApp;
import com.beltenor.app42.virality.model.RewardRule;
import com.beltenor.app42.virality.model.SocialAction;
import com.beltenor.app42.virality.model.SocialItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViralityUtil {

	
	/**
	 * The argument is a package name; NameNotFoundException from the package manager is what
	 * signals that it is absent.
	 */
	public static boolean isApplicationInstalled(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Matches, ignoring case, against the toString of four constants; any other name returns null.
	 */
	public static SocialApp getSocialApp(String appName) {
		SocialApp app = null;
		if (appName.equalsIgnoreCase(SocialApp.FaceBook.toString()))
			app = SocialApp.FaceBook;
		else if (appName.equalsIgnoreCase(SocialApp.WhatsApp.toString()))
			app = SocialApp.WhatsApp;
		else if (appName.equalsIgnoreCase(SocialApp.Email.toString()))
			app = SocialApp.Email;
		else if (appName.equalsIgnoreCase(SocialApp.Twitter.toString()))
			app = SocialApp.Twitter;
		return app;

	}

	/**
	 * Prints an empty line, then the app found for "email".
	 */
	public static void main(String[] args) {
		System.out.println();
		System.out.println(getSocialApp("email"));

	}

	/**
	 * Only email gets a subject, while other apps get just the text. The returned intent is pinned
	 * to the app's package when one of its activities handles plain-text sends.
	 */
	public static Intent getChooserIntent(SocialItem socialItem, String linkUrl, Context context) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_TEXT, getMessageBody(socialItem.getSocialAction(), linkUrl));
		if (socialItem.getSocialApp().toString().equalsIgnoreCase(SocialApp.Email.toString())) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, socialItem.getSocialAction().getSubject());
		}
		return getChooserIntent(emailIntent, socialItem.getSocialApp().getPackage(), context);
	}

	/**
	 * Keeps the first matching activity. If the target package has none, the intent comes back
	 * without a component, so Android can offer any handler. The same intent object is changed and
	 * returned.
	 */
	private static Intent getChooserIntent(Intent intent, String packageName, Context context) {
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo resolveInfo : resInfo) {
				if (resolveInfo.activityInfo == null)
					continue;
				if (packageName.equals(resolveInfo.activityInfo.packageName)) {
					intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
					break;
				}
			}

		}
		return intent;
	}

	/**
	 * Every $URL! placeholder is replaced by the link; otherwise the link goes after a blank line.
	 * Example: title Hi, message Join $URL! and link L give Hi, a newline, then Join L.
	 */
	private static String getMessageBody(SocialAction socialAction, String linkUrl) {
		String body = null;
		if (socialAction.getMessage().contains("$URL!")) {
			String message = socialAction.getMessage().replace("$URL!", linkUrl);
			body = socialAction.getTitle() + "\n" + message;
		} else {
			body = socialAction.getTitle() + "\n" + socialAction.getMessage() + "\n\n" + linkUrl;
		}

		return body;
	}

	/**
	 * Adds ? when the link has no query, or & when it has one not already ending in a separator,
	 * then the referrer parameter. Example: site/a becomes site/a?referrer=utm_campaign=..., and
	 * site/a?x=1 becomes site/a?x=1&referrer=...
	 */
	public static String buildTinyUrl(String linkUrl, String campiagnName, String deviceId, long timeStamp) {
		if (!linkUrl.contains("?")) {
			linkUrl += "?";
		} else if (!linkUrl.endsWith("?") && !linkUrl.endsWith("&")) {
			linkUrl += "&";
		}
		String referProps = "utm_campaign=" + campiagnName + "&utm_source=google&device_id=" + deviceId + "&time_stamp="
				+ timeStamp;
		return linkUrl + "referrer=" + referProps;
	}

	/**
	 * Reads the Settings.Secure ANDROID_ID string for this device.
	 */
	public static String getDeviceID(Context context)
	{
	    ContentResolver contentResolver = context.getContentResolver();
	    String androidId = android.provider.Settings.Secure.getString(contentResolver,
	            android.provider.Settings.Secure.ANDROID_ID);
	    return androidId;
	}

	/**
	 * Uses the first rule aimed at the referrer; with no such rule, or an empty list, the generic
	 * text is returned.
	 */
	public static String getRewardDescription(ArrayList<RewardRule> rewardRuleList, RewardUnit unit) {
		String description = "Earn reward points by inviting your friends";
		for (RewardRule reward : rewardRuleList) {
			if(reward.getWhom().equalsIgnoreCase(ReferWhom.Referrer.toString())){
				description = "Earn "+ reward.getRewardPoints() +" "+unit.getSymbol()+" points by inviting your friends through different channels";
				break;
			}
		}
		return description;
		
		
	}
	
	/**
	 * The keys here match those read by convertToInfo, so the output can be turned back into a
	 * RewardsPoint.
	 */
	public static String getReferralJson(RewardsPoint referral) throws JSONException
	{
		JSONObject json = new JSONObject().put("channelName", referral.getChannel())
				.put("userName", referral.getUserName())
				.put("campaignName", referral.getCampaignName());
		
		return json.toString();
	}
	/**
	 * Missing keys become empty strings rather than failing; only malformed JSON throws.
	 */
	public static RewardsPoint convertToInfo(String rewardStr) throws JSONException
	{
		JSONObject json = new JSONObject(rewardStr);
		RewardsPoint rewardsPoint = new RewardsPoint();
		rewardsPoint.setCampaignName(json.optString("campaignName",""));
		rewardsPoint.setChannel(json.optString("channelName",""));
		rewardsPoint.setUserName(json.optString("userName",""));
		
		return rewardsPoint;
	}
}
