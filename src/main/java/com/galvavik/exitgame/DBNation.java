package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table nation: the titles and answers of Room_21.
 */
public class DBNation extends DBTable {
	public DBNation(Context context) {
		super(context, "nation");
	}
}
