package com.galvavik.exitgame;

import android.content.Context;
import android.database.Cursor;

/**
 * One table of the game database, whose rows are read by their id.
 */
abstract class DBTable extends DBCopy {
	private final String table;

	DBTable(Context context, String table) {
		super(context);
		this.table = table;
	}

	/**
	 * Returns the cursor of this table's row with the given id.
	 */
	public Cursor getData(int id) {
		return getReadableDatabase().query(table, null, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
	}
}
