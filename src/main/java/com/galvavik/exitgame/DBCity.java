package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table city: the titles and answers of Room_23.
 */
public class DBCity extends DBTable {
	public DBCity(Context context) {
		super(context, "city");
	}
}
