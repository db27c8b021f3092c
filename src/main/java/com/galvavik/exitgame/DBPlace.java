package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table place: the place pictures and names of Room_44.
 */
public class DBPlace extends DBTable {
	public DBPlace(Context context) {
		super(context, "place");
	}
}
