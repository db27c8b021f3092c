package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table person: the person pictures and names of Room_44.
 */
public class DBPerson extends DBTable {
	public DBPerson(Context context) {
		super(context, "person");
	}
}
