package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table picture: the word pairs of Room_1.
 */
public class DBPicture extends DBTable {
	public DBPicture(Context context) {
		super(context, "picture");
	}
}
