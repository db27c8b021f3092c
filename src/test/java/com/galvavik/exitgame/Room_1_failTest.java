/*
 * Runs Room_1's fail screen on the clock. By 6 s the second falling image shows while the
 * game-over panel is still hidden. By 14.5 s the third image is hidden and the panel shows, and
 * its button opens the intro and finishes the screen.
 */
package com.galvavik.exitgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Room_1_failTest extends GameTest {

	@Test
	public void theGameOverPanelShowsAfterTheFallAndItsButtonOpensTheIntro() throws Exception {
		Room_1_fail fail = Robolectric.buildActivity(Room_1_fail.class).setup().get();
		run(6000);
		assertEquals(View.VISIBLE, fail.imgFall_2.getVisibility());
		assertEquals(View.INVISIBLE, fail.lotGameOver.getVisibility());

		run(8500);
		assertEquals(View.INVISIBLE, fail.imgFall_3.getVisibility());
		assertEquals(View.VISIBLE, fail.lotGameOver.getVisibility());

		tap(fail.findViewById(R.id.btn_play_again));
		assertEquals(IntroActivity.class, opened(fail));
		assertTrue(fail.isFinishing());
	}
}
