/*
 * Exercises the quote database adapter against a Robolectric application. Each test gets a fresh
 * adapter from open(), fills it through one of its insert methods and reads it back through
 * getAllQuotes via rows(). rows() flattens each row into a pipe-joined string, so a whole table
 * can be compared with one assertEquals. close() releases the adapter after each test. The enum
 * valueOf checks sit here as well, since they need no database.
 */
package com.zalrira.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
	/**
	 * Each test's assertions account for every row, so each test needs the table to start empty.
	 */
	private DatabaseAdapter db;

	@Before
	public void open() {
		db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * DisplayId is set equal to ServerId, and Reference, Favorite and Premium are left unset,
	 * which is why they come back as null or 0 in rows().
	 */
	private static QuoteModel quote(String serverId, String text, Boolean active) {
		QuoteModel qm = new QuoteModel();
		qm.ServerId = serverId;
		qm.DisplayId = serverId;
		qm.Quote = text;
		qm.Active = active;
		return qm;
	}

	/** Each row as "ServerId|Quote|Reference|Favorite|Active|Premium", in Id order. */
	private ArrayList<String> rows() {
		ArrayList<String> rows = new ArrayList<String>();
		Cursor c = db.getAllQuotes();
		while (c.moveToNext()) {
			// Every column is read as a string, so a null column prints "null", a stored flag
			// prints "0" or "1", and an empty string shows as nothing between two bars.
			rows.add(c.getString(c.getColumnIndexOrThrow("ServerId")) + "|" + c.getString(c.getColumnIndexOrThrow("Quote"))
					+ "|" + c.getString(c.getColumnIndexOrThrow("Reference")) + "|" + c.getString(c.getColumnIndexOrThrow("Favorite"))
					+ "|" + c.getString(c.getColumnIndexOrThrow("Active")) + "|" + c.getString(c.getColumnIndexOrThrow("Premium")));
		}
		c.close();
		return rows;
	}

	@Test
	public void bothBulkInsertsStoreEveryQuoteWithNullFlagsAsZero() {
		db.InsertInitial(new ArrayList<QuoteModel>(Arrays.asList(quote("a", "A", true), quote("b", "B", null))));
		db.HelperInsertInitial(new ArrayList<QuoteModel>(Arrays.asList(quote("c", "C", null), quote("a", "A again", false))));

		// Neither bulk insert merges by ServerId: the second "a" becomes a fourth row. A null
		// Active is stored as 0, just as false is, while true is stored as 1.
		assertEquals(Arrays.asList("a|A|null|null|1|0", "b|B|null|null|0|0", "c|C|null|null|0|0", "a|A again|null|null|0|0"), rows());
	}

	@Test
	public void insertOrUpdateUpdatesByServerIdAndKeepsTheFavourite() {
		db.InsertInitial(new ArrayList<QuoteModel>(Arrays.asList(quote("a", "old", true))));
		Cursor c = db.getAllQuotes();
		c.moveToFirst();
		// The favourite is set first so the test can show that InsertOrUpdate keeps it at 1 while
		// replacing Quote, Reference and Active on the row with ServerId "a". "b", not yet
		// present, is added as a new row.
		assertTrue(db.updateFavorite(c.getLong(c.getColumnIndexOrThrow("Id")), true));
		c.close();

		QuoteModel changed = quote("a", "new", false);
		changed.Reference = "Ref";
		db.InsertOrUpdate(new ArrayList<QuoteModel>(Arrays.asList(changed, quote("b", "B", null))));

		assertEquals(Arrays.asList("a|new|Ref|1|0|0", "b|B|null|null|0|0"), rows());
	}

	@Test
	public void updateFavoriteSaysWhetherARowChanged() {
		db.InsertInitial(new ArrayList<QuoteModel>(Arrays.asList(quote("a", "A", true))));
		Cursor c = db.getAllQuotes();
		c.moveToFirst();
		long id = c.getLong(c.getColumnIndexOrThrow("Id"));
		c.close();

		assertTrue(db.updateFavorite(id, true));
		assertEquals("a|A|null|1|1|0", rows().get(0));
		assertTrue(db.updateFavorite(id, false));
		assertEquals("a|A|null|0|1|0", rows().get(0));
		// Only one row exists, so id + 1 matches no row, nothing changes and false comes back.
		assertFalse(db.updateFavorite(id + 1, true));
	}

	@Test
	public void insertQuoteStoresEmptyStringsForNullsAndNoServerId() {
		QuoteModel qm = quote("ignored", null, null);
		qm.Premium = true;
		db.InsertQuote(qm);
		db.InsertQuote(null);

		// The null model adds no row. The one row left has no ServerId, empty strings for the null
		// Quote and Reference, Favorite 0, a null Active and Premium 1.
		assertEquals(Arrays.asList("null|||0|null|1"), rows());
	}

	@Test
	public void valueOfFallsBackOutsideTheOrdinals() {
		// These calls use the enums' own int overload, not Enum.valueOf(String). Each call must
		// return a constant rather than throw, even for -1.
		assertEquals(Enums.ReleaseMode.RELEASE_MODE, Enums.ReleaseMode.valueOf(1));
		assertEquals(Enums.ReleaseMode.DEBUG_MODE, Enums.ReleaseMode.valueOf(2));
		assertEquals(Enums.ProductMode.QUOTE_MODE, Enums.ProductMode.valueOf(-1));
		assertEquals(Enums.PurchaseState.FREE_MODE, Enums.PurchaseState.valueOf(3));
		assertEquals(Enums.BillingPurchaseState.CANCELED, Enums.BillingPurchaseState.valueOf(-1));
		assertEquals(Enums.ResponseCode.RESULT_ERROR, Enums.ResponseCode.valueOf(7));
		assertEquals(Enums.BillingRequest.UNSUPPORTED, Enums.BillingRequest.valueOf(9));
		assertEquals(Enums.BillingResponse.UNSUPPORTED, Enums.BillingResponse.valueOf(4));
	}
}
