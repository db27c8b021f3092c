/*
 * Robolectric tests that drive room 4's four stages and its end screens through the shared
 * GameTest helpers. Each test opens an activity, advances the clock with run, taps views and
 * checks which activity opened next and the shared MyConfig.room_timeLeft. Room_41 is reached
 * through started, which waits out the intro before pressing start. The later stages are opened
 * directly after seeding room_timeLeft. The tests with no assertion pass as long as destroying a
 * screen and letting its timers run throws nothing.
 */
package com.galvavik.exitgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class Room_4Test extends GameTest {

	/**
	 * Returns the first button whose text equals label when matching is true, or differs from it
	 * when false, so false picks a wrong answer. Returns null if no button qualifies.
	 */
	static Button button(Button[] buttons, String label, boolean matching) {
		for (Button button : buttons) {
			if (text(button).equals(label) == matching) {
				return button;
			}
		}
		return null;
	}

	/**
	 * The 4000 ms run lets the start button become usable before it is tapped.
	 */
	Room_41 started() throws Exception {
		Room_41 room = open(Room_41.class);
		run(4000);
		tap(room.findViewById(R.id.btn_start));
		return room;
	}

	@Test
	public void room41SetsTheItemsAndTheRightOrderOpensRoom42() throws Exception {
		Room_41 room = started();
		assertFalse(text(room.txtQuestion).isEmpty());
		for (TextView selector : room.txtSelectorArr) {
			assertTrue(Arrays.asList(room.strAnsArr).contains(text(selector)));
		}
		run(2500);

		// Fills the selectors with the answers in their right order.
		Room_2Test.place(room.txtSelectorArr, room.strAnsArr);
		tap(room.findViewById(R.id.btn_check));
		run(3000);

		assertEquals(Room_42.class, opened(room));
		assertEquals(238, MyConfig.room_timeLeft);
	}

	@Test
	public void room41AWrongOrderPlaysTheVoiceForHowManyAreWrongAndAnEmptySlotTheMissingVoice() throws Exception {
		Room_41 room = started();
		String[] a = room.strAnsArr;
		// Places only three of the answers, so the check finds an empty slot.
		Room_2Test.place(room.txtSelectorArr, a[0], a[1], a[2]);
		tap(room.findViewById(R.id.btn_check));
		assertTrue(room.voiceMissAns.isPlaying());

		// Two answers placed out of order make the check play voiceIncorrect[1] a second later,
		// and no room opens.
		Room_2Test.place(room.txtSelectorArr, a[4], a[3]);
		tap(room.findViewById(R.id.btn_check));
		run(1000);
		assertTrue(room.voiceIncorrect[1].isPlaying());
		run(3000);
		assertNull(opened(room));
	}

	@Test
	public void room41TimeRunningOutOpensTheFailScreen() throws Exception {
		Room_41 room = started();
		// The time limit falls between 239.5 and 240.5 seconds after start.
		run(239500);
		assertNull(opened(room));
		run(1000);
		assertEquals(Room_4_fail.class, opened(room));
	}

	@Test
	public void room42FourRightColoursOpenRoom43AndAWrongOneCostsNoTime() throws Exception {
		MyConfig.room_timeLeft = 200;
		Room_42 room = open(Room_42.class);
		assertNotNull(room.imgQuestion.getDrawable());
		run(6500);
		int time = room.timeCount;
		String question = text(room.txtQuestion);

		// A wrong colour leaves both the question and the clock unchanged.
		tap(button(room.buttonArr, room.answerStr, false));
		assertTrue(room.voiceIncorrect.isPlaying());
		assertEquals(question, text(room.txtQuestion));
		assertEquals(time, room.timeCount);

		// Each tap reads answerStr again because it changes with every new question.
		for (int right = 1; right <= 4; right++) {
			tap(button(room.buttonArr, room.answerStr, true));
		}
		assertEquals(Room_43.class, opened(room));
		assertEquals(room.timeCount, MyConfig.room_timeLeft);
	}

	@Test
	public void room43FiveRightAnswersOpenRoom44AndAWrongOneCostsTenSeconds() throws Exception {
		MyConfig.room_timeLeft = 100;
		Room_43 room = open(Room_43.class);
		run(4500);
		int time = room.timeCount;
		// When answerStr is "R", yes is the right answer, so this taps no to answer wrongly.
		tap(room.findViewById(room.answerStr.equals("R") ? R.id.img_no : R.id.img_yes));
		// Ten seconds, and one more as the new question's clock ticks at its start.
		assertEquals(time - 11, room.timeCount);

		for (int right = 1; right <= 5; right++) {
			tap(room.findViewById(room.answerStr.equals("R") ? R.id.img_yes : R.id.img_no));
		}
		assertEquals(Room_44.class, opened(room));
		assertEquals(room.timeCount, MyConfig.room_timeLeft);

		// With ten seconds left, a single wrong answer, which costs at least ten, ends on the fail
		// screen.
		MyConfig.room_timeLeft = 10;
		Room_43 late = open(Room_43.class);
		run(4500);
		tap(late.findViewById(late.answerStr.equals("R") ? R.id.img_no : R.id.img_yes));
		assertEquals(Room_4_fail.class, opened(late));
	}

	@Test
	public void room44FiveRightNamesOpenTheWinScreenAndAWrongOneCostsFiveSeconds() throws Exception {
		MyConfig.room_timeLeft = 100;
		Room_44 room = open(Room_44.class);
		run(4500);
		assertNotNull(((ImageView) room.imgQuestion).getDrawable());
		int time = room.timeCount;
		tap(button(room.buttonArr, room.answerStr, false));
		assertEquals(time - 5, room.timeCount);

		for (int right = 1; right <= 5; right++) {
			tap(button(room.buttonArr, room.answerStr, true));
		}
		assertEquals(WonActivity.class, opened(room));
	}

	@Test
	public void room4FailShowsTheGameOverPanelAndItsButtonOpensTheIntro() throws Exception {
		gameOverPanelOpensTheIntro(Room_4_fail.class, 13500, 14500);
	}

	@Test
	public void room4FailLeftByItsButtonBeforeTheAdTouchesNoReleasedPlayer() throws Exception {
		// setup takes the activity through create, start and resume.
		ActivityController<Room_4_fail> fail = Robolectric.buildActivity(Room_4_fail.class).setup();
		run(15000);
		tap(fail.get().findViewById(R.id.btn_play_again));
		// Destroys the screen after its button is tapped, then runs two more seconds so pending
		// callbacks fire against the destroyed activity.
		destroy(fail);
		run(2000);
	}

	@Test
	public void theWinScreenLeftInItsFirstSecondReleasesItsPlayersAndStartsNoneLater() throws Exception {
		ActivityController<WonActivity> won = Robolectric.buildActivity(WonActivity.class).setup();
		run(500);
		destroy(won);
		run(9000);
	}

	@Test
	public void theWinnerVoicesTakeTurnsAndTheButtonClosesAfterTheMusicFades() throws Exception {
		// The VALUE_WON preference expected on each visit, cycling through 0 to 2 as successive
		// visits advance it.
		int[] stored = { 1, 2, 0, 1 };
		for (int visit = 0; visit < stored.length; visit++) {
			WonActivity won = Robolectric.buildActivity(WonActivity.class).setup().get();
			assertEquals(stored[visit], won.pref.getInt(MyConfig.VALUE_WON, -1));
			run(8500);
			assertTrue(won.voiceMessage.isPlaying());
			assertTrue(won.soundBackground.isPlaying());
			if (visit == stored.length - 1) {
				tap(won.findViewById(R.id.btn_close));
				// After 2.1 seconds the music has faded to zero but the activity is not yet
				// finishing; half a second later it is.
				run(2100);
				assertEquals(0f, org.robolectric.Shadows.shadowOf(won.soundBackground).getLeftVolume(), 0);
				assertFalse(won.isFinishing());
				run(500);
				assertTrue(won.isFinishing());
			}
		}
	}
}
