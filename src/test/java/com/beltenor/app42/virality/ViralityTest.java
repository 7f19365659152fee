/*
 * Tests the virality side of the library. Setup writes one campaign, invite, active from a day ago
 * to a day ahead, into CloudState.viralityConfig, and files a referral of friend by referrer.
 * installByReferral sends the install-referrer broadcast and idles the main looper so the receiver
 * handles it. Tests then init, track events and read points back through
 * App42CampaignAPI.getRewardOfUser. They check the saved referrer, the one-time install event,
 * reward rules, the active campaign's channels and share, the link builder and redemption.
 */
package com.beltenor.app42.virality;

import static com.beltenor.app42.iam.IamTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.beltenor.app42.iam.App42CampaignAPI;
import com.beltenor.app42.iam.IamTestSupport;
import com.beltenor.app42.iam.IamTestSupport.Answer;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.CloudState;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.model.Defines.RewardUnit;
import com.beltenor.app42.virality.model.Defines.SocialApp;
import com.beltenor.app42.virality.model.SocialItem;
import com.beltenor.app42.virality.model.ViralityCampaign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "friend" installed through "referrer"'s share of the "invite" campaign. */
@RunWith(RobolectricTestRunner.class)
public class ViralityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		IamTestSupport.newAppStart();
		// One day in milliseconds. Here the campaign dates are epoch millis, unlike the date
		// strings of the in-app configs.
		long now = System.currentTimeMillis(), day = 86400000L;
		JSONArray channels = new JSONArray();
		// Four channels, but the active-campaign test expects only the first two listed once their
		// apps are installed.
		for (String channel : new String[] { "FaceBook", "Email", "WhatsApp", "Unknown" }) {
			// $URL in the message is replaced by the campaign link when a channel is shared, as
			// the share test checks.
			channels.put(new JSONObject().put("type", channel).put("title", "Join me").put("message", "Try it: $URL!")
					.put("subject", "An invitation"));
		}
		// purchase pays 50 to each of the two users. signup pays 10 to the friend and 20 to the
		// referrer.
		JSONArray rules = new JSONArray()
				.put(rule("purchase", "All Users", 50))
				.put(rule("signup", "Friend", 10))
				.put(rule("signup", "Referrer", 20));
		JSONObject invite = new JSONObject().put("campaignName", "invite").put("startDate", now - day)
				.put("endDate", now + day).put("frequency", new JSONObject().put("type", "Daily").put("value", 100))
				.put("what", new JSONObject()
						.put("content", new JSONObject().put("url", "https://example.org/invite").put("channels", channels))
						.put("action", new JSONObject().put("unit", "USD").put("rewardRules", rules)));
		CloudState.viralityConfig = new JSONObject().put("campaigns", new JSONArray().put(invite))
				.put("priorities", new JSONArray().put("invite")).toString();
		// Files friend as referred by referrer on invite, so reward rules and the install event
		// have a referrer to find.
		CloudState.addReferral("friend", "referrer", "facebook", "invite");
	}

	private static JSONObject rule(String event, String whom, int points) throws Exception {
		return new JSONObject().put("event", event).put("whomType", whom).put("points", points).put("unit", "USD");
	}

	private void installByReferral() {
		// The broadcast is limited to this package. Idling the main looper runs its receiver
		// before the test continues.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_campaign=invite"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long points(String user) {
		Answer answer = new Answer();
		App42CampaignAPI.getRewardOfUser(user, "invite", answer);
		// A failed lookup leaves response null, which is read here as 0 points.
		return answer.response == null ? 0 : ((RewardsPoint) answer.response).getPoints();
	}

	private static List<String> events() {
		List<String> names = new ArrayList<String>();
		for (CloudState.Event event : CloudState.events) {
			names.add(event.name);
		}
		return names;
	}

	@Test
	public void theInstallReferrerBroadcastIsSaved() {
		installByReferral();
		SharedPreferences prefs = app.getSharedPreferences("app42Analytics", Context.MODE_PRIVATE);
		assertEquals("utm_campaign=invite", prefs.getString("referrer", null));
		// The test expects 00 right after the install and 11 once both users have been rewarded.
		assertEquals("00", InAppPreferences.instance().gerReferBinary());
		assertTrue(InAppPreferences.instance().isInstallByRefer());
	}

	@Test
	public void theInstallEventIsFiledOnce() throws Exception {
		installByReferral();
		App42CampaignAPI.initWithListener(null, 60);
		// Calling doReferRewardAction after init must not file INSTALL-invite a second time:
		// exactly one event is expected.
		App42CampaignAPI.doReferRewardAction();

		assertEquals(Arrays.asList("INSTALL-invite"), events());
		assertEquals("referrer", CloudState.events.get(0).properties.getString("referrer"));
		assertEquals("friend", CloudState.events.get(0).properties.getString("userName"));
		assertTrue(InAppPreferences.instance().isInstallReferralEventFired());
		// The stored referral info converts back to the referrer's user name.
		assertEquals("referrer", ViralityUtil.convertToInfo(InAppPreferences.instance().getMyReferralInfo()).getUserName());
	}

	@Test
	public void anAllUsersRuleRewardsBothUsersOnce() {
		installByReferral();
		// enable(true), with no initWithListener, is expected to be enough for rewards to flow.
		App42CampaignAPI.enable(true);

		// An event named purchase-42 still triggers the purchase rule for both users.
		track("purchase-42");
		assertEquals(50, points("friend"));
		assertEquals(50, points("referrer"));
		assertEquals("11", InAppPreferences.instance().gerReferBinary());

		// Once both users are rewarded, later events pay nothing more, signup included.
		track("purchase");
		track("signup");
		assertEquals(50, points("friend"));
		assertEquals(50, points("referrer"));
	}

	@Test
	public void friendAndReferrerRulesRewardEachInTurn() {
		installByReferral();
		App42CampaignAPI.initWithListener(null, 60);
		track("signup");
		assertEquals(10, points("friend"));
		assertEquals(20, points("referrer"));
		assertEquals("11", InAppPreferences.instance().gerReferBinary());

		// With the status set to 10, the next signup is expected to pay only the friend: 10 + 10 =
		// 20, while the referrer stays at 20.
		InAppPreferences.instance().updateEarnStatusOnInstall("10");
		track("signup");
		assertEquals(20, points("friend"));
		assertEquals(20, points("referrer"));
		assertEquals("11", InAppPreferences.instance().gerReferBinary());
	}

	@Test
	public void withoutAReferralNoRewardIsEarned() {
		App42CampaignAPI.initWithListener(null, 60);
		track("purchase");
		track("signup");
		// Without the broadcast there is no install by referral, so no rewards are recorded.
		assertTrue(CloudState.rewards.isEmpty());
	}

	@Test
	public void theActiveCampaignListsTheInstalledAppsAndSharesThroughOne() throws Exception {
		// Installs two packages in the shadow package manager so the first two channels have apps.
		// The widget list is then expected to hold just those two.
		for (String installed : new String[] { "com.facebook.katana", "com.google.android.gm" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = installed;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.ShareActivity";
		// A resolvable plain-text ACTION_SEND target, so the share can start a concrete activity
		// in that package.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		App42CampaignAPI.initWithListener(null, 60);

		assertTrue(App42CampaignAPI.isViralityAvailable());
		assertEquals(Arrays.asList("invite"), App42CampaignAPI.getActiveViralityCampaigns());
		ViralityCampaign campaign = App42CampaignAPI.getActiveViralityCampaign(app);
		assertEquals("invite", campaign.getCampiagnName());
		// All three reward rules are parsed.
		assertEquals(3, campaign.getRewardRules().size());
		List<SocialApp> apps = new ArrayList<SocialApp>();
		for (SocialItem item : campaign.getSocilaWidgetList()) {
			apps.add(item.getSocialApp());
		}
		assertEquals(Arrays.asList(SocialApp.FaceBook, SocialApp.Email), apps);

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Sharing through the first widget is expected to record SHARE-invite with its channel,
		// start the share activity and finish host.
		App42CampaignAPI.startActivity(campaign.getSocilaWidgetList().get(0), host, campaign.getLinkUrl(), "invite");

		CloudState.Event share = CloudState.events.get(CloudState.events.size() - 1);
		assertEquals("SHARE-invite", share.name);
		assertEquals("facebook", share.properties.getString("channel"));
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals("com.facebook.katana", started.getComponent().getPackageName());
		// The text is the title, a newline, then the message with $URL replaced by the campaign
		// link, which the test expects to end in /1.
		assertEquals("Join me\nTry it: https://example.org/invite/1", started.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(host.isFinishing());
	}

	@Test
	public void aCampaignWithoutContentOrRewardRulesHasNoChannelsAndNoRules() throws Exception {
		JSONObject config = new JSONObject(CloudState.viralityConfig);
		// Replaces what with only an action unit. The test expects no channels, an empty rule
		// list, and Rupee mapped to RewardUnit.RUPEE.
		config.getJSONArray("campaigns").getJSONObject(0).put("what",
				new JSONObject().put("action", new JSONObject().put("unit", "Rupee")));
		CloudState.viralityConfig = config.toString();
		App42CampaignAPI.initWithListener(null, 60);

		assertTrue(App42CampaignAPI.isViralityAvailable());
		ViralityCampaign campaign = App42CampaignAPI.getActiveViralityCampaign(app);
		assertEquals(RewardUnit.RUPEE, campaign.getRewardUnit());
		assertTrue(campaign.getSocilaWidgetList().isEmpty());
		assertTrue(campaign.getRewardRules().isEmpty());
	}

	@Test
	public void theReferralLinkAddsItsParametersToTheLinksOwn() {
		// The link already has a query, so the referral parameters are appended with &. The device
		// id and timestamp come from the arguments.
		assertEquals("https://example.org/app?id=7&referrer=utm_campaign=invite&utm_source=google&device_id=d1&time_stamp=5",
				ViralityUtil.buildTinyUrl("https://example.org/app?id=7", "invite", "d1", 5));
	}

	@Test
	public void rewardsAreReadAndSpentOnlyWhileThereAreEnough() {
		// Seeds 30 points directly through the service, so redeeming 20 leaves 30 - 20 = 10.
		new ViralityService(App42API.appApiKey, App42API.appSecretKey).earnRewardForUser("friend", 30, "USD", "invite", new Answer());

		Answer redeemed = new Answer();
		App42CampaignAPI.redeemRewardForUser("friend", 20, "USD", "invite", redeemed);
		assertEquals(10, ((RewardsPoint) redeemed.response).getPoints());

		Answer tooMany = new Answer();
		// A second redemption of 20 exceeds the 10 left. It gives an exception and the balance
		// stays 10.
		App42CampaignAPI.redeemRewardForUser("friend", 20, "USD", "invite", tooMany);
		assertNotNull(tooMany.exception);
		assertEquals(10, points("friend"));

		Answer none = new Answer();
		// An unknown user gives an exception, not zero points.
		App42CampaignAPI.getRewardOfUser("nobody", "invite", none);
		assertNotNull(none.exception);
	}
}
