/*
 * Drives the three rooms of the second stage, where five titles each take one of seven shown
 * choices. Room_21 leads to Room_22, then Room_23, then NextRoomActivity with room 31. The static
 * MyConfig.room_timeLeft carries the time from room to room: a finished room stores what is left,
 * and the next room shows it. The helpers place answers by their text and press Check, and the
 * tests then read the rooms' fields and voices.
 */
package com.galvavik.exitgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Room_2Test extends GameTest {

	/** Taps, for each slot in turn, the shown choice that holds the given answer. */
	static void place(TextView[] selectors, String... answers) {
		// For each answer, taps the first shown choice with that exact text. A placed choice
		// hides, so a repeated answer takes the next copy, and an answer with no shown choice is
		// skipped silently.
		for (String answer : answers) {
			for (TextView selector : selectors) {
				if (selector.getVisibility() == View.VISIBLE && text(selector).equals(answer)) {
					tap(selector);
					break;
				}
			}
		}
	}

	/** Places the five answers in their slots, presses Check and waits for the room to answer. */
	static void solve(TextView[] selectors, String[] answers, View check) {
		place(selectors, Arrays.copyOf(answers, 5));
		tap(check);
		run(3000);
	}

	/** Solves the puzzle, then presses Check again while the right answer's voice plays. */
	static void solveAndCheckAgain(TextView[] selectors, String[] answers, View check) {
		// The second Check comes 1.5 s after a right first Check. Callers then expect one opened
		// screen followed by null, so the second press must not open the room twice.
		place(selectors, Arrays.copyOf(answers, 5));
		tap(check);
		run(1500);
		tap(check);
		run(3500);
	}

	Room_21 started() throws Exception {
		Room_21 room = open(Room_21.class);
		run(4000);
		tap(room.findViewById(R.id.btn_start));
		return room;
	}

	@Test
	public void room21SetsFiveTitlesAndSevenChoicesAndTheRightPlacesOpenRoom22() throws Exception {
		Room_21 room = started();
		List<String> choices = new ArrayList<>();
		for (TextView selector : room.txtSelectorArr) {
			choices.add(text(selector));
		}
		for (int i = 0; i < 5; i++) {
			assertFalse(text(room.txtTitleArr[i]).isEmpty());
			assertTrue(choices.contains(room.strAnsArr[i]));
		}
		assertEquals(7, choices.size());
		run(10500);
		solve(room.txtSelectorArr, room.strAnsArr, room.findViewById(R.id.btn_check));

		assertEquals(Room_22.class, opened(room));
		assertEquals(170, MyConfig.room_timeLeft);
	}

	@Test
	public void room21AndRoom22OpenTheNextRoomOnceThoughCheckIsPressedAgain() throws Exception {
		Room_21 room = started();
		solveAndCheckAgain(room.txtSelectorArr, room.strAnsArr, room.findViewById(R.id.btn_check));
		assertEquals(Room_22.class, opened(room));
		assertNull(opened(room));

		Room_22 jobs = open(Room_22.class);
		run(3500);
		solveAndCheckAgain(jobs.txtSelectorArr, jobs.strAnsArr, jobs.findViewById(R.id.btn_check));
		assertEquals(Room_23.class, opened(jobs));
		assertNull(opened(jobs));
	}

	@Test
	public void room21CheckWithASlotEmptyPlaysTheMissingAnswerVoice() throws Exception {
		Room_21 room = started();
		place(room.txtSelectorArr, room.strAnsArr[0], room.strAnsArr[1]);

		tap(room.findViewById(R.id.btn_check));

		assertTrue(room.voiceMissAns.isPlaying());
		run(3000);
		assertNull(opened(room));
	}

	@Test
	public void room21WrongPlacesPlayTheVoiceForHowManyAreWrong() throws Exception {
		Room_21 room = started();
		// Swapping the first two answers makes exactly two places wrong, and that case must play
		// voiceIncorrect[1], not voiceIncorrect[0].
		place(room.txtSelectorArr, room.strAnsArr[1], room.strAnsArr[0], room.strAnsArr[2], room.strAnsArr[3],
				room.strAnsArr[4]);

		tap(room.findViewById(R.id.btn_check));
		run(1000);

		assertTrue(room.voiceIncorrect[1].isPlaying());
		assertFalse(room.voiceIncorrect[0].isPlaying());
		run(3000);
		assertNull(opened(room));
		assertFalse(room.isFinishing());
	}

	@Test
	public void room21ATapOnAFilledSlotGivesItsChoiceBack() throws Exception {
		Room_21 room = started();
		place(room.txtSelectorArr, room.strAnsArr[0], room.strAnsArr[1]);
		// ansPosArr[0] holds the index of the choice placed in slot 0. That choice hides while
		// placed and shows again when its slot is tapped, which leaves ansNumber at 1 for the one
		// slot still filled.
		TextView first = room.txtSelectorArr[room.ansPosArr[0]];
		assertEquals(View.INVISIBLE, first.getVisibility());

		tap(room.txtAnswerArr[0]);

		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals("", text(room.txtAnswerArr[0]));
		assertEquals(1, room.ansNumber);
	}

	@Test
	public void room21TimeRunningOutOpensTheFailScreen() throws Exception {
		Room_21 room = started();
		run(179500);
		assertNull(opened(room));
		run(1000);
		assertEquals(Room_2_fail.class, opened(room));
	}

	@Test
	public void room21TimeRunsOutThoughWrongChecksHeldTheClockBack() throws Exception {
		Room_21 room = started();
		place(room.txtSelectorArr, room.strAnsArr[1], room.strAnsArr[0], room.strAnsArr[2], room.strAnsArr[3],
				room.strAnsArr[4]);
		// Fifteen wrong Checks 1.5 s apart take 22.5 s. With the 190 s run after them, the total
		// reaches 212.5 s, which is past the 180 s clock even if none of the 22.5 s counted.
		for (int check = 0; check < 15; check++) {
			tap(room.findViewById(R.id.btn_check));
			run(1500);
		}
		run(190000);
		assertEquals(Room_2_fail.class, opened(room));
	}

	@Test
	public void room22AndRoom23CarryTheTimeLeftAndLeadToTheNextRoom() throws Exception {
		// Room_22 shows the carried 150 at once and 149 after 3.5 s. It stores 149, and Room_23
		// then shows 149 unchanged.
		MyConfig.room_timeLeft = 150;
		Room_22 jobs = open(Room_22.class);
		assertEquals("150", text(jobs.txtTime));
		run(3500);
		assertEquals("149", text(jobs.txtTime));
		solve(jobs.txtSelectorArr, jobs.strAnsArr, jobs.findViewById(R.id.btn_check));
		assertEquals(Room_23.class, opened(jobs));
		assertEquals(149, MyConfig.room_timeLeft);

		Room_23 cities = open(Room_23.class);
		assertEquals("149", text(cities.txtTime));
		run(3500);
		solve(cities.txtSelectorArr, cities.strAnsArr, cities.findViewById(R.id.btn_check));
		assertEquals(NextRoomActivity.class, opened(cities));
		assertEquals(31, MyConfig.nextRoomNumber);
	}

	@Test
	public void room2FailShowsTheGameOverPanelAndItsButtonOpensTheIntro() throws Exception {
		gameOverPanelOpensTheIntro(Room_2_fail.class, 10500, 12500);
	}
}
