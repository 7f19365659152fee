/*
 * Holds the constants that describe the local SQLite store: the directory and file name of the
 * database, its schema version, the SQL that creates the Config and Quotes tables, and the table
 * and column names used in queries. DatabaseAdapter builds every query from the name constants and
 * not from the SQL text, so a column renamed in a create statement must be renamed in its constant
 * too.
 */
package com.zalrira.libs;

public class DBVals {
	public static final String DATABASE_PATH 			= "/data/data/com.zenlator.businessmotivationquotes/databases/";
	public static final String MAIN_DATABASE_FILE_NAME	= "quoteshoutdb.s3db";
	/**
	 * Passed with MAIN_DATABASE_FILE_NAME to DatabaseHelper in DatabaseAdapter's constructor.
	 */
	public static final Integer MAIN_DATABASE_VERSION 	= 111;
	
	public static final String DATABASE_CREATE_TABLE_CONFIG 				= 	"create table Config ("
																			+ "Id integer primary key autoincrement, "
																			+ "Name text, Value text"
																			+ ");";
	/**
	 * Favorite, Premium and Active are integer columns that hold 1 for true and 0 for false; the
	 * bulk loaders in DatabaseAdapter also write 0 when a flag is null.
	 */
	public static final String DATABASE_CREATE_TABLE_QUOTES         		= 	"create table Quotes ("
																			+ "Id integer primary key autoincrement, "
																			+ "ServerId text,"
																			+ "DisplayId text, "
																			+ "Quote text, "
																			+ "Reference text, "
																			+ "ImageName text, "
																			+ "Url text, "
																			+ "Favorite integer, "
																			+ "Rating integer, "
																			+ "ViewDate text, "
																			+ "CreatedBy text, "
																			+ "CreatedDate text, "
																			+ "Premium integer,"
																			+ "Active integer"
																			+ ");";
	
	// Table Names
	public static final String DATABASE_TABLE_QUOTES    		= "Quotes";
	public static final String DATABASE_TABLE_CONFIG    		= "Config";
	// Column Names
    public static final String KEY_CONFIG_ID 					= "Id";
    public static final String KEY_CONFIG_NAME 					= "Name";
    public static final String KEY_CONFIG_VALUE 				= "Value";
    public static final String KEY_QUOTES_ID 					= "Id";
    public static final String KEY_QUOTES_SERVERID 				= "ServerId";
    public static final String KEY_QUOTES_DISPLAYID 				= "DisplayId";
    public static final String KEY_QUOTES_QUOTE 				= "Quote";
    public static final String KEY_QUOTES_REFERENCE 			= "Reference";
    public static final String KEY_QUOTES_IMAGENAME 			= "ImageName";
    public static final String KEY_QUOTES_URL 					= "Url";
    public static final String KEY_QUOTES_FAVORITE 				= "Favorite";
    public static final String KEY_QUOTES_RATING 				= "Rating";
    public static final String KEY_QUOTES_VIEWDATE 				= "ViewDate";
    public static final String KEY_QUOTES_CREATEDBY 			= "CreatedBy";
    public static final String KEY_QUOTES_CREATEDDATE 			= "CreatedDate";
    public static final String KEY_QUOTES_PREMIUM 				= "Premium";
    public static final String KEY_QUOTES_ACTIVE 				= "Active";
	

}
