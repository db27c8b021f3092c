package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table color: the colour questions of Room_42.
 */
public class DBColor extends DBTable {
	public DBColor(Context context) {
		super(context, "color");
	}
}
