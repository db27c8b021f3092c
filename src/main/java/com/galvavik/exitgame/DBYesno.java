package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table yesno: the yes/no statements of Room_43.
 */
public class DBYesno extends DBTable {
	public DBYesno(Context context) {
		super(context, "yesno");
	}
}
