/*
 * Tests registration against a local subscription server started on a free port before each test.
 * Its URL reaches the activity through the "subscribe.url" system property, which is cleared again
 * afterwards. register() fills in the name and email fields, presses register and waits, because
 * the outcome arrives asynchronously. The tests then compare what the server recorded with the
 * stored "isRegistered" flag and with what the activity shows.
 */
package com.zenlator.businessmotivationquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import subscribe.SubscribeServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private SubscribeServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose any free port, and port() gives the number used in the
		// URL.
		server = new SubscribeServer(0);
		System.setProperty("subscribe.url", "http://127.0.0.1:" + server.port() + "/api/Subscribe");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("subscribe.url");
	}

	private RegisterActivity register(String name, String email) throws InterruptedException {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.txtName)).setText(name);
		((EditText) activity.findViewById(R.id.txtEmail)).setText(email);
		activity.findViewById(R.id.btnRegister).performClick();
		// The wait is up to 500 rounds of 10 ms, about five seconds. Each idle runs whatever has
		// been posted to the main looper. The loop stops early once the activity finishes or any
		// alert exists.
		for (int i = 0; i < 500 && !activity.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void aSubscriptionIsSavedAndOpensTheQuotes() throws Exception {
		RegisterActivity activity = register("Ada", "ada@example.org");

		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.getSharedPreferences("MyPurchaseInfo", Context.MODE_PRIVATE).getBoolean("isRegistered", false));
		// The server keeps each received subscription as a Gson JSON object holding the fields
		// that were sent.
		assertEquals(1, server.subscribers.size());
		assertEquals("Ada", server.subscribers.get(0).get("Name").getAsString());
		assertTrue(server.subscribers.get(0).get("IsSubscribed").getAsBoolean());
	}

	@Test
	public void aRefusedSubscriptionShowsAnAlertAndStays() throws Exception {
		// The malformed address is expected to be refused. The alert's message must include the
		// 400 status code, and nothing may be recorded.
		RegisterActivity activity = register("Ada", "not-an-address");

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals("Registration failed", shadowOf(alert).getTitle().toString());
		assertTrue(shadowOf(alert).getMessage().toString().contains("400"));
		assertFalse(activity.isFinishing());
		assertFalse(activity.getSharedPreferences("MyPurchaseInfo", Context.MODE_PRIVATE).getBoolean("isRegistered", false));
		assertTrue(server.subscribers.isEmpty());
	}

	@Test
	public void offlineTheSubscriptionIsNotSent() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// No network is set on the application's ConnectivityManager before the activity is built,
		// so the activity sees no connection from the start.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RegisterActivity activity = register("Ada", "ada@example.org");

		assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(activity.isFinishing());
		assertTrue(server.subscribers.isEmpty());
	}
}
