/*
 * Names the chat database and its single table, and creates that table the first time the database
 * is opened; ChatDBAdapter builds its queries and ContentValues from the column constants here.
 */
package com.drametix.fragment.chatmodule.chatdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatSqliteHelper extends SQLiteOpenHelper {
	
	// Database Version
    private static final int DATABASE_VERSION = 1;
    
    // Database Name
    public static final String DATABASE_NAME = "chatsManager";
    
    // Chat table name
    public static final String TABLE_NAME = "chatTable";

    // Chat table column names
    public static final  String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_OP_NAME = "operator_name";
    public static final String TIME_MILLI = "time_millisec";
    public static final String TIME_TF = "time_tf";
    public static final String FILE_TYPE = "file_type";
    public static final String SENT_RECIEVED = "sen_recieved";
    public static final String MESSAGE = "message";
    public static final String LOCALSTORAGEPATH  = "localstorage";
    public static final String FILEURL = "fileurl";
    public static final String MESSAGESTATUS = "message_status";
    public static final String JSONDATA = "json";
    /**
     * The Java name differs from the column name message_mapper, which ChatDBAdapter also writes
     * literally in its update where-clauses, so the two have to stay in step.
     */
    public static final String RANDOMTIMESTAMP = "message_mapper";

   
    
	/**
	 * No database is opened here; onCreate runs when getWritableDatabase or getReadableDatabase
	 * first finds no database file.
	 */
	public ChatSqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// message_mapper is NOT NULL and UNIQUE, so each message needs its own non-null key.
		// time_tf falls back to CURRENT_TIMESTAMP only when an insert leaves the column out.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+ KEY_NAME + " TEXT, "
                + KEY_OP_NAME + " TEXT, " + TIME_MILLI + " INTEGER, "
                + TIME_TF + " DATETIME DEFAULT CURRENT_TIMESTAMP, " + FILE_TYPE + " INTEGER, "
                + SENT_RECIEVED + " INTEGER DEFAULT 0, " + MESSAGE + " TEXT, " + LOCALSTORAGEPATH
                + " TEXT, " + FILEURL+ " TEXT, " + MESSAGESTATUS + " INTGEGER, " + RANDOMTIMESTAMP +  " TEXT not null unique, "+ JSONDATA + " TEXT" + " )";

		db.execSQL(CREATE_TABLE);

	}

	   
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
