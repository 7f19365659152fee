/*
 * Checks both flavours' splash screens: the name they show, where a touch sends the user before
 * and after registration, and the timed move-on when nobody touches. touch() sends one touch-down,
 * requires the splash to finish at once and returns the intent it started. setRegistered() writes
 * the flag that registration stores, so a splash built afterwards goes to the quotes instead of
 * registration.
 */
package com.zenlator.businessmotivationquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static Intent touch(Activity splash) {
		long now = SystemClock.uptimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	private static void setRegistered() {
		// commit() writes synchronously, so the next splash built sees the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPurchaseInfo", Context.MODE_PRIVATE).edit()
				.putBoolean("isRegistered", true).commit();
	}

	@Test
	public void bizSplashShowsItsNameAndATouchOpensRegisterThenTheQuotesOnceRegistered() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// textOf() casts the first child of the content frame to TextView, so each splash is
		// expected to show a single TextView as its content.
		assertEquals("Biz Motivational Quotes", textOf(splash));
		assertEquals(RegisterActivity.class.getName(), touch(splash).getComponent().getClassName());

		setRegistered();
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), touch(again).getComponent().getClassName());
	}

	@Test
	public void lawSplashShowsItsNameAndATouchOpensRegisterThenTheQuotesOnceRegistered() {
		Activity splash = Robolectric.buildActivity(com.zenlator.lawofattraction.SplashActivity.class).setup().get();
		assertEquals("Law of Attraction", textOf(splash));
		// The other flavour's splash is expected to start this package's RegisterActivity and
		// MainActivity classes.
		assertEquals(RegisterActivity.class.getName(), touch(splash).getComponent().getClassName());

		setRegistered();
		Activity again = Robolectric.buildActivity(com.zenlator.lawofattraction.SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), touch(again).getComponent().getClassName());
	}

	@Test
	public void withoutATouchEachSplashMovesOnOnceItsTimeIsUp() throws InterruptedException {
		Activity biz = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity law = Robolectric.buildActivity(com.zenlator.lawofattraction.SplashActivity.class).setup().get();
		// A third splash is touched straight away so the test can later show that its timer starts
		// nothing further.
		Activity touched = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(RegisterActivity.class.getName(), touch(touched).getComponent().getClassName());
		assertFalse(biz.isFinishing());

		// The loop polls up to 800 rounds of 10 ms, about eight seconds, and idles the main looper
		// each time so posted timer work runs. It stops once both untouched splashes have
		// finished.
		for (int i = 0; i < 800 && !(biz.isFinishing() && law.isFinishing()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The touched splash was built last, so its timer ends last. The extra 300 ms and idle let
		// that timer fire, so any second start from it would be seen.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Started activities are kept in one queue: one start each, none more when the touched one's wait ends.
		assertEquals(RegisterActivity.class.getName(), shadowOf(biz).getNextStartedActivity().getComponent().getClassName());
		assertEquals(RegisterActivity.class.getName(), shadowOf(law).getNextStartedActivity().getComponent().getClassName());
		// touch() has already taken this splash's one intent, so null shows that its timer started
		// nothing more.
		assertNull(shadowOf(touched).getNextStartedActivity());
	}

	private static String textOf(Activity splash) {
		android.view.ViewGroup content = splash.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}
}
