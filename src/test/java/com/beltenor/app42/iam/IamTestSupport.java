/*
 * Shared helpers for the iam and virality tests. newAppStart clears the library's static fields
 * through reflection, then sets the app context, keys and user. campaign, alert and config build
 * the JSON that tests place in CloudState.inAppConfig. Listener and Answer record callbacks for
 * later assertions, and track fires an event through the event service.
 */
package com.beltenor.app42.iam;

import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppType;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.CloudState;
import com.beltenor.app42.paas.sdk.android.app.App42Application;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** A new app start for each test (the library keeps its state in statics), and campaign configs. */
public final class IamTestSupport {
	/**
	 * A start and an end date far enough apart that any campaign built with them is within its
	 * dates during a test run.
	 */
	public static final String PAST = "2020-01-01T00:00:00.000Z", FUTURE = "2099-01-01T00:00:00.000Z";

	/** Records what the library hands to its caller. */
	public static final class Listener implements App42InAppListener {
		/**
		 * Parallel lists: received.get(i) arrived together with types.get(i).
		 */
		public final List<InAppData> received = new ArrayList<InAppData>();
		public final List<InAppType> types = new ArrayList<InAppType>();
		/**
		 * Coupon codes from each redeem callback, with successes and failures kept apart.
		 */
		public final List<String> redeemed = new ArrayList<String>(), failed = new ArrayList<String>();

		public void onInAppReceived(InAppData data, InAppType type) {
			received.add(data);
			types.add(type);
		}

		public void onCouponRedeemedSucceeded(String code, JSONObject properties) {
			redeemed.add(code);
		}

		public void onCouponRedeemedFailed(String code, JSONObject properties) {
			failed.add(code);
		}
	}

	/** Keeps a service's answer. */
	public static final class Answer implements App42CallBack {
		/**
		 * Only the last callback's value is kept. Both fields stay null until a callback arrives.
		 */
		public Object response;
		public Exception exception;

		public void onSuccess(Object response) {
			this.response = response;
		}

		public void onException(Exception exception) {
			this.exception = exception;
		}
	}

	public static void newAppStart() throws Exception {
		// These names must match the library's declared fields exactly, or getDeclaredField throws
		// NoSuchFieldException. Nulling them drops cached configs and the current activity.
		for (String name : new String[] { "inppConfigJson", "viralityConfigJson", "viralityCampiagnJson", "currentActivity" }) {
			clear(InAppManager.class, name);
		}
		// Nulling the singleton makes the next instance() call build fresh preferences.
		clear(InAppPreferences.class, "mInstance");
		clear(InAppUtils.class, "userProps");
		clear(App42Parser.class, "deviceProperties");
		CloudState.reset();
		App42Application.setCurrentActivity(null);
		// Set after the reset so each test starts with a context, keys and a logged-in user. Tests
		// that need these absent null them afterwards.
		App42API.appContext = RuntimeEnvironment.getApplication();
		App42API.appApiKey = "api key";
		App42API.appSecretKey = "secret key";
		App42API.setLoggedInUser("friend");
	}

	/**
	 * Works on static fields only, since set(null, ...) passes no instance. setAccessible opens
	 * private fields.
	 */
	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	public static void track(String event) {
		// Sends empty properties and a throwaway Answer, because tests check the event's effects,
		// not the call's reply.
		App42API.buildEventService().trackEvent(event, new JSONObject(), new Answer());
	}

	/** An eligible campaign everywhere and always, shown up to ten times a day for the event. */
	public static JSONObject campaign(String name, String event, String type, JSONObject content) throws JSONException {
		// Every campaign gets empty location, super-property and install-property rules, a daily
		// cap of 10 and one triggering event. A null content leaves the key out, because
		// org.json's put removes a key whose value is null.
		return new JSONObject().put("campaignName", name).put("startDate", PAST).put("endDate", FUTURE)
				.put("locations", new JSONObject()).put("superProperties", new JSONObject())
				.put("installProperties", new JSONObject())
				.put("frequency", new JSONObject().put("type", "Daily").put("value", 10))
				.put("when", new JSONObject().put("events", new JSONArray().put(event)))
				.put("what", new JSONObject().put("type", type).put("content", content));
	}

	public static JSONObject alert(String name, String event, String title) throws JSONException {
		// The message is derived from the name, so alert("welcome", ...) gets Message of welcome.
		return campaign(name, event, "Alert", new JSONObject().put("title", title).put("message", "Message of " + name));
	}

	/** The in-app config with these campaigns, in this priority. */
	public static String config(JSONArray downloads, JSONObject... campaigns) throws JSONException {
		// Priorities repeat the campaign names in argument order. getString throws JSONException
		// when a campaign has no campaignName.
		JSONArray list = new JSONArray(), priorities = new JSONArray();
		for (JSONObject campaign : campaigns) {
			list.put(campaign);
			priorities.put(campaign.getString("campaignName"));
		}
		// Returned as a string, the form CloudState.inAppConfig holds.
		return new JSONObject().put("campaigns", list).put("priorities", priorities).put("downloads", downloads)
				.put("version", "1.0").toString();
	}

	private IamTestSupport() {
	}
}
