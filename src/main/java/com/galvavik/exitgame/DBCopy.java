package com.galvavik.exitgame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game's database, which ships ready-made in the assets and is copied to the app's database
 * folder before it is read.
 */
public class DBCopy extends SQLiteOpenHelper {
	static final String DB_NAME = "exitgame.db";
	private final Context myContext;

	public DBCopy(Context context) {
		super(context, DB_NAME, null, 1);
		myContext = context;
	}

	/**
	 * Copies the database file from the assets when it is missing, or always when overwrite is set.
	 */
	public void createDataBase(boolean overwrite) throws IOException {
		File dbFile = myContext.getDatabasePath(DB_NAME);
		if (dbFile.exists() && !overwrite) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		try (InputStream in = myContext.getAssets().open(DB_NAME);
				OutputStream out = new FileOutputStream(dbFile)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
