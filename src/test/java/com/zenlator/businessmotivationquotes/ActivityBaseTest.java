/*
 * Checks the shared base activity's helpers on a bare ActivityBase built and set up by base().
 * Network state comes from a shadowed ConnectivityManager, and screen size and density come from
 * per-test Robolectric qualifiers. The reachability host comes from the "reachable.host" system
 * property.
 */
package com.zenlator.businessmotivationquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

	private static ActivityBase base() {
		return Robolectric.buildActivity(ActivityBase.class).setup().get();
	}

	@After
	public void clearHost() {
		// System properties are JVM-wide, so clearing the host after each test keeps it from
		// leaking into later tests.
		System.clearProperty("reachable.host");
	}

	@Test
	public void isOnlineFollowsTheActiveNetwork() {
		ActivityBase activity = base();
		assertTrue(activity.isOnline());
		// Robolectric reports a null active network as no connection, and isOnline must then
		// return false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(activity.isOnline());
	}

	@Test
	@Config(qualifiers = "normal-mdpi")
	public void aNormalMediumDensityScreen() {
		assertFalse(base().checkDensity());
		// The expected size codes are 1 for large, 2 for normal and 3 for small. Density is
		// expected to be true for hdpi and false for mdpi.
		assertEquals(2, base().checkSize());
	}

	@Test
	@Config(qualifiers = "large-hdpi")
	public void aLargeHighDensityScreen() {
		assertTrue(base().checkDensity());
		assertEquals(1, base().checkSize());
	}

	@Test
	@Config(qualifiers = "small")
	public void aSmallScreen() {
		assertEquals(3, base().checkSize());
	}

	@Test
	public void stringToBoolReadsTrueInEitherCase() {
		// Only these spellings are expected to pass: "True", or a string containing lower-case
		// "true" such as "is true". "TRUE" must give false.
		assertTrue(ActivityBase.StringToBool("True"));
		assertTrue(ActivityBase.StringToBool("is true"));
		assertFalse(ActivityBase.StringToBool("TRUE"));
		assertFalse(ActivityBase.StringToBool("false"));
	}

	@Test
	public void showMyAlertsShowsTheTitleAndMessage() {
		base().ShowMyAlerts("Title", "Message");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Title", shadowOf(alert).getTitle().toString());
		assertEquals("Message", shadowOf(alert).getMessage().toString());
	}

	@Test
	public void isReachablePingsTheHostThatTheSettingNames() {
		System.setProperty("reachable.host", "127.0.0.1");
		assertTrue(base().IsReachable());
		// The other flavour's base activity is expected to read the same property.
		assertTrue(Robolectric.buildActivity(com.zenlator.lawofattraction.ActivityBase.class).setup().get().IsReachable());
		// An empty host must count as unreachable.
		System.setProperty("reachable.host", "");
		assertFalse(base().IsReachable());
	}
}
