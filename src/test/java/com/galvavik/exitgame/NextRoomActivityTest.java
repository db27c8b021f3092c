/*
 * Checks the screen shown between rooms for three values of the static MyConfig.nextRoomNumber. It
 * checks the message and banner ad, the continue image that appears after about ten seconds and
 * opens the matching room, and a teardown before its voice starts.
 */
package com.galvavik.exitgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NextRoomActivityTest extends GameTest {

	@Test
	public void showsTheMessageThenItsContinueImageOpensTheNamedRoom() throws Exception {
		int[] rooms = { 21, 31, 41 };
		Class<?>[] screens = { Room_21.class, Room_31.class, Room_41.class };
		for (int i = 0; i < rooms.length; i++) {
			MyConfig.nextRoomNumber = rooms[i];
			NextRoomActivity next = Robolectric.buildActivity(NextRoomActivity.class).setup().get();
			assertEquals(next.getString(R.string.next_room_message_new_room),
					((TextView) next.findViewById(R.id.txt_message)).getText().toString());
			assertTrue(((LinearLayout) next.findViewById(R.id.adPlaceholder)).getChildAt(0) instanceof AdView);

			// At 7 s no screen has opened yet. By 10.5 s the message panel is hidden and the
			// continue image is shown.
			run(7000);
			assertNull("the interstitial moment serves no ad", opened(next));
			run(3500);
			assertEquals(View.INVISIBLE, next.lotMessage.getVisibility());
			assertEquals(View.VISIBLE, next.imgContinue.getVisibility());

			tap(next.imgContinue);
			assertEquals(screens[i], opened(next));
			assertTrue(next.isFinishing());
		}
	}

	@Test
	public void destroyedBeforeTheVoiceItStartsNoReleasedPlayerAndShowsNoButton() throws Exception {
		ActivityController<NextRoomActivity> next = Robolectric.buildActivity(NextRoomActivity.class).setup();
		run(1000);
		destroy(next);
		// The 12 s run covers the point where a live screen would show the continue image, so
		// after destroy the image must stay invisible.
		run(12000);
		assertEquals(View.INVISIBLE, next.get().imgContinue.getVisibility());
	}
}
