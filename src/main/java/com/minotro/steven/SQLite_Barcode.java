package com.minotro.steven;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens trust_barcode.db with the tables prod_barcode and barcode. Every column except _id is TEXT
 * NOT NULL, so quantities, dates and coordinates are stored as strings and each insert must supply
 * all of them.
 */
public class SQLite_Barcode extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "trust_barcode.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DB_TABLE="prod_barcode";
	
	public String sCreateTableCommand = 
		"CREATE TABLE "+DB_TABLE+"(" +
			"_id INTEGER PRIMARY KEY," +
			"UserID TEXT NOT NULL," +
			"Barcode TEXT NOT NULL," +
			"OKQty TEXT NOT NULL," +
			"NGQty TEXT NOT NULL," +
			"Memo TEXT NOT NULL," +
			"ScanDate TEXT NOT NULL," +
			"ScanTime TEXT NOT NULL," +
			"Prod_Flower TEXT NOT NULL," +
			"Prod_Operation TEXT NOT NULL," +
			"Longitude TEXT NOT NULL," +
			"Latitude TEXT NOT NULL," +
			"PhotoFile TEXT NOT NULL," +
			"Uploaded TEXT NOT NULL" +
		");";

	// The scan screen's rows, in the column order the photo list reads by index.
	private static final String sCreateBarcodeCommand =
		"CREATE TABLE barcode(" +
			"_id INTEGER PRIMARY KEY," +
			"UserID TEXT NOT NULL," +
			"Barcode TEXT NOT NULL," +
			"State TEXT NOT NULL," +
			"Qty TEXT NOT NULL," +
			"Memo TEXT NOT NULL," +
			"ScanDate TEXT NOT NULL," +
			"ScanTime TEXT NOT NULL," +
			"Longitude TEXT NOT NULL," +
			"Latitude TEXT NOT NULL," +
			"PhotoFile TEXT NOT NULL," +
			"Uploaded TEXT NOT NULL" +
		");";
		
	public SQLite_Barcode(Context context) {
		// onCreate below runs only when this database file does not exist yet.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		if (sCreateTableCommand.length() != 0)
			database.execSQL(sCreateTableCommand);
		database.execSQL(sCreateBarcodeCommand);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int arg1, int arg2) {
	}

}
