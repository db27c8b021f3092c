/*
 * Drives the three rooms of the third stage, where the player spells each of five clued words from
 * eight letter tiles. Room_31 leads to Room_32, then Room_33, then NextRoomActivity with room 41.
 * The tile order is held in the static MyConfig.room_3_charOrder, and Rooms 32 and 33 show that
 * same order together with the time from MyConfig.room_timeLeft. Each room starts its five clues
 * at initClue.
 */
package com.galvavik.exitgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class Room_3Test extends GameTest {

	/** Taps, letter by letter, a shown tile that holds it. */
	static void spell(TextView[] tiles, String word) {
		// Matches each letter ignoring case and taps the first shown tile that holds it. A placed
		// tile hides, so a repeated letter needs a second tile; otherwise that letter is skipped
		// and its slot stays empty.
		for (char letter : word.toCharArray()) {
			for (TextView tile : tiles) {
				if (tile.getVisibility() == View.VISIBLE && text(tile).equalsIgnoreCase(String.valueOf(letter))) {
					tap(tile);
					break;
				}
			}
		}
	}

	static String tiles(TextView[] tiles) {
		StringBuilder letters = new StringBuilder();
		for (TextView tile : tiles) {
			letters.append(text(tile));
		}
		return letters.toString();
	}

	/** Spells the word of each of the five clues in turn, pressing Check after each. */
	static void solve(TextView[] tiles, String[] words, int initClue, View check) {
		for (int clue = 1; clue <= 5; clue++) {
			// The word index is clue - 1 + initClue: with initClue 3, clues 1..5 use words 3..7.
			spell(tiles, words[clue - 1 + initClue]);
			tap(check);
			run(clue < 5 ? 1500 : 3000);
		}
	}

	Room_31 started() throws Exception {
		Room_31 room = open(Room_31.class);
		run(4000);
		tap(room.findViewById(R.id.btn_start));
		return room;
	}

	@Test
	public void room31ShowsTheCluesAndTilesAndFiveRightWordsOpenRoom32() throws Exception {
		Room_31 room = started();
		assertEquals(MyConfig.room_3_charOrder, tiles(room.txtSelectorArr));
		assertEquals(8, MyConfig.room_3_charOrder.length());
		run(2500);

		for (int clue = 1; clue <= 5; clue++) {
			int word = clue - 1 + room.initClue;
			assertEquals(room.strHintArr[word], text(room.txtHint));
			spell(room.txtSelectorArr, room.strWordArr[word]);
			tap(room.findViewById(R.id.btn_check));
			run(clue < 5 ? 1500 : 3000);
		}

		assertEquals(Room_32.class, opened(room));
		// The clock shows minutes and seconds: 298 s is 4 * 60 + 58, shown as "4:58".
		assertEquals(298, MyConfig.room_timeLeft);
		assertEquals("4:58", text(room.txtTime));
	}

	@Test
	public void room31AWrongWordPlaysTheIncorrectVoiceAndKeepsTheClue() throws Exception {
		Room_31 room = started();
		String clue = text(room.txtHint);
		String word = room.strWordArr[room.initClue];
		// Moving the first letter to the end uses the same tiles but spells a different word,
		// unless every letter is the same.
		spell(room.txtSelectorArr, word.substring(1) + word.charAt(0));
		tap(room.findViewById(R.id.btn_check));
		run(1000);

		assertTrue(room.voiceIncorrect.isPlaying());
		assertEquals(clue, text(room.txtHint));
		assertEquals(1, room.currentClue);
	}

	@Test
	public void room31CheckWithASlotEmptyPlaysTheMissingAnswerVoice() throws Exception {
		Room_31 room = started();
		spell(room.txtSelectorArr, room.strWordArr[room.initClue].substring(0, 2));

		tap(room.findViewById(R.id.btn_check));

		assertTrue(room.voiceMissAns.isPlaying());
		assertFalse(room.isKeyLock);
	}

	@Test
	public void room31ATapOnAFilledSlotGivesItsTileBack() throws Exception {
		Room_31 room = started();
		spell(room.txtSelectorArr, room.strWordArr[room.initClue].substring(0, 2));
		TextView tile = room.txtSelectorArr[room.ansPosArr[0]];
		assertEquals(View.INVISIBLE, tile.getVisibility());

		tap(room.txtAnswerArr[0]);

		assertEquals(View.VISIBLE, tile.getVisibility());
		assertEquals("", text(room.txtAnswerArr[0]));
		assertEquals(1, room.ansNumber);
	}

	@Test
	public void room31TimeRunningOutOpensTheFailScreen() throws Exception {
		Room_31 room = started();
		run(299500);
		assertNull(opened(room));
		run(1000);
		assertEquals(Room_3_fail.class, opened(room));
	}

	@Test
	public void room32AndRoom33KeepTheTilesAndTheTimeAndLeadToRoom4() throws Exception {
		// Room_31 is started only so that the static tile order is in place for the next two
		// rooms. The time is then set to 200.
		started();
		String order = MyConfig.room_3_charOrder;
		MyConfig.room_timeLeft = 200;

		Room_32 four = open(Room_32.class);
		assertEquals(order, tiles(four.txtSelectorArr));
		run(4500);
		// 200 s is 3:20, and after 4.5 s the clock reads one second less.
		assertEquals("3:19", text(four.txtTime));
		solve(four.txtSelectorArr, four.strWordArr, four.initClue, four.findViewById(R.id.btn_check));
		assertEquals(Room_33.class, opened(four));
		assertEquals(199, MyConfig.room_timeLeft);

		Room_33 five = open(Room_33.class);
		assertEquals(order, tiles(five.txtSelectorArr));
		run(4500);
		solve(five.txtSelectorArr, five.strWordArr, five.initClue, five.findViewById(R.id.btn_check));
		assertEquals(NextRoomActivity.class, opened(five));
		assertEquals(41, MyConfig.nextRoomNumber);
	}

	@Test
	public void room33DestroyedBeforeItsClockStartsNeverOpensTheFailScreen() throws Exception {
		started();
		// opening builds Room_33 without the 4 s wait. Destroying it after 1 s, before its clock
		// starts, must leave no fail screen opened 40 s later.
		ActivityController<Room_33> five = opening(Room_33.class);
		run(1000);
		destroy(five);
		run(40000);
		assertNull(opened(five.get()));
	}

	@Test
	public void room3FailShowsTheGameOverPanelAndItsButtonOpensTheIntro() throws Exception {
		gameOverPanelOpensTheIntro(Room_3_fail.class, 10500, 11500);
	}
}
