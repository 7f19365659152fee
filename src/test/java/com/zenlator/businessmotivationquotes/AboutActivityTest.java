/*
 * Runs both flavours' About screens through the same checks by looping over index 0 and 1. Each
 * index picks the activity class from ABOUT and the expected name from FLAVOURS, so the two arrays
 * must stay in the same order. A test opens a fully set-up activity, drives its buttons and then
 * inspects the "MyPurchaseInfo" preferences, the latest alert dialog or the next started intent
 * through Robolectric shadows. Only key handling up to the stored purchase mode is covered.
 */
package com.zenlator.businessmotivationquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Both flavours' About screens, up to the upgrade key check and no further. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private static final String[] FLAVOURS = { "Biz Motivational Quotes", "Law of Attraction" };
	/**
	 * Each entry must be an Activity subclass, because open() casts it unchecked from Class<?>.
	 */
	private static final Class<?>[] ABOUT = { AboutActivity.class, com.zenlator.lawofattraction.AboutActivity.class };

	@SuppressWarnings("unchecked")
	private static Activity open(int flavour) {
		// setup() runs the create-to-resume lifecycle, so the layout and its click listeners exist
		// before any findViewById.
		return Robolectric.buildActivity((Class<Activity>) ABOUT[flavour]).setup().get();
	}

	private static SharedPreferences purchaseInfo(Activity activity) {
		return activity.getSharedPreferences("MyPurchaseInfo", Context.MODE_PRIVATE);
	}

	/**
	 * The key button has to be pressed first, because the key field starts invisible.
	 */
	private static void submit(Activity about, String key) {
		about.findViewById(R.id.btnKey).performClick();
		((EditText) about.findViewById(R.id.editText1)).setText(key);
		about.findViewById(R.id.btnSubmit).performClick();
	}

	@Test
	public void showsFreeAndKeyShowsTheFieldThatCancelHides() {
		for (int flavour = 0; flavour < 2; flavour++) {
			Activity about = open(flavour);
			String title = ((TextView) about.findViewById(R.id.textView3)).getText().toString();
			// A fresh install with no stored purchase mode must show the flavour name and year
			// with a second line for the free version.
			assertEquals(FLAVOURS[flavour] + " 2016\nFree Version", title);
			assertEquals(View.INVISIBLE, about.findViewById(R.id.editText1).getVisibility());

			about.findViewById(R.id.btnKey).performClick();
			assertEquals(View.VISIBLE, about.findViewById(R.id.editText1).getVisibility());
			assertEquals(View.VISIBLE, about.findViewById(R.id.btnSubmit).getVisibility());

			about.findViewById(R.id.btnCancel).performClick();
			assertEquals(View.INVISIBLE, about.findViewById(R.id.editText1).getVisibility());
			assertEquals(View.INVISIBLE, about.findViewById(R.id.btnCancel).getVisibility());
		}
	}

	@Test
	public void aWrongKeyLeavesTheAppFree() {
		for (int flavour = 0; flavour < 2; flavour++) {
			Activity about = open(flavour);
			submit(about, "not the key");
			// A wrong key must write nothing: the mode stays absent rather than becoming "FREE",
			// and the screen stays open.
			assertNull(purchaseInfo(about).getString("purchaseMode", null));
			assertFalse(about.isFinishing());
		}
	}

	@Test
	public void theDowngradeWordStoresFreeAndClosesThroughTheDialog() {
		for (int flavour = 0; flavour < 2; flavour++) {
			Activity about = open(flavour);
			submit(about, "xxxxdowngrademexxxx");
			assertEquals("FREE", purchaseInfo(about).getString("purchaseMode", null));
			assertTrue(purchaseInfo(about).getBoolean("PurchaseStatusChanged", false));
			// Storing the mode does not end the activity by itself; only confirming the dialog
			// does. Idling the main looper runs the posted click handling before isFinishing is
			// checked.
			assertFalse(about.isFinishing());

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(about.isFinishing());
		}
	}

	@Test
	public void contactOpensAnEmailChooser() {
		for (int flavour = 0; flavour < 2; flavour++) {
			Activity about = open(flavour);
			about.findViewById(R.id.btnContact).performClick();
			Intent chooser = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser carries the send intent in EXTRA_INTENT. Its subject is the flavour name
			// and year in square brackets.
			Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, email.getAction());
			assertEquals("support@app-support.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			assertEquals("[ " + FLAVOURS[flavour] + " 2016 ]", email.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}
}
