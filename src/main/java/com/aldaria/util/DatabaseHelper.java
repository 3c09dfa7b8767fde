package com.aldaria.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens the games database, aldaria.db, that RomSettings and SearchRomSettings copy from the
 * assets into the data folder: one table per system with the columns name and downloadUrl.
 */
public class DatabaseHelper {

	private static final String DB_NAME = "aldaria.db";

	private String dataDir;

	public DatabaseHelper(Context context, String dataDir) {
		this.dataDir = dataDir;
	}

	public SQLiteDatabase getMyDataBase() {
		return SQLiteDatabase.openDatabase(dataDir + File.separator + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
	}
}
