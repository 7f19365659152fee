/*
 * Drives the in-app campaign library under Robolectric. Each test puts a config string in
 * CloudState.inAppConfig and calls App42CampaignAPI.initWithListener. It then fires events with
 * track and checks what the recording Listener received, or what landed in preferences and the
 * cache. newAppStart runs before every test because the library keeps its state in statics. The
 * DeviceGeocoder shadow supplies addresses for the location test only.
 */
package com.beltenor.app42.iam;

import static com.beltenor.app42.iam.IamTestSupport.FUTURE;
import static com.beltenor.app42.iam.IamTestSupport.alert;
import static com.beltenor.app42.iam.IamTestSupport.campaign;
import static com.beltenor.app42.iam.IamTestSupport.config;
import static com.beltenor.app42.iam.IamTestSupport.track;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.beltenor.app42.iam.IamTestSupport.Listener;
import com.beltenor.app42.iam.model.AlertData;
import com.beltenor.app42.iam.model.CustomDialogData;
import com.beltenor.app42.iam.model.SurveyData;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppType;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.CloudState;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class App42CampaignAPITest {
	private final Listener listener = new Listener();

	@Before
	public void start() throws Exception {
		// Clears the library's static state and sets the app context, keys and logged-in user, so
		// no test sees another's campaigns.
		IamTestSupport.newAppStart();
	}

	/**
	 * Casts to AlertData, so this only suits alert campaigns.
	 */
	private static String titleOf(Object data) {
		return ((AlertData) data).getTitle();
	}

	@Test
	public void eachTypeOfCampaignReachesTheListenerForItsEventWithinItsDates() throws Exception {
		JSONObject survey = campaign("poll", "rate", "Survey", new JSONObject().put("title", "How was it?").put("questions",
				new JSONArray().put(new JSONObject().put("value", "q1").put("type", "singleChoice").put("text", "Stars?")
						.put("answers", new JSONArray().put(new JSONObject().put("value", "5").put("text", "Five"))))));
		JSONObject interstitial = campaign("promo", "purchase", "interstitial",
				new JSONObject().put("backgroundImage", "banner.png").put("couponCode", "SAVE10"));
		// later shares the open event with welcome but starts in the future, so it is never
		// eligible.
		JSONObject later = alert("later", "open", "Not yet").put("startDate", FUTURE);
		// The dates are UTC: an hour ago is over on a device whose zone is behind UTC too.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONObject ended = alert("ended", "open", "Over").put("endDate", utc.format(new Date(System.currentTimeMillis() - 3600000)));
		// Priority follows argument order. later and ended rank above welcome for open, so welcome
		// arrives only if both are passed over.
		CloudState.inAppConfig = config(new JSONArray(), later, ended, alert("welcome", "open", "Hello"), interstitial, survey);
		TimeZone zone = TimeZone.getDefault();
		// The default zone is set behind UTC while init runs and open is tracked, to check that
		// ended still counts as over there. finally restores the zone so other tests are
		// unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
		try {
			App42CampaignAPI.initWithListener(listener, 60);
			track("open");
		} finally {
			TimeZone.setDefault(zone);
		}
		track("purchase");
		track("rate");

		// One delivery per event, in event order: open, purchase, rate. later and ended yield
		// nothing.
		assertEquals(Arrays.asList(InAppType.Alert, InAppType.Interstitial, InAppType.Survey), listener.types);
		AlertData welcome = (AlertData) listener.received.get(0);
		assertEquals("welcome", welcome.getCampName());
		assertEquals("Hello", welcome.getTitle());
		assertEquals("Message of welcome", welcome.getMessage());
		CustomDialogData promo = (CustomDialogData) listener.received.get(1);
		assertEquals("banner.png", promo.getBackgroundImage());
		assertEquals("SAVE10", promo.getCouponCode());
		SurveyData poll = (SurveyData) listener.received.get(2);
		assertEquals("How was it?", poll.getTitle());
		// The survey answer text is read through the parsed questions, so the nested questions and
		// answers JSON must survive parsing.
		assertEquals("Five", poll.getQuestions().get(0).getmChoices().get(0).getText());
	}

	@Test
	public void aSecondInitInsideTheCacheIntervalReadsTheCachedConfig() throws Exception {
		CloudState.inAppConfig = config(new JSONArray(), alert("welcome", "open", "Cached"));
		App42CampaignAPI.initWithListener(listener, 60);
		CloudState.inAppConfig = config(new JSONArray(), alert("welcome", "open", "Fresh"));

		// Within the 60-minute interval of the first init, the second init is expected to read the
		// cached Cached config and ignore Fresh in CloudState.
		App42CampaignAPI.initWithListener(listener, 60);
		track("open");
		// With -1 the test expects the cache to be bypassed, so the Fresh config is read.
		App42CampaignAPI.initWithListener(listener, -1);
		track("open");

		assertEquals("Cached", titleOf(listener.received.get(0)));
		assertEquals("Fresh", titleOf(listener.received.get(1)));
	}

	@Test
	public void theConfigImagesAreDownloadedIntoTheCache() throws Exception {
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/banner.png", exchange -> {
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png";
			// A config with no campaigns and one download entry. imageName names the cached file
			// and imageUrl is where it is fetched from.
			CloudState.inAppConfig = config(new JSONArray().put(new JSONObject().put("imageName", "banner.png").put("imageUrl", url)));
			App42CampaignAPI.initWithListener(listener, 60);

			File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app42InApp/banner.png");
			// The test treats the download as asynchronous. It polls up to 500 times at 10 ms,
			// about 5 seconds, until the file has the full length.
			for (int i = 0; i < 500 && !(cached.exists() && cached.length() == image.length); i++) {
				Thread.sleep(10);
			}
			assertArrayEquals(image, Files.readAllBytes(cached.toPath()));
		} finally {
			// Stops the server even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void theFrequencyCapStopsACampaignAfterItsCount() throws Exception {
		JSONObject twice = alert("twice", "open", "Hi");
		// Lowers the daily cap from 10 to 2, so the third open shows nothing.
		twice.getJSONObject("frequency").put("value", 2);
		CloudState.inAppConfig = config(new JSONArray(), twice);
		App42CampaignAPI.initWithListener(listener, 60);

		track("open");
		track("open");
		track("open");

		assertEquals(2, listener.received.size());
	}

	/** The device's geocoder: Robolectric's keeps its addresses per instance, out of a test's reach. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Set by the test before init. The shadow returns this same list for any coordinates.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void locationRulesMatchTheCityAndCountryThatTheDeviceIsIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Grants fine location and sets a current GPS fix so the last-known lookup finds a
		// location. The DeviceGeocoder shadow then turns it into the Lyon address.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.76);
		here.setLongitude(4.84);
		// A current time makes this fix the newest among the providers.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.FRANCE);
		address.setLocality("Lyon");
		address.setCountryCode("FR");
		DeviceGeocoder.addresses = Arrays.asList(address);

		// One campaign per event. The test expects city and country rules to match regardless of
		// case, so LYON matches Lyon and fr matches FR, while Paris and DE do not match.
		CloudState.inAppConfig = config(new JSONArray(),
				located("lyon", "a", "cities", "LYON"), located("paris", "b", "cities", "Paris"),
				located("france", "c", "countries", "fr"), located("germany", "d", "countries", "DE"));
		App42CampaignAPI.initWithListener(listener, 60);
		for (String event : new String[] { "a", "b", "c", "d" }) {
			track(event);
		}

		// The city found during init is stored in preferences.
		assertEquals("Lyon", InAppPreferences.instance().getLocationCity());
		assertEquals(Arrays.asList("lyon", "france"), Arrays.asList(listener.received.get(0).getCampName(),
				listener.received.get(1).getCampName()));
		// Only lyon and france are delivered, in event order.
		assertEquals(2, listener.received.size());
	}

	/**
	 * Builds an alert whose only location rule is a one-place list under the given rule key,
	 * cities or countries.
	 */
	private static JSONObject located(String name, String event, String rule, String place) throws Exception {
		JSONObject campaign = alert(name, event, name);
		campaign.put("locations", new JSONObject().put(rule, new JSONArray().put(place)));
		return campaign;
	}

	@Test
	public void deviceRulesMatchTheDevicesProperties() throws Exception {
		JSONObject thisModel = alert("this", "a", "this");
		// Required device properties: model is the running Build.MODEL. The test expects both
		// properties to match this device, so campaign this is shown.
		thisModel.put("superProperties", new JSONObject().put("model", Build.MODEL).put("appVersion", "1.0"));
		JSONObject otherModel = alert("other", "b", "other");
		// A model name different from Build.MODEL, so campaign other is never shown.
		otherModel.put("superProperties", new JSONObject().put("model", "Another phone"));
		CloudState.inAppConfig = config(new JSONArray(), thisModel, otherModel);
		App42CampaignAPI.initWithListener(listener, 60);

		track("a");
		track("b");

		assertEquals(1, listener.received.size());
		assertEquals("this", listener.received.get(0).getCampName());
	}

	@Test
	public void withoutTheAppContextInitOnlyKeepsTheCacheInterval() throws Exception {
		CloudState.inAppConfig = config(new JSONArray(), alert("welcome", "open", "Hello"));
		// The preferences singleton is created while the app context is still set, so instance()
		// below still has it to read.
		InAppPreferences.instance();
		App42API.appContext = null;

		App42CampaignAPI.initWithListener(listener, 5);
		track("open");

		// The interval is stored in milliseconds: 5 * 60 * 1000 = 300000.
		assertEquals(5 * 60 * 1000, InAppPreferences.instance().getConfigRefreshTime());
		// No observer is registered and nothing is delivered: without a context, init is expected
		// to stop after saving the interval.
		assertNull(CloudState.observer);
		assertTrue(listener.received.isEmpty());
	}
}
