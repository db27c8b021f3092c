/*
 * Drives Room_1, where two pictures ask for a word made of two of nine button words pressed in
 * order. Five right answers open NextRoomActivity with room 21 next. Each test starts the same
 * way: the room is opened, 4 s is run and start is tapped, which deals the first pair. The tests
 * read the room's fields to find the right buttons and to check the score.
 */
package com.galvavik.exitgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;

public class Room_1Test extends GameTest {
	Room_1 room;

	@Before
	public void start() throws Exception {
		room = open(Room_1.class);
		run(4000);
		tap(room.findViewById(R.id.btn_start));
	}

	/** The two buttons whose words, pressed in turn, make the pair's answer. */
	int[] answer() {
		String answer = room.answerStr;
		// Tries each ordered pair of distinct indices 0..8, 72 in all. For example, if button 3
		// reads "rain" and button 7 reads "bow", the answer "rainbow" returns {3, 7}. Null means
		// no two buttons spell the answer.
		for (int first = 0; first < 9; first++) {
			for (int second = 0; second < 9; second++) {
				if (first != second && (text(room.buttonArr[first]) + text(room.buttonArr[second])).equals(answer)) {
					return new int[] { first, second };
				}
			}
		}
		return null;
	}

	@Test
	public void startDealsAPairWhoseAnswerIsAmongTheButtonsAndFiveRightOpenTheNextRoom() throws Exception {
		assertEquals(View.INVISIBLE, room.findViewById(R.id.lotStartRoom1).getVisibility());
		assertNotNull(((ImageView) room.findViewById(R.id.img_left)).getDrawable());
		assertNotNull(((ImageView) room.findViewById(R.id.img_right)).getDrawable());

		// After each right pair, 1.6 s is run. Pairs 1 to 4 each fill one number image, and the
		// fifth opens the next screen instead.
		for (int pair = 1; pair <= 5; pair++) {
			int[] buttons = answer();
			assertNotNull("pair " + pair + " can be answered", buttons);
			tap(room.buttonArr[buttons[0]]);
			tap(room.buttonArr[buttons[1]]);
			assertEquals(room.answerStr, text(room.txtAnswer));
			run(1600);
			if (pair < 5) {
				assertNotNull(room.numberImageArr[pair - 1].getDrawable());
			}
		}

		assertEquals(NextRoomActivity.class, opened(room));
		assertEquals(21, MyConfig.nextRoomNumber);
	}

	@Test
	public void aWrongAnswerIsClearedAndScoresNothing() throws Exception {
		int[] right = answer();
		tap(room.buttonArr[right[1]]);
		tap(room.buttonArr[right[0]]);
		run(1600);

		assertEquals("", text(room.txtAnswer));
		assertEquals(0, room.corrects);
		assertNull(((ImageView) room.findViewById(R.id.img_number_1)).getDrawable());
	}

	@Test
	public void aTapOnTheAnswerClearsAHalfMadeAnswer() {
		int[] right = answer();
		tap(room.buttonArr[right[1]]);
		assertEquals(text(room.buttonArr[right[1]]), text(room.txtAnswer));

		tap(room.txtAnswer);
		assertEquals("", text(room.txtAnswer));

		tap(room.buttonArr[right[0]]);
		tap(room.buttonArr[right[1]]);
		run(1600);
		assertEquals(1, room.corrects);
	}

	@Test
	public void aPairsTimeRunningOutShowsTheMessageAndDealsANewPair() {
		int pair = room.pref.getInt(MyConfig.VALUE_R1, 0);
		// Each pair has 20 s. At 20.5 s the message is up. By 24.5 s it has gone, a new id is
		// stored and the clock reads "20" again.
		run(20500);
		assertEquals(View.VISIBLE, room.lotMessage.getVisibility());

		run(4000);
		assertEquals(View.INVISIBLE, room.lotMessage.getVisibility());
		assertNotEquals(pair, room.pref.getInt(MyConfig.VALUE_R1, 0));
		assertEquals("20", text(room.txtTime));
	}

	@Test
	public void theBeamRunningOutOpensTheFailScreen() throws Exception {
		run(80000);
		assertNull(opened(room));
		run(10000);
		assertEquals(Room_1_fail.class, opened(room));
		assertTrue(room.isFinishing());
		run(30000);
		assertNull("the fail screen opens once", opened(room));
	}

	@Test
	public void inTestingModeTheAnswerShowsAndBackTogglesIt() throws Exception {
		// TESTING is static and setUpHost sets it to false before each test, so it must be set
		// before the room is built.
		MyConfig.TESTING = true;
		Room_1 tested = open(Room_1.class);
		tap(tested.findViewById(R.id.btn_start));
		assertEquals(tested.answerStr, text(tested.txtTest));

		tested.onBackPressed();
		assertEquals(View.INVISIBLE, tested.txtTest.getVisibility());
		tested.onBackPressed();
		assertEquals(View.VISIBLE, tested.txtTest.getVisibility());
		assertFalse(tested.isFinishing());
	}
}
