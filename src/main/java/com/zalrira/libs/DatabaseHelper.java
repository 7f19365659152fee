package com.zalrira.libs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the quotes database with the schema in DBVals.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBVals.DATABASE_CREATE_TABLE_CONFIG);
		db.execSQL(DBVals.DATABASE_CREATE_TABLE_QUOTES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The schema has had one version only: nothing to migrate.
	}
}
