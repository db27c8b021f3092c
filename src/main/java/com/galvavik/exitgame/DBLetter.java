package com.galvavik.exitgame;

import android.content.Context;

/**
 * Table letter: the letter tiles, words and clues of room 3.
 */
public class DBLetter extends DBTable {
	public DBLetter(Context context) {
		super(context, "letter");
	}
}
