/*
 * Open helper that only creates a schema from one optional SQL string and never migrates.
 */
package com.minotro.steven;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the named database file. The caller sets sCreateTableCommand before the first open; it
 * runs when the file is created.
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {

	public String sCreateTableCommand = "";

	public SQLiteDBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// With an empty command the new file has no tables. execSQL runs a single statement, so
		// only one table can be created this way.
		if (sCreateTableCommand.length() != 0)
			database.execSQL(sCreateTableCommand);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int arg1, int arg2) {
	}

}
