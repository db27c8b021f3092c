package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table sequence: the items to put in order in Room_41.
 */
public class DBSequence extends DBTable {
	public DBSequence(Context context) {
		super(context, "sequence");
	}
}
