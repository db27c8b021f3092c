package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table job: the titles and answers of Room_22.
 */
public class DBJob extends DBTable {
	public DBJob(Context context) {
		super(context, "job");
	}
}
