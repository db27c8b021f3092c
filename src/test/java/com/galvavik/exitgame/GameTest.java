package com.galvavik.exitgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The host's part for every test: the media that MediaPlayer plays, the game's static state as a
 * new process has it, a clock to run, and a finger. Texts are measured with real fonts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

	@Before
	public void setUpHost() {
		// Each medium lasts an hour: a looping one that ends in the host floods its looper.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		// Screens that a test leaves open keep their cursors; the host need not report each one.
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
		return opening(screen).get();
	}

	static <T extends Activity> ActivityController<T> opening(Class<T> screen) throws IOException {
		new DBCopy(RuntimeEnvironment.getApplication()).createDataBase(false);
		return Robolectric.buildActivity(screen).setup();
	}

	/**
	 * Destroys a screen as Android does (a rotation, or after it finished), checks that it
	 * released each of its players, and has them refuse any later call as a phone's do.
	 */
	static void destroy(ActivityController<? extends Activity> screen) throws IllegalAccessException {
		screen.pause().stop().destroy();
		for (Field field : screen.get().getClass().getDeclaredFields()) {
			field.setAccessible(true);
			Object value = field.get(screen.get());
			for (Object player : value instanceof MediaPlayer[] ? (Object[]) value : new Object[] { value }) {
				if (player instanceof MediaPlayer) {
					ShadowMediaPlayer shadow = shadowOf((MediaPlayer) player);
					assertEquals(field.getName() + " is released", ShadowMediaPlayer.State.END, shadow.getState());
					shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
				}
			}
		}
	}

	/**
	 * A finger down and up at the centre of a control, sent through its window as on a phone, once
	 * the control is shown whole inside the window, at least 24 dp each way, with its word or
	 * picture drawn whole.
	 */
	static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		String name = view.getResources().getResourceEntryName(view.getId());
		View window = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float least = 24 * view.getResources().getDisplayMetrics().density;
		assertTrue(name + " is shown", view.isShown());
		assertTrue(name + " lies whole inside the window", at[0] >= 0 && at[1] >= 0
				&& at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
		assertTrue(name + " takes a finger", view.getWidth() >= least && view.getHeight() >= least);
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Layout lines = textView.getLayout();
			assertTrue(name + "'s text fits", lines.getHeight()
					<= view.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom());
			for (int line = 1; line < lines.getLineCount(); line++) {
				int start = lines.getLineStart(line);
				assertFalse(name + " breaks a word", Character.isLetter(lines.getText().charAt(start - 1))
						&& Character.isLetter(lines.getText().charAt(start)));
			}
		}
		if (view instanceof ImageView) {
			RectF drawn = new RectF(((ImageView) view).getDrawable().getBounds());
			((ImageView) view).getImageMatrix().mapRect(drawn);
			assertTrue(name + "'s picture is drawn whole", drawn.width() >= least && drawn.height() >= least);
		}
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A fail screen keeps its game-over panel hidden until the first time, shows it by the second,
	 * and the panel's button opens the intro.
	 */
	static void gameOverPanelOpensTheIntro(Class<? extends Activity> screen, long hidden, long shown)
			throws ClassNotFoundException {
		Activity fail = Robolectric.buildActivity(screen).setup().get();
		run(hidden);
		assertEquals(View.INVISIBLE, fail.findViewById(R.id.lot_game_over).getVisibility());
		run(shown - hidden);
		assertEquals(View.VISIBLE, fail.findViewById(R.id.lot_game_over).getVisibility());

		tap(fail.findViewById(R.id.btn_play_again));
		assertEquals(IntroActivity.class, opened(fail));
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
