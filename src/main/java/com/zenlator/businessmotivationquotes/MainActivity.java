/*
 * Reads every quote row into an in-memory list when the screen is created. If the table is empty,
 * it first inserts the quotes parsed from the quotes.json asset. It then sorts the list and
 * displays the entry at position. The next button moves position around the list. The favorite
 * button flips the shown quote's flag in the database, and in memory only when that update
 * succeeds. The about button opens the about screen. The adapter opened in onCreate stays open
 * until onDestroy closes it.
 */
package com.zenlator.businessmotivationquotes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrira.libs.DBVals;
import com.zalrira.libs.DatabaseAdapter;
import com.zalrira.libs.IntentVals;
import com.zalrira.libs.QuoteComparator;
import com.zalrira.libs.QuoteModel;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the quotes one at a time, in QuoteComparator's order. The first run fills the database
 * from the bundled quotes.json.
 */
public class MainActivity extends ActivityBase implements View.OnClickListener {
	private final String TAG = "MainActivity";
	private DatabaseAdapter db;
	private ArrayList<QuoteModel> quotes = new ArrayList<QuoteModel>();
	/**
	 * Index into quotes of the quote on screen. It starts at 0 and onClick keeps it below
	 * quotes.size().
	 */
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.btnFavorite).setOnClickListener(this);
		findViewById(R.id.btnAbout).setOnClickListener(this);

		db = new DatabaseAdapter(this).open();
		Cursor c = db.getAllQuotes();
		// An empty table means a first run. The old cursor is closed, the bundled quotes are
		// inserted, and a fresh cursor is taken so the loop below reads the new rows.
		if (c.getCount() == 0) {
			c.close();
			db.HelperInsertInitial(loadBundledQuotes());
			c = db.getAllQuotes();
		}
		while (c.moveToNext()) {
			QuoteModel qm = new QuoteModel();
			qm.Id = c.getInt(c.getColumnIndexOrThrow(DBVals.KEY_QUOTES_ID));
			qm.DisplayId = c.getString(c.getColumnIndexOrThrow(DBVals.KEY_QUOTES_DISPLAYID));
			qm.Quote = c.getString(c.getColumnIndexOrThrow(DBVals.KEY_QUOTES_QUOTE));
			qm.Reference = c.getString(c.getColumnIndexOrThrow(DBVals.KEY_QUOTES_REFERENCE));
			// The favorite column holds an int, and only 1 counts as a favorite.
			qm.Favorite = c.getInt(c.getColumnIndexOrThrow(DBVals.KEY_QUOTES_FAVORITE)) == 1;
			quotes.add(qm);
		}
		c.close();
		Collections.sort(quotes, new QuoteComparator());
		showQuote();
	}

	private ArrayList<QuoteModel> loadBundledQuotes() {
		// A failure opening or parsing the asset is logged and gives an empty list, so onCreate
		// carries on instead of throwing.
		try (InputStreamReader reader = new InputStreamReader(getAssets().open("quotes.json"), "UTF-8")) {
			return new Gson().fromJson(reader, new TypeToken<ArrayList<QuoteModel>>() {}.getType());
		} catch (Exception e) {
			Log.e(TAG, "The bundled quotes could not be read: " + e.getMessage());
			return new ArrayList<QuoteModel>();
		}
	}

	private void showQuote() {
		// With no quotes there is nothing at position to show, so the views keep their layout
		// text.
		if (quotes.isEmpty()) {
			return;
		}
		QuoteModel qm = quotes.get(position);
		((TextView) findViewById(R.id.txtQuote)).setText(qm.Quote);
		((TextView) findViewById(R.id.txtReference)).setText(qm.Reference);
		((Button) findViewById(R.id.btnFavorite)).setText(qm.Favorite ? R.string.favorite_remove : R.string.favorite_add);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnNext && !quotes.isEmpty()) {
			// Wraps around the list: with 3 quotes, position goes 0, 1, 2, 0.
			position = (position + 1) % quotes.size();
			showQuote();
		} else if (id == R.id.btnFavorite && !quotes.isEmpty()) {
			QuoteModel qm = quotes.get(position);
			// The in-memory flag changes only when the database update reports success, so the
			// screen never shows a state the database lacks. The button label is refreshed either
			// way.
			if (db.updateFavorite(qm.Id, !qm.Favorite)) {
				qm.Favorite = !qm.Favorite;
			}
			showQuote();
		} else if (id == R.id.btnAbout) {
			startActivity(new Intent(this, IntentVals.ABOUT_ACTIVITY_CLASS));
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter opened in onCreate before the activity goes away.
		db.close();
		super.onDestroy();
	}
}
