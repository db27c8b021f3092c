package com.galvavik.exitgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;

/**
 * The host's part for every test: the media that MediaPlayer plays, the game's static state as a
 * new process has it, and a clock to run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	@Before
	public void setUpHost() {
		// Each medium lasts an hour: a looping one that ends in the host floods its looper.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		// The game leaves its cursors open; the host need not report each one.
		dalvik.system.CloseGuard.setEnabled(false);
		MyConfig.TESTING = false;
		MyConfig.isTest = true;
		MyConfig.isPause = false;
		MyConfig.nextRoomNumber = 42;
		MyConfig.room_timeLeft = 30;
	}

	static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds a room as the game opens it, with the database in place as the intro leaves it. */
	static <T extends Activity> T open(Class<T> screen) throws IOException {
		new DBCopy(RuntimeEnvironment.getApplication()).createDataBase(false);
		return Robolectric.buildActivity(screen).setup().get();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The screen that the activity opened last, or null. */
	static Class<?> opened(Activity activity) throws ClassNotFoundException {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}
}
