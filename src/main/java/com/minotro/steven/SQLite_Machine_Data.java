/*
 * Creates the prod_machine table in db_minotro.db when SQLiteOpenHelper finds no database file.
 * The schema is fixed at version 1, and no upgrade steps are defined.
 */
package com.minotro.steven;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Uses its own file, db_minotro.db, whose prod_machine table pairs a Proc value with a machine
 * value. Both are required.
 */
public class SQLite_Machine_Data extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "db_minotro.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DB_TABLE="prod_machine";
	
	public String sCreateTableCommand = 
		"CREATE TABLE "+DB_TABLE+"(" +
			"_id INTEGER PRIMARY KEY," +
			"Proc TEXT NOT NULL," +
			"machine TEXT NOT NULL);";
	
	public SQLite_Machine_Data(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);	
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The log lines around execSQL mark the start and end of table creation. If the statement
		// throws, the "OK" line is not logged.
		if (sCreateTableCommand.length() != 0) {
			Log.v("SQLite_Machine_Data", "sCreateTableCommand Start");
			database.execSQL(sCreateTableCommand);
			Log.v("SQLite_Machine_Data", "sCreateTableCommand OK");
		}
	}

	/**
	 * Empty: raising DATABASE_VERSION would call this but leave the existing table and its rows
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int arg1, int arg2) {

	}

}
