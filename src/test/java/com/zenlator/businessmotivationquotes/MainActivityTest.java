/*
 * Runs the quotes screen end to end in one test. It steps through the bundled quotes with the next
 * button until they wrap round and marks one as a favourite. It then destroys the activity and
 * starts a new one to show that the favourite was stored. Finally it checks that the database
 * still holds five quotes and that About starts the About activity.
 */
package com.zenlator.businessmotivationquotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import com.zalrira.libs.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheBundledQuotesInOrderAndKeepsAFavouriteAcrossARestart() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		// The references are in display order. After the fifth press the first one shows again, so
		// the list wraps after five quotes.
		String[] references = { "Walt Disney", "Benjamin Franklin", "Aristotle", "Nelson Mandela", "Benjamin Franklin" };
		assertEquals("The way to get started is to quit talking and begin doing.", text(activity, R.id.txtQuote));
		for (String reference : references) {
			assertEquals(reference, text(activity, R.id.txtReference));
			activity.findViewById(R.id.btnNext).performClick();
		}
		assertEquals("Walt Disney", text(activity, R.id.txtReference));

		// This press moves to the second quote, the one that becomes the favourite.
		activity.findViewById(R.id.btnNext).performClick();
		assertEquals("Add to favourites", text(activity, R.id.btnFavorite));
		activity.findViewById(R.id.btnFavorite).performClick();
		assertEquals("Remove from favourites", text(activity, R.id.btnFavorite));
		// Tearing down through the controller runs the pause, stop and destroy callbacks before
		// the second activity is built.
		controller.pause().stop().destroy();

		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The new activity starts again at the first quote, so one press brings back the
		// favourite.
		restarted.findViewById(R.id.btnNext).performClick();
		assertEquals("Well done is better than well said.", text(restarted, R.id.txtQuote));
		assertEquals("Remove from favourites", ((Button) restarted.findViewById(R.id.btnFavorite)).getText().toString());
		DatabaseAdapter db = new DatabaseAdapter(restarted).open();
		Cursor all = db.getAllQuotes();
		// Five rows after two starts means the bundled quotes were not inserted a second time.
		assertEquals(5, all.getCount());
		all.close();
		db.close();

		restarted.findViewById(R.id.btnAbout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
	}
}
