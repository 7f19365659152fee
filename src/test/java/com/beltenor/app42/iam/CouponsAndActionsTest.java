/*
 * Tests coupon redemption and the campaign action runner. The config puts a content-less alert
 * ahead of the promo interstitial, which carries coupon SAVE10. Redemptions are checked through
 * the events recorded in CloudState and the Listener's redeemed and failed lists.
 * InAppManager.performActions is checked for each action type by its effect: a recorded event, a
 * custom code run, an A/B test log line or a started activity.
 */
package com.beltenor.app42.iam;

import static com.beltenor.app42.iam.IamTestSupport.campaign;
import static com.beltenor.app42.iam.IamTestSupport.config;
import static com.beltenor.app42.iam.IamTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beltenor.app42.iam.IamTestSupport.Listener;
import com.beltenor.app42.iam.model.App42Action;
import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.CloudState;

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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CouponsAndActionsTest {
	private final Listener listener = new Listener();

	@Before
	public void start() throws Exception {
		IamTestSupport.newAppStart();
		JSONObject promo = campaign("promo", "purchase", "interstitial", new JSONObject().put("couponCode", "SAVE10"));
		// A campaign without content comes first: the coupon lookup passes over it.
		CloudState.inAppConfig = config(new JSONArray(), campaign("notice", "open", "Alert", null), promo);
		App42CampaignAPI.initWithListener(listener, 60);
	}

	/**
	 * The newest recorded event. This assumes at least one exists, otherwise the index is -1.
	 */
	private static CloudState.Event lastEvent() {
		return CloudState.events.get(CloudState.events.size() - 1);
	}

	@Test
	public void aRedeemedCouponIsTrackedForItsCampaign() throws Exception {
		JSONObject properties = new JSONObject().put("order", 7);
		// Redeeming by code finds the campaign holding it. It tracks couponRedeemed_ followed by
		// the campaign name, with the code added to the caller's properties.
		App42CampaignAPI.couponRedeemed("SAVE10", properties);
		assertEquals("couponRedeemed_promo", lastEvent().name);
		assertEquals("SAVE10", lastEvent().properties.getString("couponCode"));

		track("purchase");
		InAppData shown = listener.received.get(0);
		// Redeeming through the shown InAppData reaches the same coupon, so redeemed holds SAVE10
		// twice.
		App42CampaignAPI.couponRedeemed(shown, null);
		assertEquals(Arrays.asList("SAVE10", "SAVE10"), listener.redeemed);

		// An unknown code and an empty code each give no success callback.
		App42CampaignAPI.couponRedeemed("UNKNOWN", null);
		App42CampaignAPI.couponRedeemed("", null);
		assertEquals(2, listener.redeemed.size());
	}

	@Test
	public void aCouponThatCantBeTrackedFails() throws Exception {
		// With no API key the tracking call is expected to fail, so the listener gets the code as
		// a failure and never as a success.
		App42API.appApiKey = null;
		App42CampaignAPI.couponRedeemed("SAVE10", null);
		assertEquals(Arrays.asList("SAVE10"), listener.failed);
		assertTrue(listener.redeemed.isEmpty());
	}

	private static App42Action action(String type, String name, JSONObject properties) throws Exception {
		// Builds the JSON shape that App42Action reads: type, name and properties.
		return new App42Action(new JSONObject().put("type", type).put("name", name).put("properties", properties));
	}

	@Test
	public void performActionsRunsEachTypeOfAction() throws Exception {
		InAppManager.performActions(action("trackEvent", "clicked", new JSONObject().put("button", "ok")));
		assertEquals("clicked", lastEvent().name);
		assertEquals("ok", lastEvent().properties.getString("button"));

		final List<String> ran = new ArrayList<String>();
		CloudState.putCustomCode("greet", body -> {
			ran.add(body.getString("user"));
			return "done";
		});
		// The type is written CustomCode, and the greet handler is still expected to run with the
		// given properties.
		InAppManager.performActions(action("CustomCode", "greet", new JSONObject().put("user", "friend")));
		assertEquals(Arrays.asList("friend"), ran);

		// Only colour is registered, so of the two abTest actions exactly one is expected to log
		// success under the App42 tag.
		CloudState.putAbTest("colour", "red", "blue");
		InAppManager.performActions(action("abTest", "colour", null));
		InAppManager.performActions(action("abTest", "missing", null));
		long successes = ShadowLog.getLogsForTag("App42").stream()
				.filter(log -> log.msg.equals("ABTest Excuted Successfully")).count();
		assertEquals(1, successes);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// openURL starts its ACTION_VIEW intent from the activity set here.
		App42CampaignAPI.setActivityContext(activity);
		InAppManager.performActions(action("openURL", "https://example.org/offer", null));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.org/offer", view.getDataString());
	}
}
