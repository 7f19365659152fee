/*
 * Wraps the writable SQLite database that stores quotes. The constructor only builds a
 * DatabaseHelper for the main file and version; open() fetches the writable database into the db
 * field, and every other method runs against that field, so open() must come first and close()
 * last. Three bulk loaders turn each QuoteModel into column values, with Active and Premium stored
 * as 1 or 0. InsertOrUpdate matches on ServerId to choose update or insert, while InsertInitial
 * and HelperInsertInitial only insert. The remaining methods insert a single quote, set the
 * favorite flag by local Id, and return a cursor over every quote.
 */
package com.zalrira.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseAdapter {
	private final String TAG = "DatabaseAdapter";
	/**
	 * Null until open() runs; the query methods use it without a null check.
	 */
	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;
 
	public DatabaseAdapter(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context, DBVals.MAIN_DATABASE_FILE_NAME, DBVals.MAIN_DATABASE_VERSION);
	}
	/**
	 * Returns this so a caller can write new DatabaseAdapter(ctx).open() in one step; an
	 * SQLException from the helper reaches the caller.
	 */
	public DatabaseAdapter open() throws SQLException 
    {
		db = DBHelper.getWritableDatabase();
        return this;
    }
	/**
	 * Closes through the helper, but db keeps its reference, so call open() again before any
	 * further use.
	 */
	public void close() 
	{
        DBHelper.close();
    }
	
	/**
	 * Upserts each quote keyed on ServerId, running one lookup per item to choose update or
	 * insert. A null list returns false, but an empty list returns true because 0 successes equal
	 * a size of 0. Example: 5 items with 3 updates, 1 insert and 1 failure give 4, which is not 5,
	 * so false.
	 */
	public boolean InsertOrUpdate(ArrayList<QuoteModel> al){
		boolean isValid 	= false;
		int insertCount		= 0;
		int updateCount		= 0;
		int errorCount		= 0;

		if(al != null){
			if(al.size() > 0) {
				for(int i = 0; i < al.size(); i++){
					QuoteModel qm 		= al.get(i);

					ContentValues args = new ContentValues();
					
					// Null text fields are left out of the values, so an update keeps the stored
					// column and an insert leaves it null. Favorite, Rating and ViewDate are never
					// written here, so an update keeps the stored favorite.
					if(qm.ServerId 		!= null) {
						args.put(DBVals.KEY_QUOTES_SERVERID, 		qm.ServerId);
					}
					if(qm.DisplayId 	!= null) {
						args.put(DBVals.KEY_QUOTES_DISPLAYID, 		qm.DisplayId);
					}
					if(qm.Quote 		!= null) {
						args.put(DBVals.KEY_QUOTES_QUOTE, 			qm.Quote);
					}
					if(qm.Reference 	!= null) {
						args.put(DBVals.KEY_QUOTES_REFERENCE, 		qm.Reference);
					}
					if(qm.ImageName 	!= null) {
						args.put(DBVals.KEY_QUOTES_IMAGENAME, 		qm.ImageName);
					}
					if(qm.Url 			!= null) {
						args.put(DBVals.KEY_QUOTES_URL, 			qm.Url);
					}
					
					if(qm.CreatedBy 	!= null) {
						args.put(DBVals.KEY_QUOTES_CREATEDBY, 		qm.CreatedBy);
					}
					if(qm.CreatedDate 	!= null) {
						args.put(DBVals.KEY_QUOTES_CREATEDDATE, 	qm.CreatedDate);
					}

					// Active and Premium always get a value: true becomes 1, and false or null
					// become 0, so a quote with no Active value overwrites a stored 1 on update.
					if(qm.Active != null){
						if(qm.Active){
							args.put(DBVals.KEY_QUOTES_ACTIVE, 		1);
						}else{
							args.put(DBVals.KEY_QUOTES_ACTIVE, 		0);
						}
					} else {
						args.put(DBVals.KEY_QUOTES_ACTIVE, 			0);
					}

					if(qm.Premium != null){
						if(qm.Premium){
							args.put(DBVals.KEY_QUOTES_PREMIUM, 	1);
						}else{
							args.put(DBVals.KEY_QUOTES_PREMIUM, 	0);
						}
					} else {
						args.put(DBVals.KEY_QUOTES_PREMIUM, 		0);
					}
					
					Cursor c 			= null;
					boolean hasRecords 	= false;
					try{
						// String.valueOf turns a null ServerId into the text "null", so such a
						// quote matches only rows whose ServerId is that text.
						c = db.query(DBVals.DATABASE_TABLE_QUOTES, new String[] {"Id", "ServerId"}, 	DBVals.KEY_QUOTES_SERVERID + "=?", new String[] {String.valueOf(qm.ServerId)}, null, null, null, null);
						// Any matching row chooses the update branch; if the lookup throws,
						// hasRecords stays false and the item is inserted.
						if(c != null && c.getCount() > 0){hasRecords = true;}
						c.close();
					}
					catch(SQLException se){
						Log.e(TAG, "There was a SQLException: " + se.getMessage());
						Log.e(TAG, "SQLExcpetion: " 			+ se.getStackTrace());
					}catch(Exception e){
						Log.e(TAG, "There was a SQLException: " + e.getMessage());
						Log.e(TAG, "SQLExcpetion: " 			+ e.getStackTrace());
					}
					
					if(hasRecords){
						try{
							// Updates every row that shares the ServerId. Only a positive row
							// count is counted, so an update that changes no row counts as neither
							// an update nor an error.
							int updateId = db.update(DBVals.DATABASE_TABLE_QUOTES, args, DBVals.KEY_QUOTES_SERVERID + "= ?", new String[] {String.valueOf(qm.ServerId)});
							if(updateId > 0){
								++updateCount;
							}
						}catch(Exception e){
							++errorCount;
							Log.e(TAG, "There was an error: InsertOrUpdate(ArrayList<QuoteModel> al) "  + e.getMessage());
							Log.e(TAG, "Detailed error: InsertOrUpdate(ArrayList<QuoteModel> al) " + e.getStackTrace());
						}
					} else {
						try{
							// db.insert returns -1 on failure instead of throwing, so that row is
							// not counted as an insert and not added to errorCount either.
							long insertId = db.insert(DBVals.DATABASE_TABLE_QUOTES, null, args);
							if(insertId > 0){
								++insertCount;
							}
						}catch(Exception e){
							++errorCount;
							Log.e(TAG, "There was an error: InsertOrUpdate(ArrayList<QuoteModel> al) "  + e.getMessage());
							Log.e(TAG, "Detailed error: InsertOrUpdate(ArrayList<QuoteModel> al) " + e.getStackTrace());
						}
					}
				}
			}
		}
		if(Cons.RELEASE_MODE == Enums.ReleaseMode.DEBUG_MODE){
			Log.d(TAG, "InsertOrUpdate: Inserts: " + insertCount + "; Updates: " + updateCount + "; Errors: " + errorCount);
		}
		// errorCount only feeds the debug log; the result depends on the success counts alone.
		isValid = al != null && insertCount + updateCount == al.size();
		return isValid;
	}
	
	/**
	 * Inserts every quote through one prepared InsertHelper statement instead of building
	 * ContentValues per row. No ServerId lookup is done, so updateCount stays 0. The column
	 * indexes are resolved once, before the loop, and reused for each row.
	 */
	public boolean HelperInsertInitial(ArrayList<QuoteModel> al){

		boolean isValid 	= false;
		int insertCount		= 0;
		int updateCount		= 0;
		int errorCount		= 0;
		
		// The helper is created here and closed below even when the list is null or empty.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DBVals.DATABASE_TABLE_QUOTES);
		final int _serverid = ih.getColumnIndex(DBVals.KEY_QUOTES_SERVERID);
		final int _displayid = ih.getColumnIndex(DBVals.KEY_QUOTES_DISPLAYID);
		final int _quote = ih.getColumnIndex(DBVals.KEY_QUOTES_QUOTE);
		final int _reference = ih.getColumnIndex(DBVals.KEY_QUOTES_REFERENCE);
		final int _imagename = ih.getColumnIndex(DBVals.KEY_QUOTES_IMAGENAME);
		final int _url = ih.getColumnIndex(DBVals.KEY_QUOTES_URL);
		final int _createdby = ih.getColumnIndex(DBVals.KEY_QUOTES_CREATEDBY);
		final int _createddate = ih.getColumnIndex(DBVals.KEY_QUOTES_CREATEDDATE);
		final int _active = ih.getColumnIndex(DBVals.KEY_QUOTES_ACTIVE);
		final int _premium = ih.getColumnIndex(DBVals.KEY_QUOTES_PREMIUM);

		if(al != null){
			if(al.size() > 0) {
				try{
					// Locking is turned off for the loop and turned back on in the finally block,
					// so it is restored even if a bind throws.
					db.setLockingEnabled(false);
					for(int i = 0; i < al.size(); i++){
						// Clears the previous row's bindings, so a field skipped below because it
						// is null is inserted as null and does not repeat the prior quote's value.
						ih.prepareForInsert();
						QuoteModel qm 		= al.get(i);

						if(qm.ServerId 		!= null) {
							ih.bind(_serverid, qm.ServerId);
						}
						if(qm.DisplayId 	!= null) {
							ih.bind(_displayid, qm.DisplayId);
						}
						if(qm.Quote 		!= null) {
							ih.bind(_quote, qm.Quote);
						}
						if(qm.Reference 	!= null) {
							ih.bind(_reference, qm.Reference);
						}
						if(qm.ImageName 	!= null) {
							ih.bind(_imagename, qm.ImageName);
						}
						if(qm.Url 			!= null) {
							ih.bind(_url, qm.Url);
						}
						
						if(qm.CreatedBy 	!= null) {
							ih.bind(_createdby, qm.CreatedBy);
						}
						if(qm.CreatedDate 	!= null) {
							ih.bind(_createddate, qm.CreatedDate);
						}
	
						if(qm.Active != null){
							if(qm.Active){
								ih.bind(_active, 1);
							}else{
								ih.bind(_active, 0);
							}
						} else {
							ih.bind(_active, 0);
						}
	
						if(qm.Premium != null){
							if(qm.Premium){
								ih.bind(_premium, 1);
							}else{
								ih.bind(_premium, 0);
							}
						} else {
							ih.bind(_premium, 0);
						}
						
						try{
							// execute returns the new row id, or -1 on failure; -1 is counted
							// neither as an insert nor as an error.
							long insertId = ih.execute();
							
							if(insertId > 0){
								++insertCount;
							}
						}catch(Exception e){
							++errorCount;
							Log.e(TAG, "There was an error: InsertOrUpdate(ArrayList<QuoteModel> al) "  + e.getMessage());
							Log.e(TAG, "Detailed error: InsertOrUpdate(ArrayList<QuoteModel> al) " + e.getStackTrace());
						}
					}
				}catch(Exception e){
					Log.e(TAG, "There was an error: InsertOrUpdate(ArrayList<QuoteModel> al) "  + e.getMessage());
					Log.e(TAG, "Detailed error: InsertOrUpdate(ArrayList<QuoteModel> al) " + e.getStackTrace());
				}
				finally{
					db.setLockingEnabled(true);
				}
			}
		}
		ih.close();
		if(Cons.RELEASE_MODE == Enums.ReleaseMode.DEBUG_MODE){
			Log.d(TAG, "InsertOrUpdate: Inserts: " + insertCount + "; Updates: " + updateCount + "; Errors: " + errorCount);
		}
		// Example: 100 quotes with 2 failed executes give 98, which is not 100, so false.
		isValid = al != null && insertCount + updateCount == al.size();
		return isValid;

		
	}

	/**
	 * Uses the same column mapping as InsertOrUpdate but skips the ServerId query, so each quote
	 * becomes a new row even when its ServerId is already stored. Null and empty lists return the
	 * same results as in InsertOrUpdate.
	 */
	public boolean InsertInitial(ArrayList<QuoteModel> al){

		boolean isValid 	= false;
		int insertCount		= 0;
		int updateCount		= 0;
		int errorCount		= 0;

		if(al != null){
			if(al.size() > 0) {
				for(int i = 0; i < al.size(); i++){
					QuoteModel qm 		= al.get(i);

					ContentValues args = new ContentValues();
					
					if(qm.ServerId 		!= null) {
						args.put(DBVals.KEY_QUOTES_SERVERID, 		qm.ServerId);
					}
					if(qm.DisplayId 	!= null) {
						args.put(DBVals.KEY_QUOTES_DISPLAYID, 		qm.DisplayId);
					}
					if(qm.Quote 		!= null) {
						args.put(DBVals.KEY_QUOTES_QUOTE, 			qm.Quote);
					}
					if(qm.Reference 	!= null) {
						args.put(DBVals.KEY_QUOTES_REFERENCE, 		qm.Reference);
					}
					if(qm.ImageName 	!= null) {
						args.put(DBVals.KEY_QUOTES_IMAGENAME, 		qm.ImageName);
					}
					if(qm.Url 			!= null) {
						args.put(DBVals.KEY_QUOTES_URL, 			qm.Url);
					}
					
					if(qm.CreatedBy 	!= null) {
						args.put(DBVals.KEY_QUOTES_CREATEDBY, 		qm.CreatedBy);
					}
					if(qm.CreatedDate 	!= null) {
						args.put(DBVals.KEY_QUOTES_CREATEDDATE, 	qm.CreatedDate);
					}

					if(qm.Active != null){
						if(qm.Active){
							args.put(DBVals.KEY_QUOTES_ACTIVE, 		1);
						}else{
							args.put(DBVals.KEY_QUOTES_ACTIVE, 		0);
						}
					} else {
						args.put(DBVals.KEY_QUOTES_ACTIVE, 			0);
					}

					if(qm.Premium != null){
						if(qm.Premium){
							args.put(DBVals.KEY_QUOTES_PREMIUM, 	1);
						}else{
							args.put(DBVals.KEY_QUOTES_PREMIUM, 	0);
						}
					} else {
						args.put(DBVals.KEY_QUOTES_PREMIUM, 		0);
					}
					
					// No lookup is done here, so every record is inserted
					boolean hasRecords 	= false;
											
					if(hasRecords){
						try{
							int updateId = db.update(DBVals.DATABASE_TABLE_QUOTES, args, DBVals.KEY_QUOTES_SERVERID + "= ?", new String[] {String.valueOf(qm.ServerId)});
							if(updateId > 0){
								++updateCount;
							}
						}catch(Exception e){
							++errorCount;
							Log.e(TAG, "There was an error: InsertOrUpdate(ArrayList<QuoteModel> al) "  + e.getMessage());
							Log.e(TAG, "Detailed error: InsertOrUpdate(ArrayList<QuoteModel> al) " + e.getStackTrace());
						}
					} else {
						try{
							long insertId = db.insert(DBVals.DATABASE_TABLE_QUOTES, null, args);
							if(insertId > 0){
								++insertCount;
							}
						}catch(Exception e){
							++errorCount;
							Log.e(TAG, "There was an error: InsertOrUpdate(ArrayList<QuoteModel> al) "  + e.getMessage());
							Log.e(TAG, "Detailed error: InsertOrUpdate(ArrayList<QuoteModel> al) " + e.getStackTrace());
						}
					}
				}
			}
		}
		if(Cons.RELEASE_MODE == Enums.ReleaseMode.DEBUG_MODE){
			Log.d(TAG, "InsertOrUpdate: Inserts: " + insertCount + "; Updates: " + updateCount + "; Errors: " + errorCount);
		}
		isValid = al != null && insertCount + updateCount == al.size();
		return isValid;

		
	}

	
	/**
	 * Writes 1 or 0 to Favorite on the row with this local Id; the id is a long, so putting it
	 * straight into the WHERE text gives a valid number. Returns false when no row has that Id.
	 */
	public boolean updateFavorite(long idFromCursor, boolean favoriteValue){
		int i = 0;
		if(favoriteValue){
			i = 1;
		}
		ContentValues args 	= new ContentValues();
		
		args.put(DBVals.KEY_QUOTES_FAVORITE, i);
        return db.update(DBVals.DATABASE_TABLE_QUOTES, args, DBVals.KEY_QUOTES_ID + "=" + idFromCursor, null) > 0;
    }
	
	/**
	 * Inserts a single quote without a ServerId column. Unlike the bulk loaders, Premium and
	 * Active are stored as Boolean objects, so a null flag leaves the column null instead of 0.
	 * Failures are logged and never rethrown, so the caller gets no result.
	 */
	public void InsertQuote(QuoteModel quoteModel){
		try{	
			if(quoteModel != null){
				ContentValues args = new ContentValues();
				
				args.put(DBVals.KEY_QUOTES_DISPLAYID, 		CheckString(quoteModel.DisplayId));
				args.put(DBVals.KEY_QUOTES_QUOTE, 			CheckString(quoteModel.Quote));
				args.put(DBVals.KEY_QUOTES_REFERENCE, 		CheckString(quoteModel.Reference));
				args.put(DBVals.KEY_QUOTES_IMAGENAME, 		CheckString(quoteModel.ImageName));
				args.put(DBVals.KEY_QUOTES_URL, 			CheckString(quoteModel.Url));
	
				// Every new quote starts out as not a favorite.
				args.put(DBVals.KEY_QUOTES_FAVORITE, 		false);
												
				// Rating is a primitive int, so it is always written, as 0 when never set.
				args.put(DBVals.KEY_QUOTES_RATING, 			quoteModel.Rating);
				args.put(DBVals.KEY_QUOTES_VIEWDATE, 		CheckString(quoteModel.ViewDate));
				args.put(DBVals.KEY_QUOTES_CREATEDDATE, 	CheckString(quoteModel.CreatedDate));
				args.put(DBVals.KEY_QUOTES_CREATEDBY, 		CheckString(quoteModel.CreatedBy));
	
				args.put(DBVals.KEY_QUOTES_PREMIUM, 		quoteModel.Premium); 
				args.put(DBVals.KEY_QUOTES_ACTIVE, 			quoteModel.Active); 
				
				// insert returns -1 on failure instead of throwing; the outcome is logged only in
				// debug mode.
				long returnValue = db.insert(DBVals.DATABASE_TABLE_QUOTES, null, args);
				
				if (Cons.RELEASE_MODE == Enums.ReleaseMode.DEBUG_MODE){
					if(returnValue == -1){
						Log.i(TAG,"There was an attempt to enter a record in the Quotes table, however, it failed. Error number: " + Long.toString(returnValue));
					}
					else{
						Log.i(TAG,"Record number '" + Long.toString(returnValue) + "' was successfully entered into the Quotes table.");
					}
				}
			}
			else{
				Log.e(TAG, "The passed object (quoteModel) was null in function InsertQuote(QuoteModel quoteModel). The insert was not performed.");
			}
		}
		catch(SQLException e){
			Log.e(TAG, "There was an unexpected SQL Error (InsertQuote(QuoteModel quoteModel)): " + e.getMessage());
			Log.e(TAG, "Stack Trace: " + e.getStackTrace());
		}	
		catch(Exception e){
			Log.e(TAG, "There was an unexpected Error (InsertQuote(QuoteModel quoteModel)): " + e.getMessage());
			Log.e(TAG, "Stack Trace: " + e.getStackTrace());
		}	
	}
	
	/**
	 * Returns a cursor over every column of every quote, with no filter or order, or null if the
	 * query throws. DISTINCT removes no rows, because each row has its own Id. The caller must
	 * check for null and close the cursor.
	 */
	public Cursor getAllQuotes(){
		Cursor mCursor = null;
		try{
			mCursor = 	db.query(true, DBVals.DATABASE_TABLE_QUOTES, 
							new String[] {	DBVals.KEY_QUOTES_ID, 
											DBVals.KEY_QUOTES_SERVERID, 
											DBVals.KEY_QUOTES_DISPLAYID, 
											DBVals.KEY_QUOTES_QUOTE, 
											DBVals.KEY_QUOTES_REFERENCE, 
											DBVals.KEY_QUOTES_IMAGENAME,
											DBVals.KEY_QUOTES_URL, 
											DBVals.KEY_QUOTES_RATING,
											DBVals.KEY_QUOTES_FAVORITE,
											DBVals.KEY_QUOTES_VIEWDATE,
											DBVals.KEY_QUOTES_CREATEDBY,
											DBVals.KEY_QUOTES_CREATEDDATE,
											DBVals.KEY_QUOTES_PREMIUM,
											DBVals.KEY_QUOTES_ACTIVE
										}, 
							null, null, null, null, null, null);
		}
		catch(SQLException e){
			Log.e(TAG, "There was an unexpected SQL Error (getAllQuotes()): " + e.getMessage());
			Log.e(TAG, "Stack Trace: " + e.getStackTrace());
		}	
		catch(Exception e){
			Log.e(TAG, "There was an unexpected Error (getAllQuotes()): " + e.getMessage());
			Log.e(TAG, "Stack Trace: " + e.getStackTrace());
		}
		return mCursor;
	}
	/**
	 * Returns the input when it has at least one character and "" otherwise, so text columns
	 * passed through it are stored as empty text instead of null.
	 */
	private String CheckString(String inString){
		String outString = "";
		if (inString != null){
			if(inString.length() > 0){
				outString = inString;
			}
		}
		return outString;
	}

}
