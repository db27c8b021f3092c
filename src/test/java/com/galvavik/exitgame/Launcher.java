package com.galvavik.exitgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game in Robolectric, its host here: tells the host what the media are, builds the
 * manifest's launcher activity, runs the clock second by second, opens each screen that the game
 * starts and prints it with the texts it shows. The README gives the command; -Dseconds=N sets
 * how long the game runs (45 by default, enough for the intro and Room_1).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void play() throws Exception {
		// Each medium lasts an hour: a looping one that ends in the host floods its looper.
		dalvik.system.CloseGuard.setEnabled(false);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		String launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		ActivityController<? extends Activity> screen = open(launcher, intent, 0);
		List<String> shown = texts(screen.get());
		System.out.println("  " + shown);

		for (long second = 1; second <= Long.getLong("seconds", 45); second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				// As Android does: the old screen pauses, the new one starts, then the old one stops.
				ActivityController<? extends Activity> previous = screen.pause();
				screen = open(next.getComponent().getClassName(), next, second);
				previous.stop();
				if (previous.get().isFinishing()) {
					previous.destroy();
				}
				shown = new ArrayList<>();
			}
			List<String> now = texts(screen.get());
			if (!now.equals(shown)) {
				System.out.println("  " + now);
				shown = now;
			}
		}
	}

	static ActivityController<? extends Activity> open(String name, Intent intent, long second)
			throws ClassNotFoundException {
		System.out.println(second + " s: " + name.substring(name.lastIndexOf('.') + 1));
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
	}

	/** The texts that can be seen: shown views that neither they nor a parent fade out. */
	static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE || view.getAlpha() < 0.05f) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
