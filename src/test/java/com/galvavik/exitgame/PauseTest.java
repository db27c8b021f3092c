/*
 * Builds each listed screen in turn, pauses it and resumes it. It checks that the static
 * MyConfig.isPause flag follows the lifecycle and that the screen's soundBackground player stops
 * and then plays again. getDeclaredField does not search superclasses, so each listed class must
 * declare that field itself.
 */
package com.galvavik.exitgame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class PauseTest extends GameTest {

	@Test
	public void everyScreenPausesItsBackgroundSoundAndStartsItOnReturn() throws Exception {
		List<Class<? extends Activity>> screens = List.of(IntroActivity.class, Room_1.class, Room_21.class,
				Room_22.class, Room_23.class, Room_31.class, Room_32.class, Room_33.class, Room_41.class,
				Room_42.class, Room_43.class, Room_44.class, WonActivity.class);
		// The rooms are built directly, skipping the intro that copies the database. false keeps a
		// copy that already exists.
		new DBCopy(RuntimeEnvironment.getApplication()).createDataBase(false);
		for (Class<? extends Activity> screen : screens) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Field field = screen.getDeclaredField("soundBackground");
			field.setAccessible(true);
			MediaPlayer background = (MediaPlayer) field.get(controller.get());

			controller.pause();
			assertTrue(screen.getSimpleName(), MyConfig.isPause);
			assertFalse(screen.getSimpleName(), background.isPlaying());
			controller.resume();
			assertFalse(screen.getSimpleName(), MyConfig.isPause);
			assertTrue(screen.getSimpleName(), background.isPlaying());
		}
	}
}
